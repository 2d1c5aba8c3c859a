/*
 * Names of the reflective methods that channel classes expose. SDK_INIT is the init lookup name,
 * and the rest are the adType values used as ad method names. checkSdkMethod tests a name against
 * the ten constants.
 */
package com.fn.sdk.library;

public class SdkMethodNames {

    public static final String SDK_INIT = "init";
    public static final String SDK_SPLASH_AD = "splashAd";
    public static final String SDK_BANNER_AD = "bannerAd";
    public static final String SDK_REWARD_AD = "rewardAd";
    public static final String SDK_INTERSTITIAL_AD = "interstitialAd";
    /**
     * The value is compared case-sensitively, so a channel method has to carry this exact
     * spelling.
     */
    public static final String SDK_FLOW_AD = "fLowAd";
    public static final String SDK_DRAW_AD = "drawAd";
    public static final String SDK_FUll_SCREEN_video_AD = "fullScreenVideoAd";
    public static final String SDK_video_AD = "videoAd";
    public static final String SDK_CPU_AD = "cpuAd";

    /**
     * Returns true only for an exact match with one of the ten constants. A null argument throws
     * NullPointerException, because equals is called on it.
     */
    public static boolean checkSdkMethod(String mothodName) {
        return mothodName.equals(SDK_INIT) ||
                mothodName.equals(SDK_SPLASH_AD) ||
                mothodName.equals(SDK_BANNER_AD) ||
                mothodName.equals(SDK_REWARD_AD) ||
                mothodName.equals(SDK_INTERSTITIAL_AD)||
                mothodName.equals(SDK_FLOW_AD)||
                mothodName.equals(SDK_DRAW_AD)||
                mothodName.equals(SDK_FUll_SCREEN_video_AD)||
                mothodName.equals(SDK_video_AD)||
                mothodName.equals(SDK_CPU_AD);
    }

}
