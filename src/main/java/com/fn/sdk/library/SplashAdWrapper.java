/*
 * Adapts a splash SDK from the com.belrador packages to the strategy layer. init creates a YmScene
 * through a reflectively built builder that carries the third-party ad id. exec loads through
 * YmConfig's load manager. On a load, it stores the splash ad, attaches interactionListener, and
 * either shows the ad in adContainer or registers with strategyModel for concurrent requests.
 * Unlike the Octopus adapters, init produces only the request scene, and the showable ad object
 * exists only after a successful load.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;
import com.belrador.YmLoadManager;
import com.belrador.YmScene;
import com.belrador.YmSplashAd;
import com.belrador.views.YmConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class SplashAdWrapper extends AdStrategy<SplashAdWrapper> implements Showable<SplashAdWrapper> {

    private String logTag = "";
    private String secondaryId = "";
    private String tertiaryId = "";
    private String adSlotId = "";
    private Activity activity;
    private ViewGroup adContainer;

    private AdBean adBean;
    /**
     * Built in init. exec needs it non-null and otherwise reports 105.
     */
    private YmScene scene;

    /**
     * Set only by a successful load in exec, so show() does nothing before then.
     */
    private YmSplashAd splashAd;
    private BannerAdListener3 callback;
    private SplashAdWrapper self;

    private SplashAdWrapper() {}

    public SplashAdWrapper(Activity activity, String logTag, String secondaryId, String tertiaryId, ViewGroup adContainer, String adSlotId, AdBean adBean, BannerAdListener3 callback) {
        this.logTag = logTag;
        this.secondaryId = secondaryId;
        this.tertiaryId = tertiaryId;
        this.activity = activity;
        this.adContainer = adContainer;
        this.adSlotId = adSlotId;
        this.adBean = adBean;
        this.callback = callback;
        this.self = this;
    }

    @Override
    public SplashAdWrapper init() {
        if (splashAd == null) {
            try {
                adBean.setEvent("1",System.currentTimeMillis());
                // "YmScene$Builder" is the binary name of the nested Builder class, created here
                // through its no-argument constructor.
                Constructor<?> adClass = getInstanceConstructor(String.format("%s.%s", "com.belrador", "YmScene$Builder"));
                YmScene.Builder adObject = (YmScene.Builder) adClass.newInstance();
                adObject.setPosId(adBean.getThirdAdsId());
                scene = adObject.build();
            } catch (ClassNotFoundException e) {
                strategyModel.setError(adBean.getChannelNumber(), adSlotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false, adBean);
                adBean.setEvent("6",System.currentTimeMillis());
            } catch (NoSuchMethodException e) {
                strategyModel.setError(adBean.getChannelNumber(), adSlotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false, adBean);
                adBean.setEvent("6",System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException e) {
                strategyModel.setError(adBean.getChannelNumber(), adSlotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false, adBean);
                adBean.setEvent("6",System.currentTimeMillis());
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    @Override
    public SplashAdWrapper exec() {
        if (adBean == null || TextUtils.isEmpty(adBean.getThirdAdsId())) {
            // An empty third-party ad id is reported as 107 with the flag true.
            strategyModel.setError(adBean.getChannelNumber(), adSlotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 107, "adId empty error"), true, adBean);
            LogUtils.error(logTag, new ErrorInfo(107, "adId empty error"));
            adBean.setEvent("6",System.currentTimeMillis());
        } else if (scene != null) {
            if (callback != null) {
                callback.onRequest(adBean);
            }
            // The load manager is fetched from YmConfig on every exec call and is not cached.
            YmLoadManager loadManager = YmConfig.getLoadManager();
            loadManager.loadSplashAd(activity, scene, new YmLoadManager.SplashAdListener() {
                @Override
                public void onError(int code, String s) {
                    LogUtils.debug(logTag, "onAdLoadFailed");
                    // The SDK's code and text go into the formatted message. setError receives 123
                    // and the log entry 107.
                    strategyModel.setError(adBean.getChannelNumber(), adSlotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 123, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), code, s), true, adBean);
                    LogUtils.error(logTag, new ErrorInfo(107, String.format("onError: on ad error, %d, %s", code, s)));
                    adBean.setEvent("6",System.currentTimeMillis());
                }

                @Override
                public void onSplashAdLoad(YmSplashAd ymSplashAd) {
                    adBean.setEvent("22",System.currentTimeMillis());
                    // If the activity is finishing when the load arrives, the ad is dropped with
                    // code 148 and is never stored. A later show() therefore stays a no-op.
                    if (activity.isFinishing()) {
                        strategyModel.setError(adBean.getChannelNumber(), adSlotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 123, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 148, "activity  is finishing"), true, adBean);
                        LogUtils.error(logTag, new ErrorInfo(148, String.format("onError:  activity  is finishing, %d, %s", 148, "ad load timeout")));
                        adBean.setEvent("6",System.currentTimeMillis());
                        return;
                    }
                    // Stored and given interactionListener before the isTaskYes check, so
                    // exposure, click and close reach callback however the ad is shown later.
                    splashAd = ymSplashAd;
                    splashAd.setSplashAdInteractionListener(interactionListener);
                    if (strategyModel.isTaskYes(adBean.getChannelNumber(), adSlotId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                        if (callback != null) {
                            callback.onLoaded(adBean);
                        }
                        // Non-concurrent requests show immediately in adContainer. Concurrent ones
                        // hand the adapter to strategyModel instead.
                        if (!adBean.isConcurrent) {
                            splashAd.showSplashAd(adContainer);
                        } else {
                            strategyModel.addModuleList(self);
                        }
                    }
                }
            });
        } else {
            strategyModel.setError(adBean.getChannelNumber(), adSlotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false, adBean);
            LogUtils.error(logTag, new ErrorInfo(105, "ad api object null"));
            adBean.setEvent("6",System.currentTimeMillis());
        }
        return this;
    }

    @Override
    public SplashAdWrapper show() {
        if (splashAd != null) {
            splashAd.showSplashAd(adContainer);
        }
        return this;
    }

    /**
     * Attached to each splash ad in onSplashAdLoad. Its callbacks only stamp events and report;
     * they never show or release the ad.
     */
    private YmSplashAd.SplashAdInteractionListener interactionListener = new YmSplashAd.SplashAdInteractionListener() {

        @Override
        public void onAdShow() {
            adBean.setEvent("2",System.currentTimeMillis());
            LogUtils.debug(logTag, "onAdExposure");
            if (callback != null) {
                callback.onExposure(adBean);
            }
        }

        @Override
        public void onAdError() {
            LogUtils.debug(logTag, "onAdLoadFailed");
            // A fixed 110 goes into the formatted message, 123 to setError and 107 to the log.
            strategyModel.setError(adBean.getChannelNumber(), adSlotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 123, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 110, "ad load failed"), true, adBean);
            LogUtils.error(logTag, new ErrorInfo(107, String.format("onError: on ad error, %d, %s", 110, "ad load failed")));
            adBean.setEvent("6",System.currentTimeMillis());
        }

        @Override
        public void onAdClick() {
            LogUtils.debug(logTag, "onAdClick");
            if (callback != null) {
                callback.onClick(adBean);
            }
        }

        // A skip is only logged and is not forwarded to callback.
        @Override
        public void onAdSkip() {
            LogUtils.debug(logTag, "onAdSkip");
        }

        @Override
        public void onAdClose() {
            LogUtils.debug(logTag, "onAdClose");
            if (callback != null) {
                callback.onClose(adBean);
            }
        }
    };
}
