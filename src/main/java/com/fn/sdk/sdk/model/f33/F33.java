/*
 * Talnobex adapter covering interstitial, reward, flow, banner and splash ads. initSdk checks that
 * the channel entry class and the anti-cheat id class can be loaded. It then builds and
 * initializes WMAdSdk with the bean's secret key as token, crash interception and debug on, and
 * the boot and update ids from AliAgainstId, before recording the channel version. Each ad method
 * casts the listener to the type its wrapper takes, attaches the strategy, and runs init then
 * exec; flow and banner ads also call show.
 */
package com.fn.sdk.sdk.model.f33;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.library.AdEventListener;
import com.fn.sdk.library.BannerAdListener2;
import com.fn.sdk.library.FlowAdListener;
import com.fn.sdk.library.NativeAdListener;
import com.fn.sdk.library.RewardAdListener;
import com.fn.sdk.library.BannerAdListener3;
import com.fn.sdk.library.AdSdkBase;
import com.fn.sdk.library.TalnobexChannelInfo;
import com.fn.sdk.library.TalnobexBannerAd;
import com.fn.sdk.library.NativeExpressAdapter;
import com.fn.sdk.library.InterstitialAdapter;
import com.fn.sdk.library.RewardVideoAdapter2;
import com.fn.sdk.library.SplashAdWrapper2;
import com.fn.sdk.library.BaseStrategy;
import com.fn.sdk.strategy.databean.AdBean;
import com.talnobex.aliagainstcheatingId.AliAgainstId;
import com.talnobex.appsdkdex.WMAdSdk;

/**
 * Talnobex 广告适配器
 */
public final class F33 extends AdSdkBase<F33> {
    @Override
    public void initSdk(Activity context, String adSlot, AdBean adBean) throws Throwable {
        // Throws ClassNotFoundException when either class is missing, before WMAdSdk is touched.
        Class.forName(String.format("%s.%s", TalnobexChannelInfo.getPackageName(),
                TalnobexChannelInfo.getAdsName()));
        Class.forName("com.talnobex.aliagainstcheatingId.AliAgainstId");
        // The SDK is initialized only after build(context); the ids come from AliAgainstId, which
        // the preceding forName showed can be loaded.
        new WMAdSdk.Builder()
                .setToken(adBean.getSecretKey())
                .setkey("YOUR_TALNOBEX_KEY")
                .enableCrashIntercept(true)
                .debug(true)
                .setAliBootId(AliAgainstId.getBoot())
                .setAliUpdateId(AliAgainstId.getUpdate())
                .build(context)
                .init();
        adBean.setChannelVersion(TalnobexChannelInfo.getPackageVersion());
    }

    @Override
    public void onNoInterstitialAd(BaseStrategy strategyModel, Activity context, ViewGroup container, String adSlot, AdBean adBean, AdEventListener listener) throws Throwable {
        // Interstitials use NativeAdListener; a listener of another type throws
        // ClassCastException.
        NativeAdListener eventDispatcher = listener != null ? (NativeAdListener) listener : null;
        InterstitialAdapter adWrapper = new InterstitialAdapter(context, getSdkName(),
                getChannel(), getPackageName(), container, adSlot, adBean, eventDispatcher);
        adWrapper.setStrategyModel(strategyModel);
        adWrapper.init().exec();
    }

    @Override
    public void onNoRewardAd(BaseStrategy strategyModel, Activity context, ViewGroup container, String adSlot, AdBean adBean, AdEventListener listener) throws Throwable {
        // The reward wrapper requires a RewardAdListener.
        RewardAdListener eventDispatcher = listener != null ? (RewardAdListener) listener : null;
        RewardVideoAdapter2 adWrapper = new RewardVideoAdapter2(context, getSdkName(),
                getChannel(), getPackageName(), container, adSlot, adBean, eventDispatcher);
        adWrapper.setStrategyModel(strategyModel);
        adWrapper.init().exec();
    }

    @Override
    public void onNoFlowAd(BaseStrategy strategyModel, Activity context, ViewGroup container, String adSlot, AdBean adBean, AdEventListener listener) throws Throwable {
        FlowAdListener eventDispatcher = listener != null ? (FlowAdListener) listener : null;
        NativeExpressAdapter adWrapper = new NativeExpressAdapter(context, getSdkName(),
                getChannel(), getPackageName(), container, adSlot, adBean, eventDispatcher);
        adWrapper.setStrategyModel(strategyModel);
        // Flow ads are shown immediately after exec.
        adWrapper.init().exec().show();
    }

    @Override
    public void onNoBannerAd(BaseStrategy strategyModel, Activity context, ViewGroup container, String adSlot, AdBean adBean, AdEventListener listener) {
        // Banners take a BannerAdListener2. This override declares no checked exceptions, unlike
        // the other ad paths. The result of exec is cast back to TalnobexBannerAd before show(), so
        // exec must return that wrapper.
        BannerAdListener2 eventDispatcher = listener != null ? (BannerAdListener2) listener : null;
        TalnobexBannerAd adWrapper = new TalnobexBannerAd(context, getSdkName(),
                getChannel(), getPackageName(), container, adSlot, adBean, eventDispatcher);
        adWrapper.setStrategyModel(strategyModel);
        ((TalnobexBannerAd) adWrapper.init().exec()).show();
    }

    @Override
    public String getChannel() {
        return TalnobexChannelInfo.getChannelNumber();
    }

    @Override
    public String getPackageName() {
        return TalnobexChannelInfo.getPackageName();
    }

    @Override
    public String getSdkName() {
        // Returns the package name, identical to getPackageName.
        return TalnobexChannelInfo.getPackageName();
    }

    @Override
    public String getVersion() {
        return TalnobexChannelInfo.getPackageVersion();
    }

    @Override
    public void onNoSplashAd(BaseStrategy strategyModel, Activity context, ViewGroup container, String adSlot, AdBean adBean, AdEventListener listener) throws Throwable {
        // The splash wrapper expects a BannerAdListener3.
        BannerAdListener3 eventDispatcher = listener != null ? (BannerAdListener3) listener : null;
        SplashAdWrapper2 ad2 = new SplashAdWrapper2(context, getSdkName(),
                getChannel(), getPackageName(), container, adSlot, adBean, eventDispatcher);
        ad2.setStrategyModel(strategyModel);
        ad2.init().exec();
    }
}
