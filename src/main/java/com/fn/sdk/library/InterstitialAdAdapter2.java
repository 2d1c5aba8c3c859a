/*
 * Adapts a reflectively created FnInterstitial to the strategy framework: init builds it, exec
 * starts or defers the load, and adListener passes SDK events on to strategyModel and the
 * NativeAdListener callback. For a non-concurrent adBean, exec calls loadAd at once. For a
 * concurrent one, exec only registers this adapter with strategyModel, and loading starts when
 * show is called. A successful load reaches the callback as onCached, and only if
 * strategyModel.isTaskYes returns true. init must run before exec, or exec reports 105.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;
import com.dormelor.sdk.api.FnBaseListener;
import com.dormelor.sdk.api.FnInterstitial;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

//插运
public class InterstitialAdAdapter2 extends AdStrategy<InterstitialAdAdapter2> {
    private Activity activity;
    private FnInterstitial interstitialAd;
    private String logTag = "";
    private String channelKey = "";
    private String flowPackage = "";
    private String slotId = "";
    private AdBean adBean;
    private NativeAdListener callback;
    /**
     * The same object as this; exec registers it with strategyModel when the load is deferred.
     */
    private InterstitialAdAdapter2 selfRef;

    private InterstitialAdAdapter2() {
    }

    public InterstitialAdAdapter2(Activity activity, String logTag, String channelKey,
                                  String flowPackage, String slotId, AdBean adBean,
                                  NativeAdListener callback) {
        this.logTag = logTag;
        this.channelKey = channelKey;
        this.flowPackage = flowPackage;
        this.activity = activity;
        this.slotId = slotId;
        this.adBean = adBean;
        this.callback = callback;

        this.selfRef = this;
    }

    /**
     * Starts a load rather than a display. In the concurrent path this is the only loadAd call;
     * for a non-concurrent bean already loaded by exec, it requests the ad again. It does nothing
     * if init failed.
     */
    @Override
    public InterstitialAdAdapter2 show() {
        if (interstitialAd != null) {
            // 如果有插屏，预加载
            interstitialAd.loadAd(activity, adBean.getThirdAdsId(), adListener);
        }
        return this;
    }

    /**
     * onRequest is sent before the concurrent or non-concurrent choice, so it fires even when
     * loading is deferred to show.
     */
    @Override
    public InterstitialAdAdapter2 exec() {
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 107,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "adId empty error"), true, adBean);
            LogUtils.error(this.logTag, new ErrorInfo(107, "adId empty error"));
            adBean.setEvent("6", System.currentTimeMillis());
        } else {
            if (interstitialAd != null) {
                if (callback != null) {
                    callback.onRequest(adBean);
                }
                // 加载广告
                if (!adBean.isConcurrent) {
                    interstitialAd.loadAd(activity, adBean.getThirdAdsId(), adListener);
                } else {
                    strategyModel.addModuleList(selfRef);
                }
            } else {
                strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 105,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false, adBean);
                LogUtils.error(this.logTag, new ErrorInfo(105, "ad api object null"));
                adBean.setEvent("6", System.currentTimeMillis());
            }
        }
        return this;
    }

    @Override
    public InterstitialAdAdapter2 init() {
        // Builds the interstitial only once; a failed attempt leaves it null, so exec reports 105
        // and a later init retries.
        if (interstitialAd == null) {
            try {
                adBean.setEvent("1", System.currentTimeMillis());
                // The package comes from ChannelInfo2, giving "com.dormelor.sdk" plus "." plus
                // "api.FnInterstitial" = "com.dormelor.sdk.api.FnInterstitial".
                Constructor<?> instanceConstructor = getInstanceConstructor(String.format("%s.%s",
                        ChannelInfo2.getPackageName(), "api.FnInterstitial"));
                interstitialAd = (FnInterstitial) instanceConstructor.newInstance();
            } catch (NoSuchMethodException e) {
                // Every failure reports 106 with false as the flag and stamps event "6"; the
                // branches differ only in their message.
                strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 106,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false, adBean);
                LogUtils.error(this.logTag, new ErrorInfo(106, "No channel package at present " + e.getMessage()));
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (ClassNotFoundException e) {
                strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 106,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false, adBean);
                LogUtils.error(this.logTag, new ErrorInfo(106, "Channel interface error " + e.getMessage()));
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 106,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false, adBean);
                LogUtils.error(this.logTag, new ErrorInfo(106, "unknown error " + e.getMessage()));
                adBean.setEvent("6", System.currentTimeMillis());
            }
        }
        return this;
    }

    /**
     * Created with the adapter; the same listener serves the loadAd calls in both exec and show.
     */
    private final FnBaseListener adListener = new FnBaseListener() {
        @Override
        public void onClick() {
            LogUtils.debug(logTag, "onSplashAdClicked");
            if (callback != null) {
                callback.onClick(adBean);
            }
        }

        @Override
        public void onClose() {
            LogUtils.debug(logTag, "onAdDismissed");
            if (callback != null) {
                callback.onClose(adBean);
            }
        }

        // Click, close and exposure only log and notify the callback; none of them stamps an event
        // on adBean.
        @Override
        public void onExposure() {
            LogUtils.debug(logTag, "onExposure");
            if (callback != null) {
                callback.onExposure(adBean);
            }
        }

        // Reports code 107 with the SDK's message to strategyModel and the log, then stamps "6";
        // the NativeAdListener callback receives no error call.
        @Override
        public void onError(int code, String message, String requestId) {
            strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 107,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(),
                            107, message), true, adBean);
            LogUtils.error(logTag, new ErrorInfo(107,
                    String.format("onSplashAdFailToLoad: on ad error, %d, %s", 107, message)));

            adBean.setEvent("6", System.currentTimeMillis());
        }

        // Event "22" is stamped on every load, while callback.onCached fires only when isTaskYes
        // returns true.
        @Override
        public void onLoaded() {
            adBean.setEvent("22", System.currentTimeMillis());
            if (strategyModel.isTaskYes(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(),
                    adBean.getThirdAdsId())) {
                if (callback != null) {
                    callback.onCached(adBean);
                }
            }
            LogUtils.debug(logTag, "onLoaded");
        }
    };
}
