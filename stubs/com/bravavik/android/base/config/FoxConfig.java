// Stand-in for the Fox ADX SDK's config (com.bravavik.android.base.config.FoxConfig), which no registry here serves.
package com.bravavik.android.base.config;

import com.bravavik.android.controller.FoxCustomController;

public class FoxConfig {

    public static class Builder {
        public Builder setVersion(String version) { return this; }
        public Builder setBundle(String bundle) { return this; }
        public Builder setName(String name) { return this; }
        public Builder setAppId(String appId) { return this; }
        public Builder setAppKey(String appKey) { return this; }
        public Builder setAppSecret(String appSecret) { return this; }
        public Builder setUserDataController(FoxCustomController controller) { return this; }
        public Builder setDebug(boolean debug) { return this; }

        public FoxConfig build() {
            return new FoxConfig();
        }
    }
}
