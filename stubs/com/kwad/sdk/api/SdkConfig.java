// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which no registry here serves: the init config.
package com.kwad.sdk.api;

public class SdkConfig {

    public static class Builder {

        /**
         * Setters discard their values here; the real builder keeps them for SDK init.
         */
        public Builder appId(String appId) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder nightThemeStyleAssetsFileName(String fileName) {
            return this;
        }

        public Builder showNotification(boolean showNotification) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder setInitCallback(KsInitCallback callback) {
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig();
        }
    }
}
