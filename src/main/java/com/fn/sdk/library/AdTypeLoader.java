package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;

/**
 * 统一处理广告类型的加载
 */
public interface AdTypeLoader {

    //视频广告
    public void videoAd(BaseStrategy api, Activity activity, ViewGroup adContainer, String adTag, AdBean adBean, AdEventListener callback);

    //插屏广告
    public void interstitialAd(BaseStrategy api, Activity activity, ViewGroup adContainer, String adTag, AdBean adBean, AdEventListener callback);

    //draw视频广告
    public void drawAd(BaseStrategy api, Activity activity, ViewGroup adContainer, String adTag, AdBean adBean, AdEventListener callback);

    //激励视屏广告
    public void rewardAd(BaseStrategy api, Activity activity, ViewGroup adContainer, String adTag, AdBean adBean, AdEventListener callback);

    //全屏视频广告
    public void fullScreenVideoAd(BaseStrategy api, Activity activity, ViewGroup adContainer, String adTag, AdBean adBean, AdEventListener callback);

    //开屏广告
    public void splashAd(BaseStrategy api, Activity activity, ViewGroup adContainer, String adTag, AdBean adBean, AdEventListener callback);

    //信息流广告
    public void fLowAd(BaseStrategy api, Activity activity, ViewGroup adContainer, String adTag, AdBean adBean, AdEventListener callback);
}
