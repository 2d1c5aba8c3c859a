/*
 * Shared settings: the app and ad IDs and links that FnApplication and the ad screens read.
 * isAdDebug mirrors AppConfig.AD_DEBUG.
 */
package com.torvolio.ad.config;

import com.bravavik.android.config2.AppConfig;

/**
 * Interface fields are implicitly public static final, so these are compile-time constants.
 */
public interface Configs {

    // 是否是测试环境
    Boolean isAdDebug = AppConfig.AD_DEBUG;

    String APP_Key = "";
    String APP_ID = "YOUR_FN_APP_ID";

    String  WX_APP_ID = "";
    String YouMeng_Id = "";
    String Bugly_Id = "YOUR_BUGLY_APP_ID";

    /**
     * FnApplication passes this as the key to FuLiSheSdk.newInitApplication.
     */
    String CODE_FLS_CHANNEL = "";
    // 信息流 广告ID
    String CODE_ID_FLOW = "null";
    // 全屏视频广告ID
    String CODE_ID_FULLSCREEN = "null";
    // 激励视频广告ID
    String CODE_ID_REWARD_VIDEO = "YOUR_REWARD_VIDEO_CODE_ID";
    // 横幅广告ID
    String CODE_ID_BANNER = "";
    // 插屏广告ID
    String CODE_ID_INTERSTITIAL = "";
    // 信息流 广告ID
    String CODE_ID_NEWS = "null";
    // Draw视频 广告ID
    String CODE_ID_DRAW_VIDEO = "null";
    // 开屏 广告ID
    String CODE_ID_SPLASH = "YOUR_SPLASH_CODE_ID";
    String adVersion = "5.1";
    String WebUrl = "https://wap.storefront.example/#/pages/client/tabs/home";
}
