/*
 * Compile-time constants holding the application id and ad-slot ids for each ad network the SDK
 * works with, grouped by network. Interface fields are implicitly public static final, so these
 * strings are inlined wherever they are used. Each group has an app id plus slot ids for some of
 * splash, interstitial, rewarded video, banner and feed ads, and one group also carries a key next
 * to its app id.
 */
package com.fn.sdk.library;

public interface PlatformAdIds {
    // 广点通
    String gdtBannerId = "YOUR_GDT_BANNER_ID";
    String gdtInterstitialId = "YOUR_GDT_INTERSTITIAL_ID";
    String gdtSplashId = "YOUR_GDT_SPLASH_ID";
    String gdtRewardId = "YOUR_GDT_REWARD_ID";
    String gdtAppId = "YOUR_GDT_APP_ID";

    // 头条
    String openAppId = "YOUR_OPEN_APP_ID";
    String openSplashId = "YOUR_OPEN_SPLASH_ID";     
    String openInterstitialId = "YOUR_OPEN_INTERSTITIAL_ID";
    String openRewardId = "YOUR_OPEN_REWARD_ID";

    // 快手
    String ksAppId = "YOUR_KS_APP_ID";
    String ksSplashId = "YOUR_KS_SPLASH_ID";
    String ksInterstitialId = "YOUR_KS_INTERSTITIAL_ID";
    String ksRewardId = "YOUR_KS_REWARD_ID";
    String ksFeedId = "YOUR_KS_FEED_ID";
    String ksBannerId = "";

    String ydAppId = "";
    String ydSplashId = "YOUR_YD_SPLASH_ID";
    String ydInterstitialId = "YOUR_YD_INTERSTITIAL_ID";
    String ydRewardId = "YOUR_YD_REWARD_ID";
    String ydBannerId = "YOUR_YD_BANNER_ID";
    String ydFeedId = "YOUR_YD_FEED_ID";

    // Sigmob
    String sigSplashId = "YOUR_SIG_SPLASH_ID";
    String sigInterstitialId = "YOUR_SIG_INTERSTITIAL_ID";
    // 激励视频广告位ID
    String sigRewardId = "YOUR_SIG_REWARD_ID";

    // sigmob的APPID
    String sigAppId = "YOUR_SIG_APP_ID";

    // sigmob的SECRETKEY
    String sigSecretKey = "YOUR_SIG_SECRET_KEY";

    // OneWay
    // 开屏广告位
    String owSplashId = "YOUR_OW_SPLASH_ID";
    // Int广告位
    String owInterstitialId = "YOUR_OW_INTERSTITIAL_ID";
    // 激励视频广告位
    String owRewardId = "YOUR_OW_REWARD_ID";
    // onway的APPID
    String owAppId = "YOUR_OW_APP_ID";
}
