/*
 * Qumeng adapter whose initSdk checks that the channel's entry class and QMConfig can be loaded,
 * initializes the AiClkAdManager singleton with a default config, and records the channel version
 * on the bean. Each onNo* override casts the generic listener to the type its wrapper expects,
 * builds the wrapper with this adapter's channel data, attaches the strategy, and runs init then
 * exec. Flow ads additionally call show after exec; the other kinds stop at exec.
 */
package com.fn.sdk.sdk.model.f31;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.library.AdEventListener;
import com.fn.sdk.library.FlowAdListener;
import com.fn.sdk.library.NativeAdListener;
import com.fn.sdk.library.RewardAdListener;
import com.fn.sdk.library.BannerAdListener3;
import com.fn.sdk.library.AdSdkBase;
import com.fn.sdk.library.AiClkChannelInfo;
import com.fn.sdk.library.InterstitialAd2;
import com.fn.sdk.library.NativeAd2;
import com.fn.sdk.library.RewardVideoAd2;
import com.fn.sdk.library.QumengSplashAd;
import com.fn.sdk.library.BaseStrategy;
import com.fn.sdk.strategy.databean.AdBean;
import com.qumeng.advlib.api.AiClkAdManager;
import com.qumeng.advlib.core.QMConfig;

/**
 * Qumeng 广告适配器
 */
public final class F31 extends AdSdkBase<F31> {

    @Override
    public void initSdk(Activity context, String adSlot, AdBean adBean) throws Throwable {
        // Class.forName throws ClassNotFoundException when the channel library is absent, so
        // initialization stops before any SDK call.
        Class.forName(String.format("%s.%s", AiClkChannelInfo.getPackageName(),
                AiClkChannelInfo.getAdsName()));
        Class.forName("com.qumeng.advlib.core.QMConfig");
        // The QMConfig is built with no builder options, only the context.
        AiClkAdManager.getInstance().init(new QMConfig.Builder().build(context));
        adBean.setChannelVersion(AiClkChannelInfo.getPackageVersion());
    }

    @Override
    public void onNoInterstitialAd(BaseStrategy strategyModel, Activity context, ViewGroup container, String adSlot, AdBean adBean, AdEventListener listener) throws Throwable {
        // Interstitials are dispatched through NativeAdListener; a listener of another type fails
        // the cast with ClassCastException.
        NativeAdListener eventDispatcher = listener != null ? (NativeAdListener) listener : null;
        InterstitialAd2 ad2 = new InterstitialAd2(context, getSdkName(), getChannel(), getPackageName(), container, adSlot, adBean, eventDispatcher);
        ad2.setStrategyModel(strategyModel);
        ad2.init().exec();
    }

    @Override
    public void onNoRewardAd(BaseStrategy strategyModel, Activity context, ViewGroup container, String adSlot, AdBean adBean, AdEventListener listener) throws Throwable {
        RewardAdListener eventDispatcher = listener != null ? (RewardAdListener) listener : null;
        RewardVideoAd2 ad2 = new RewardVideoAd2(context, getSdkName(), getChannel(), getPackageName(), container, adSlot, adBean, eventDispatcher);
        ad2.setStrategyModel(strategyModel);
        ad2.init().exec();
    }

    @Override
    public void onNoFlowAd(BaseStrategy strategyModel, Activity context, ViewGroup container, String adSlot, AdBean adBean, AdEventListener listener) throws Throwable {
        FlowAdListener eventDispatcher = listener != null ? (FlowAdListener) listener : null;
        NativeAd2 ad2 = new NativeAd2(context, getSdkName(), getChannel(), getPackageName(), container, adSlot, adBean, eventDispatcher);
        ad2.setStrategyModel(strategyModel);
        // Flow ads are shown right after exec, unlike the other ad kinds here.
        ad2.init().exec().show();
    }


    @Override
    public String getChannel() {
        return AiClkChannelInfo.getChannelNumber();
    }

    @Override
    public String getPackageName() {
        return AiClkChannelInfo.getPackageName();
    }

    @Override
    public String getSdkName() {
        // Returns the package name, the same value as getPackageName, rather than a channel name.
        return AiClkChannelInfo.getPackageName();
    }

    @Override
    public String getVersion() {
        return AiClkChannelInfo.getPackageVersion();
    }

    @Override
    public void onNoSplashAd(BaseStrategy strategyModel, Activity context, ViewGroup container, String adSlot, AdBean adBean, AdEventListener listener) throws Throwable {
        // The splash wrapper takes a BannerAdListener3, so the listener must implement it.
        BannerAdListener3 eventDispatcher = listener != null ? (BannerAdListener3) listener : null;
        QumengSplashAd ad2 = new QumengSplashAd(context, getSdkName(),
                getChannel(), getPackageName(), container, adSlot, adBean, eventDispatcher);
        ad2.setStrategyModel(strategyModel);
        ad2.init().exec();
    }
}
