/*
 * Loads an interstitial ad through the Umeng union SDK by reflection and forwards the SDK's close,
 * click, show and failure events to a NativeAdListener. init() first calls
 * UMConfigure.getInitStatus to probe for the SDK, then registers adCallback on the UmengAdCallback
 * singleton; exec() then loads the ad with the activity and closeListener. Close events come
 * through closeListener, and show, click and failure come through adCallback. The public
 * onClicked, onFailure and onShow methods do the same work as adCallback's methods. Exposure is
 * forwarded only when strategyModel.isTaskYes agrees. Unlike the feed channel, no events are
 * stamped on the AdBean.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.fn.sdk.api.AdCallback;
import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;
import com.umeng.union.api.UMUnionApi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class InterstitialAdChannel2 extends AdStrategy<InterstitialAdChannel2> {

    private InterstitialAdChannel2 self;
    private Activity activity;
    private NativeAdListener adListener;
    private AdBean adBean;
    private String logTag = "";

    private String mediaId = "";
    private String sourceId = "";
    private String slotId = "";

    /**
     * A private no-argument constructor, so every instance is built with its activity, ids, bean
     * and listener.
     */
    private InterstitialAdChannel2() {
    }

    public InterstitialAdChannel2(Activity activity, String logTag, String mediaId, String sourceId, String slotId, AdBean adBean, NativeAdListener listener) {
        this.activity = activity;
        this.logTag = logTag;
        this.mediaId = mediaId;
        this.sourceId = sourceId;
        this.slotId = slotId;
        this.adBean = adBean;
        this.adListener = listener;
        self = this;
    }

    public void onClicked() {
        LogUtils.debug(logTag, "onAdClick");
        if (adListener != null) {
            adListener.onClick(adBean);
        }
    }

    public void onFailure(String errorMsg) {
        LogUtils.debug(logTag, "onAdFailed");
        // Reports code 107 to the strategy model, with 123 written into the formatted message and
        // the log text.
        strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 123, errorMsg), true, adBean);
        LogUtils.error(logTag, new ErrorInfo(107, String.format("onInterstitialAdLoadError: on ad error, %d, %s", 123, errorMsg)));
    }

    public void onShow() {
        LogUtils.debug(logTag, "onInterstitialAdLoadSuccess");
        // Exposure is forwarded only when the strategy model still accepts this channel, slot and
        // ids; otherwise the show is only logged.
        if (strategyModel.isTaskYes(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
            if (adListener != null) {
                adListener.onExposure(adBean);
            }
        }
    }

    @Override
    public InterstitialAdChannel2 init() {
        try {
            // 通过反射确认渠道 SDK 存在
            Method method_instance = getStaticMethod("com.umeng.commonsdk.UMConfigure", "getInitStatus");
            method_instance.invoke(null);
            // Registered only after the probe succeeds. If the SDK is missing, adCallback is never
            // registered, and show, click and failure events from UmengAdCallback do not reach
            // this instance.
            UmengAdCallback.getInstance().setAdCallback(adCallback);
        } catch (NoSuchMethodException | ClassNotFoundException e) {
            e.printStackTrace();
            strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false, adBean);
            LogUtils.error(logTag, new ErrorInfo(106, "No channel package at present " + e.getMessage()));
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false, adBean);
            LogUtils.error(logTag, new ErrorInfo(106, "unknown error " + e.getMessage()));
        }
        return this;
    }

    @Override
    public InterstitialAdChannel2 exec() {
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 107, "adId empty error"), true, adBean);
            LogUtils.error(logTag, new ErrorInfo(107, "adId empty error"));
        } else {
            try {
                if (adListener != null) {
                    adListener.onRequest(adBean);
                }
                Method method = getStaticMethod("com.umeng.union.UMUnionSdk", "loadInterstitialAd", Activity.class, UMUnionApi.AdCloseListener.class);
                method.invoke(null, activity, closeListener);
            } catch (Exception e) {
                strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false, adBean);
                LogUtils.error(logTag, new ErrorInfo(105, "ad api object null"));
            }
        }

        return this;
    }

    @Override
    public InterstitialAdChannel2 show() {
        return this;
    }

    /**
     * Passed to loadInterstitialAd in exec(); a close from the SDK becomes onClose on the
     * listener, if one is set.
     */
    public UMUnionApi.AdCloseListener closeListener = new UMUnionApi.AdCloseListener() {
        @Override
        public void onClosed(UMUnionApi.AdType adType) {
            LogUtils.debug(logTag, "onAdDismissed");
            if (adListener != null) {
                adListener.onClose(adBean);
            }
        }
    };

    /**
     * Registered in init(); its methods match the public onFailure, onClicked and onShow above.
     */
    public final AdCallback adCallback = new AdCallback() {
        @Override
        public void onFailure(String errorMsg) {
            LogUtils.debug(logTag, "onAdFailed");
            strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 123, errorMsg), true, adBean);
            LogUtils.error(logTag, new ErrorInfo(107, String.format("onInterstitialAdLoadError: on ad error, %d, %s", 123, errorMsg)));
        }

        @Override
        public void onClicked() {
            LogUtils.debug(logTag, "onAdClick");
            if (adListener != null) {
                adListener.onClick(adBean);
            }
        }

        @Override
        public void onShow() {
            LogUtils.debug(logTag, "onInterstitialAdLoadSuccess");
            boolean isTaskYes = strategyModel.isTaskYes(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId());
            if (!isTaskYes) {
                return;
            }
            if (adListener != null) {
                adListener.onExposure(adBean);
            }
        }
    };
}
