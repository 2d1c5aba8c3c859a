// Stand-in for the TouTiao (CSJ / Pangle) ad SDK com.bytedance.sdk.openadsdk, which no registry here serves: init config
// (reached only by reflection, as TTAdConfig$Builder).
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {

    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
