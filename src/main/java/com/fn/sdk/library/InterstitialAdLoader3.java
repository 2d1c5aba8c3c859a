/*
 * Loads and shows an interstitial ad through the load manager from YmConfig, and reports every
 * outcome to strategyModel, to the AdBean's timestamped event log and to an optional
 * NativeAdListener. init must run before exec: init builds the YmScene from the bean's third-party
 * ad id by reflection, and exec requests an ad only when that scene exists. When an ad loads and
 * strategyModel.isTaskYes accepts it, the ad is shown at once, or, for a concurrent bean, this
 * loader is added to strategyModel's module list so that a later show() can display it. A shared
 * interaction listener forwards exposure, click and close, and reports display errors.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;
import com.belrador.YmInterstitialAd;
import com.belrador.YmLoadManager;
import com.belrador.YmScene;
import com.belrador.views.YmConfig;

import java.lang.reflect.InvocationTargetException;

/**
 * 插屏广告
 */
public class InterstitialAdLoader3 extends AdStrategy<InterstitialAdLoader3> implements Showable<InterstitialAdLoader3> {
    /**
     * Source of the channel number and name and the third-party app and ad ids used in every error
     * report; it also receives each timestamped event, with "6" recorded on every failure path in
     * this class.
     */
    private AdBean adBean;
    private String tag = "";
    private String placement = "";
    private String source = "";
    private String adSlot = "";
    /**
     * Set only by a successful init; exec checks it for null to decide between requesting an ad
     * and reporting error 105.
     */
    private YmScene scene;
    private Activity activity;
    /**
     * Assigned only in the load callback, after the activity check passes, so show() does nothing
     * until a usable ad has arrived.
     */
    private YmInterstitialAd interstitialAd;
    private NativeAdListener callback;
    private ViewGroup container;
    private InterstitialAdLoader3 fallbackAd;
    /**
     * Holds this loader so the anonymous SDK listener, where `this` means the listener, can hand
     * the loader to strategyModel.
     */
    private InterstitialAdLoader3 self;

    private InterstitialAdLoader3() {}

    /**
     * Only stores its arguments; nothing is requested until init and then exec are called.
     */
    public InterstitialAdLoader3(Activity activity, String tag, String placement, String source, String adSlot, AdBean adBean,
                                 NativeAdListener callback) {
        this.activity = activity;
        this.tag = tag;
        this.placement = placement;
        this.source = source;
        this.adSlot = adSlot;
        this.adBean = adBean;
        this.callback = callback;
        this.self = this;
    }

    @Override
    public InterstitialAdLoader3 exec() {
        // A missing bean or an empty third-party ad id ends the attempt with error 107, and no
        // request is made.
        if (adBean == null || TextUtils.isEmpty(adBean.getThirdAdsId())) {
            strategyModel.setError(adBean.getChannelNumber(),
                    adSlot,
                    adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 107,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 107,
                            "adId empty error"),
                    true, adBean);
            LogUtils.error(tag, new ErrorInfo(107, "adId empty error"));
            adBean.setEvent("6", System.currentTimeMillis());
        } else {
            // Scene is still null when init was never called or when building it by reflection
            // failed.
            if (scene != null) {
                if (callback != null) {
                    // onRequest fires before the load is issued, so the listener sees the request
                    // even when the load later fails.
                    callback.onRequest(adBean);
                }
                YmConfig.getLoadManager().loadInterstitialAd(activity, scene, new YmLoadManager.InterstitialAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        LogUtils.debug(tag, "onAdLoadFailed");
                        // Reports outer code 123 while the SDK's own code and message go into the
                        // formatted text; for example SDK code 5 with message "x" gives
                        // ErrorFormatter 5 and "x", and strategyModel 123.
                        strategyModel.setError(adBean.getChannelNumber(),
                                adSlot,
                                adBean.getThirdAppId(),
                                adBean.getThirdAdsId(), 123,
                                ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), code,
                                        msg),
                                true, adBean);
                        LogUtils.error(tag, new ErrorInfo(107, String.format("onError: on ad error, %d, %s", code, msg)));
                        adBean.setEvent("6", System.currentTimeMillis());
                    }

