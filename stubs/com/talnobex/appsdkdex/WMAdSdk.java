// Stand-in for the Talnobex ad SDK's entry point (com.talnobex.appsdkdex.WMAdSdk), which no registry here serves.
package com.talnobex.appsdkdex;

import android.content.Context;

/**
 * Here init and every builder setting do nothing, unlike the Talnobex SDK.
 */
public class WMAdSdk {

    public void init() {
    }

    public static class Builder {
        public Builder setToken(String token) {
            return this;
        }

        public Builder setkey(String key) {
            return this;
        }

        public Builder enableCrashIntercept(boolean enable) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder setAliBootId(String id) {
            return this;
        }

        public Builder setAliUpdateId(String id) {
            return this;
        }

        public WMAdSdk build(Context context) {
            return new WMAdSdk();
        }
    }
}
