/*
 * Starts the ad SDK from the app's FnConfig and passes only the application context onward.
 */
package com.fn.sdk;

import android.content.Context;

import com.fn.sdk.config.FnConfig;
import com.fn.sdk.library.SdkInitializer;
import com.fn.sdk.library.SdkManager;

/**
 * SDK 入口：保存配置，登记渠道，请求初始化
 */
public class FnAdSDK {
    /**
     * Personalised-ads switch read by the network adapters.
     */
    public static boolean state = true;

    public static void initFnSDK(Context context, FnConfig config) {
        Context application = context.getApplicationContext();
        // The config is installed before SdkManager and SdkInitializer are started.
        FnConfig.install(application, config);
        SdkManager.getInstance().init(application);
        SdkInitializer.getInstance().handlers(application);
    }
}
