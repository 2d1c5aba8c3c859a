/*
 * Connects the generic AdSdkBase flow to one channel SDK. initSdk first checks that the channel's
 * ads class loads, then starts the SDK with the application context, sets its click-confirmation
 * and download-control options, and records the channel version on the AdBean. The
 * onNoInterstitialAd, onNoFlowAd and onNoSplashAd callbacks each build an adapter for the
 * requested slot. Each one narrows the generic listener to the type that adapter takes, hands the
 * adapter the strategy, and runs init().exec().
 */
package com.fn.sdk.sdk.model.f11;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.library.AdEventListener;
import com.fn.sdk.library.AdSdkBase;
import com.fn.sdk.library.BaseStrategy;
import com.fn.sdk.library.BannerAdListener3;
import com.fn.sdk.library.FlowAdListener;
import com.fn.sdk.library.KuaiyouChannelInfo;
import com.fn.sdk.library.KuaiyouInterstitialAdapter;
import com.fn.sdk.library.KuaiyouNativeAdapter;
import com.fn.sdk.library.NativeAdListener;
import com.fn.sdk.library.SpreadAdAdapter;
import com.fn.sdk.strategy.databean.AdBean;
import com.kuaiyou.open.InitSDKManager;

/**
 * Parameterises AdSdkBase on itself. The channel info class supplies every name, number and
 * version that the adapters are built with.
 */
public final class F11 extends AdSdkBase<F11> {
    @Override
    public void initSdk(Activity activity, String appId, AdBean bean) throws Throwable {
        // Fails early when the channel package is not on the classpath
        Class.forName(String.format("%s.%s", KuaiyouChannelInfo.getPackageName(), KuaiyouChannelInfo.getAdsName()));
        // Passing the application context keeps the SDK's context independent of the given
        // activity's lifecycle.
        InitSDKManager.getInstance().init(activity.getApplicationContext());
        InitSDKManager.needConfirmClicked(4);
        InitSDKManager.setDownloadControlEnable(false);
        // Reached only when the SDK calls above return without throwing. Any Throwable leaves the
        // channel version unset and propagates to the caller.
        bean.setChannelVersion(KuaiyouChannelInfo.getPackageVersion());
    }

    @Override
    public void onNoInterstitialAd(BaseStrategy strategy, Activity activity, ViewGroup container, String slotId, AdBean bean, AdEventListener adEventListener) throws Throwable {
        NativeAdListener listener = null;
        // A non-null listener of any other type fails this cast with a ClassCastException. A null
        // listener is passed to the adapter as null.
        if (adEventListener != null) listener = (NativeAdListener) adEventListener;
        KuaiyouInterstitialAdapter adapter = new KuaiyouInterstitialAdapter(activity, getSdkName(), getChannel(), getPackageName(), container, slotId, bean, listener);
        adapter.setStrategyModel(strategy);
        adapter.init().exec();
    }

    @Override
    public void onNoFlowAd(BaseStrategy strategy, Activity activity, ViewGroup container, String slotId, AdBean bean, AdEventListener adEventListener) throws Throwable {
        FlowAdListener listener = null;
        if (adEventListener != null) listener = (FlowAdListener) adEventListener;
        KuaiyouNativeAdapter adapter = new KuaiyouNativeAdapter(activity, getSdkName(), getChannel(), getPackageName(), container, slotId, bean, listener);
        adapter.setStrategyModel(strategy);
        // Unlike the interstitial and splash paths, the flow path also calls show() on what exec()
        // returns.
        adapter.init().exec().show();
    }

    @Override
    public String getChannel() {
        return KuaiyouChannelInfo.getChannelNumber();
    }

    @Override
    public String getPackageName() {
        return KuaiyouChannelInfo.getPackageName();
    }

    @Override
    public String getSdkName() {
        return KuaiyouChannelInfo.getPackageName();
    }

    @Override
    public String getVersion() {
        return KuaiyouChannelInfo.getPackageVersion();
    }

    @Override
    public void onNoSplashAd(BaseStrategy strategy, Activity activity, ViewGroup container, String slotId, AdBean bean, AdEventListener adEventListener) throws Throwable {
        BannerAdListener3 listener = null;
        if (adEventListener != null) listener = (BannerAdListener3) adEventListener;
        SpreadAdAdapter adapter = new SpreadAdAdapter(activity, getSdkName(), getChannel(), getPackageName(), container, slotId, bean, listener);
        adapter.setStrategyModel(strategy);
        adapter.init().exec();
    }
}
