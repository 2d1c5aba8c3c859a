/*
 * Jajepay adapter that overrides only the rewarded-ad path. initSdk confirms that the channel
 * entry class, IncentiveAd and AdManager are loadable, calls JjSdk.init with the context and
 * adSlot, then records the channel version. onNoRewardAd hands the reward listener to a
 * JjIncentiveAd and runs init then exec.
 */
package com.fn.sdk.sdk.model.f32;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.library.AdEventListener;
import com.fn.sdk.library.RewardAdListener;
import com.fn.sdk.library.AdSdkBase;
import com.fn.sdk.library.JjChannelInfo;
import com.fn.sdk.library.JjIncentiveAd;
import com.fn.sdk.library.BaseStrategy;
import com.fn.sdk.strategy.databean.AdBean;
import com.jajepay.views.JjSdk;

/**
 * Jajepay 广告适配器
 */
public final class F32 extends AdSdkBase<F32> {
    @Override
    public void initSdk(Activity context, String adSlot, AdBean adBean) throws Throwable {
        // Any missing class throws ClassNotFoundException and aborts before JjSdk.init runs.
        Class.forName(String.format("%s.%s", JjChannelInfo.getPackageName(),
                JjChannelInfo.getAdsName()));
        Class.forName("com.jajepay.open.IncentiveAd");
        Class.forName("com.jajepay.open.AdManager");
        // adSlot holds the third-party app id, which AdSdkBase passes in.
        JjSdk.init(context, adSlot);
        adBean.setChannelVersion(JjChannelInfo.getPackageVersion());
    }

    @Override
    public void onNoRewardAd(BaseStrategy strategyModel, Activity context, ViewGroup container, String adSlot, AdBean adBean, AdEventListener listener) throws Throwable {
        // The listener must implement RewardAdListener, or the cast throws ClassCastException.
        RewardAdListener eventDispatcher = listener != null ? (RewardAdListener) listener : null;
        JjIncentiveAd ad2 = new JjIncentiveAd(context, getSdkName(),
                getChannel(), getPackageName(), container, adSlot, adBean, eventDispatcher);
        ad2.setStrategyModel(strategyModel);
        ad2.init().exec();
    }


    @Override
    public String getChannel() {
        return JjChannelInfo.getChannelNumber();
    }

    @Override
    public String getPackageName() {
        return JjChannelInfo.getPackageName();
    }

    @Override
    public String getSdkName() {
        // Same value as getPackageName.
        return JjChannelInfo.getPackageName();
    }

    @Override
    public String getVersion() {
        return JjChannelInfo.getPackageVersion();
    }


}