                    @Override
                    public void onInterstitialAdLoad(YmInterstitialAd ad) {
                        // Event "22" is recorded for every loaded ad, before the activity check
                        // decides whether the ad is kept.
                        adBean.setEvent("22", System.currentTimeMillis());
                        // A finishing activity cannot show the ad, so it is reported as 148 inside
                        // code 123 and never stored, which leaves show() a no-op.
                        if (activity.isFinishing()) {
                            strategyModel.setError(adBean.getChannelNumber(), adSlot, adBean.getThirdAppId(),
                                    adBean.getThirdAdsId(),
                                    123,
                                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 148,
                                            "activity  is finishing"), true, adBean);
                            LogUtils.error(tag, new ErrorInfo(148, String.format("onError:  activity  is finishing, %d, %s",
                                    148, "ad load timeout")));
                            adBean.setEvent("6", System.currentTimeMillis());
                        } else {
                            interstitialAd = ad;
                            // The listener is attached before any show call, so the first exposure
                            // is not missed.
                            interstitialAd.setInterstitialAdInteractionListener(interstitialListener);
                            // The ad is cached or shown only when strategyModel accepts this
                            // channel, slot and ids; otherwise it stays stored but no callback
                            // fires.
                            if (strategyModel.isTaskYes(adBean.getChannelNumber(), adSlot, adBean.getThirdAppId(),
                                    adBean.getThirdAdsId())) {
                                if (callback != null) {
                                    callback.onCached(adBean);
                                }
                                // A non-concurrent bean shows right away; a concurrent one is only
                                // queued in the module list and waits for show().
                                if (!adBean.isConcurrent) {
                                    interstitialAd.showInterstitialAd(activity);
                                } else {  //增加不能直接展示到集合中
                                    strategyModel.addModuleList(self);
                                }
                            }
                        }
                    }
                });
            } else {
                strategyModel.setError(adBean.getChannelNumber(),
                        adSlot,
                        adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 105,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 105,
                                "ad api object null"),
                        false, adBean);
                LogUtils.error(tag, new ErrorInfo(105, "ad api object null"));
                adBean.setEvent("6", System.currentTimeMillis());
            }
        }
        // Returns this loader on every path, including failures, so calls can be chained.
        return self;
    }

    @Override
    public InterstitialAdLoader3 init() {
        // Skips the rebuild once an ad is loaded, so a repeat init does not replace the scene.
        if (interstitialAd == null) {
            try {
                adBean.setEvent("1", System.currentTimeMillis());
                // The builder class is looked up by its binary nested-class name, so a missing SDK
                // raises ClassNotFoundException here rather than failing at class load, and each
                // reflection failure below maps to error 106.
                YmScene.Builder builder = (YmScene.Builder) getInstanceConstructor(String.format("%s.%s",
                        "com.belrador", "YmScene$Builder")).newInstance();
                builder.setPosId(adBean.getThirdAdsId());
                scene = builder.build();
            } catch (ClassNotFoundException e) {
                strategyModel.setError(adBean.getChannelNumber(),
                        adSlot,
                        adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 106,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106,
                                "No channel package at present " + e.getMessage()),
                        false, adBean);
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (NoSuchMethodException e) {
                strategyModel.setError(adBean.getChannelNumber(),
                        adSlot,
                        adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 106,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106,
                                "Channel interface error " + e.getMessage()),
                        false, adBean);
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException e) {
                strategyModel.setError(adBean.getChannelNumber(),
                        adSlot,
                        adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 106,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106,
                                "unknown error " + e.getMessage()),
                        false, adBean);
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (InstantiationException e) {
                // Only prints the trace: no error or event is reported, and scene stays null, so a
                // following exec reports error 105.
                e.printStackTrace();
            }
        }
        return this;
    }

    @Override
    public InterstitialAdLoader3 show() {
        // Does nothing until the load callback has stored an ad.
        if (interstitialAd != null) {
            interstitialAd.showInterstitialAd(activity);
        }
        return this;
    }

    /**
     * Shared by every ad this loader loads; it turns SDK interaction events into bean events and
     * listener callbacks.
     */
    private YmInterstitialAd.InterstitialAdInteractionListener interstitialListener = new YmInterstitialAd.InterstitialAdInteractionListener() {
        @Override
        public void onAdShow() {
            // Event "2" is recorded before the listener is told of the exposure.
            adBean.setEvent("2", System.currentTimeMillis());
            LogUtils.debug(tag, "onAdExposure");
            if (callback != null) {
                callback.onExposure(adBean);
            }
        }

        @Override
        public void onAdError() {
            LogUtils.debug(tag, "onAdLoadFailed");
            // A display-time error is reported as 123 with inner code 110, the same outer code as
            // a load failure.
            strategyModel.setError(adBean.getChannelNumber(),
                    adSlot,
                    adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 123,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 110,
                            "ad load failed"),
                    true, adBean);
            LogUtils.error(tag, new ErrorInfo(107, String.format("onError: on ad error, %d, %s", 110, "ad load failed")));
            adBean.setEvent("6", System.currentTimeMillis());
        }

        @Override
        public void onAdClose() {
            LogUtils.debug(tag, "onAdClose");
            if (callback != null) {
                callback.onClose(adBean);
            }
        }

        @Override
        public void onAdClick() {
            LogUtils.debug(tag, "onAdClick");
            if (callback != null) {
                callback.onClick(adBean);
            }
        }
    };
}
