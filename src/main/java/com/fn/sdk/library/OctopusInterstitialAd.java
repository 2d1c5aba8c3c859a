/*
 * Adapts the channel's interstitial SDK object to the strategy layer. init builds the SDK object
 * by reflection, and exec then starts an asynchronous load, so exec reports error 105 if init has
 * not succeeded. Results come back through adListener, which stamps events on adBean and reports
 * to strategyModel. On a load the strategy accepts, the adapter either shows the ad at once or
 * registers itself so show() can be called later. Every failure is recorded with
 * strategyModel.setError and event "6".
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;
import com.octopus.group.InterstitialAd;
import com.octopus.group.InterstitialAdListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class OctopusInterstitialAd extends AdStrategy<OctopusInterstitialAd> {

    private String logTag = "";
    private String secondaryId = "";
    private String tertiaryId = "";
    private String adSlotId = "";

    private Activity activity;
    private InterstitialAd interstitialAd;

    private AdBean adBean;
    private NativeAdListener callback;
    /**
     * Kept so the anonymous listener can pass this adapter to strategyModel.addModuleList, because
     * inside the listener "this" refers to the listener itself.
     */
    private OctopusInterstitialAd self;

    private OctopusInterstitialAd() {}

    public OctopusInterstitialAd(Activity activity, String logTag, String secondaryId, String tertiaryId, String adSlotId, AdBean adBean, NativeAdListener callback) {
        this.activity = activity;
        this.logTag = logTag;
        this.secondaryId = secondaryId;
        this.tertiaryId = tertiaryId;
        this.adSlotId = adSlotId;
        this.adBean = adBean;
        this.callback = callback;
        this.self = this;
    }

    @Override
    public OctopusInterstitialAd exec() {
        // A missing third-party ad id is reported as 107 with the flag true, while the 105 branch
        // below passes false. What that flag changes is decided inside strategyModel.
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            strategyModel.setError(adBean.getChannelNumber(), adSlotId, adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 107,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 107, "adId empty error"), true, adBean);
            LogUtils.error(logTag, new ErrorInfo(107, "adId empty error"));
            adBean.setEvent("6",System.currentTimeMillis());
        } else if (interstitialAd != null) {
            if (callback != null) {
                callback.onRequest(adBean);
            }
            // Loading is asynchronous; success or failure arrives later through adListener.
            interstitialAd.loadAd();
        } else {
            strategyModel.setError(adBean.getChannelNumber(), adSlotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false, adBean);
            LogUtils.error(logTag, new ErrorInfo(105, "ad api object null"));
            adBean.setEvent("6",System.currentTimeMillis());
        }
        return this;
    }

    @Override
    public OctopusInterstitialAd init() {
        // The guard makes repeated init calls reuse the existing SDK object instead of building a
        // second one.
        if (interstitialAd == null) {
            try {
                // Event "1" is stamped before construction, so a failed build still leaves both a
                // start event and the event "6" below on adBean.
                adBean.setEvent("1",System.currentTimeMillis());
                // Looks up the class by name and takes its (Context, String,
                // InterstitialAdListener, long) constructor. The long argument receives
                // adBean.getTimeOut().
                Constructor<?> loadAdClass = getInstanceConstructor(String.format("%s.%s", OctopusGroupChannel.getPackageName(), "InterstitialAd"), Context.class, String.class, InterstitialAdListener.class, long.class);
                interstitialAd = (InterstitialAd) loadAdClass.newInstance(activity, adBean.getThirdAdsId(), adListener, adBean.getTimeOut());
            } catch (NoSuchMethodException | ClassNotFoundException e) {
                e.printStackTrace();
                strategyModel.setError(adBean.getChannelNumber(), adSlotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false, adBean);
                LogUtils.error(logTag, new ErrorInfo(106, "No channel package at present " + e.getMessage()));
                adBean.setEvent("6",System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                e.printStackTrace();
                strategyModel.setError(adBean.getChannelNumber(), adSlotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false, adBean);
                LogUtils.error(logTag, new ErrorInfo(106, "unknown error " + e.getMessage()));
                adBean.setEvent("6",System.currentTimeMillis());
            }
        }
        return this;
    }

    @Override
    public OctopusInterstitialAd show() {
        if (interstitialAd != null) {
            interstitialAd.showAd(activity);
        }
        return this;
    }

    /**
     * The field initializer runs before the constructor body, so the listener already exists when
     * init hands it to the SDK. Its callbacks read adBean, callback and activity, which only the
     * public constructor sets.
     */
    private final InterstitialAdListener adListener = new InterstitialAdListener() {

        @Override
        public void onAdLoaded() {
            adBean.setEvent("22",System.currentTimeMillis());
             // The load is passed on only while the strategy still accepts this channel, slot and
             // ids. Otherwise the loaded ad is left unused.
             if (strategyModel.isTaskYes(adBean.getChannelNumber(), adSlotId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                if (callback != null) {
                    callback.onCached(adBean);
                }
                // Non-concurrent requests show at once. Concurrent ones register the adapter with
                // strategyModel instead of showing it.
                if (!adBean.isConcurrent) {
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        // Posted through runOnUiThread, so showAd runs on the UI thread whichever
                        // thread delivers onAdLoaded.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                interstitialAd.showAd(activity);
                            }
                        });
                    }
                } else {
                    strategyModel.addModuleList(self);
                }
            }
        }

        @Override
        public void onAdFailed(int errorCode) {
            LogUtils.debug(logTag, "onAdFailed");
            // The SDK's errorCode is not used here. setError receives 107 and the formatted
            // message a fixed 123.
            strategyModel.setError(adBean.getChannelNumber(), adSlotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 123, "onAdFailed"), true, adBean);
            LogUtils.error(logTag, new ErrorInfo(107, String.format("onInterstitialAdLoadError: on ad error, %d, %s", 123, "onAdFailed")));
            adBean.setEvent("6",System.currentTimeMillis());
        }

        @Override
        public void onAdClosed() {
            LogUtils.debug(logTag, "onAdClosed");
            if (callback != null) {
                callback.onClose(adBean);
            }
        }

        @Override
        public void onAdClick() {
            LogUtils.debug(logTag, "onAdClick");
            if (callback != null) {
                callback.onClick(adBean);
            }
        }

        @Override
        public void onAdShown() {
            // Event "2" records the exposure time before callback is told.
            adBean.setEvent("2",System.currentTimeMillis());
            LogUtils.debug(logTag, "onAdShown");
            if (callback != null) {
                callback.onExposure(adBean);
            }
        }
    };
}
