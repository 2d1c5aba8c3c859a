package com.fn.sdk.config;

import android.content.Context;

import com.fn.sdk.library.DeviceInfo;

/**
 * SDK 全局配置，由 FnAdSDK.initFnSDK 保存
 */
public class FnConfig {
    /**
     * Device info collected once by SdkManager; request headers read it.
     */
    public static DeviceInfo deviceInfo;
    /**
     * "1" asks the server for protobuf data on every request.
     */
    public static String DataBindBytes = "0";

    private static FnConfig config = new FnConfig(new Builder());

    private final String appId;
    private final String thirdAppId;
    private final boolean debug;
    private final boolean test;
    private boolean initializeSdk;
    private Context applicationContext;

    private FnConfig(Builder builder) {
        this.appId = builder.appId;
        this.thirdAppId = builder.thirdAppId;
        this.debug = builder.debug;
        this.test = builder.test;
    }

    /**
     * The config taken by the last initFnSDK; before that an empty one that is not initialized.
     */
    public static FnConfig config() {
        return config;
    }

    public static void install(Context context, FnConfig fnConfig) {
        fnConfig.applicationContext = context.getApplicationContext();
        fnConfig.initializeSdk = true;
        config = fnConfig;
    }

    public String getAppId() {
        return appId;
    }

    public String getThirdAppId() {
        return thirdAppId;
    }

    public boolean getIsInitializeSkd() {
        return initializeSdk;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * Debug switch handed on to the third-party SDKs.
     */
    public boolean sdkDebug() {
        return debug;
    }

    public boolean isTest() {
        return test;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public static class Builder {
        private String appId = "";
        private String thirdAppId = "";
        private boolean debug;
        private boolean test;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder thirdAppId(String thirdAppId) {
            this.thirdAppId = thirdAppId;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder test(boolean test) {
            this.test = test;
            return this;
        }

        public FnConfig build() {
            return new FnConfig(this);
        }
    }
}
