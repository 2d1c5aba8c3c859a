package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;

/**
 * 广告位加载器
 */
public interface AdSlotLoader {

    /**
     * 激励广告
     *
     * @param strategy   策略控制
     * @param activity   上下文
     * @param adBean     渠道配置信息
     * @param listener   广告事件回调
     */
    void rewardAd(BaseStrategy strategy, Activity activity, ViewGroup container, String channelKey, AdBean adBean, AdEventListener listener);

    /**
     * 插屏广告
     *
     * @param strategy   策略控制
     * @param activity   上下文
     * @param adBean     渠道配置信息
     * @param listener   广告事件回调
     */
    void interstitialAd(BaseStrategy strategy, Activity activity, ViewGroup container, String channelKey, AdBean adBean, AdEventListener listener);

    /**
     * 开屏广告
     */
    void splashAd(BaseStrategy strategy, Activity activity, ViewGroup container, String channelKey, AdBean adBean, AdEventListener listener);

}
