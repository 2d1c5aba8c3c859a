/*
 * Loads one interstitial ad through the Ks SDK for a single AdBean slot, then either shows it at
 * once or hands it to the strategy model. init() fetches the SDK load manager by reflection from
 * the package named by sdkPackage. exec() builds a KsScene from the third-party ad id and starts
 * the load, and interstitialListener receives the result. The loaded ad is kept in interstitialAd
 * so that bindingShow() and show() can display it later, which needs init() to have found a
 * manager and a load to have returned an ad. Failures are reported through strategyModel.setError,
 * with an adBean event stamp on most paths, rather than passed back to the caller.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

/**
 * Each instance serves one AdBean and one ad position. init(), exec() and bindingShow() return
 * this, so calls can be chained as init().exec().
 */
public class InterstitialAdLoader4 extends BidChannel<InterstitialAdLoader4> {

    /**
     * Tag passed to LogUtils on every log line this loader writes.
     */
    private String logTag = "";
    private String sceneTag = "";
    /**
     * Package prefix for the reflective lookups, which append api.KsAdSDK and api.KsScene$Builder
     * to it; a prefix the classpath lacks ends in ClassNotFoundException.
     */
    private String sdkPackage = "";
    /**
     * Ad position id, passed along with the AdBean's channel, app and ad ids to every
     * strategyModel call.
     */
    private String adPosition = "";
    private Activity activity;
    private AdBean adBean;
    private NativeAdListener listener;
    /**
     * Alias of this, set only by the public constructor; the load callback queues it with
     * addModuleList and show() returns it.
     */
    private InterstitialAdLoader4 self;
    /**
     * Null until init() succeeds; exec() checks it and reports code 105 while it is still null.
     */
    private KsLoadManager loadManager;
    /**
     * Set only when a load returns a non-null first ad; bindingShow() skips display while it is
     * null.
     */
    private KsInterstitialAd interstitialAd;

    /**
     * Handed to loadInterstitialAd in exec(). Its methods run when the SDK answers and read
     * adBean, adPosition and listener from the enclosing loader.
     */
    private final KsLoadManager.InterstitialAdListener interstitialListener = new KsLoadManager.InterstitialAdListener() {

        @Override
        public void onError(int code, String message) {
            // Wraps the SDK's own code and message with ErrorFormatter under code 107 and the true
            // flag, the same code and flag the empty-id case in exec() uses.
            strategyModel.setError(adBean.getChannelNumber(), adPosition, adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 107,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), code, message), true, adBean);
            LogUtils.error(logTag, new ErrorInfo(107, String.format("onError: on ad error, %d, %s", code, message)));
            adBean.setEvent("6", System.currentTimeMillis());
        }

        @Override
        public void onRequestResult(int adNumber) {
            // The returned ad count is logged only when strategyModel.isEvent holds for this
            // channel, app and ad id.
            if (strategyModel.isEvent(adBean.getChannelNumber(), adPosition, adBean.getThirdAppId(),
                    adBean.getThirdAdsId())) {
                LogUtils.error(logTag, "onRequestResult:adNumber=" + adNumber);
            }
        }

        @Override
        public void onInterstitialAdLoad(List<KsInterstitialAd> ksInterstitialAds) {
            LogUtils.debug(logTag, "onInterstitialAdLoad");
            // Only the first ad of the list is used. A null or empty list leaves interstitialAd
            // untouched and reports nothing.
            if (ksInterstitialAds != null && ksInterstitialAds.size() > 0) {
                adBean.setEvent("22", System.currentTimeMillis());
                KsInterstitialAd ad = ksInterstitialAds.get(0);
                if (ad != null) {
                    // Click, close and show are forwarded to listener.onClick, onClose and
                    // onExposure. Video play errors go to strategyModel.setError, and the
                    // remaining callbacks only log.
                    ad.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            LogUtils.debug(logTag, "onAdClicked");
                            if (listener != null) {
                                listener.onClick(adBean);
                            }
                        }

                        @Override
                        public void onAdClosed() {
                            LogUtils.debug(logTag, "onAdClosed");
                            if (listener != null) {
                                listener.onClose(adBean);
                            }
                        }

                        @Override
                        public void onAdShow() {
                            LogUtils.debug(logTag, "onAdShow");
                            if (listener != null) {
                                listener.onExposure(adBean);
                            }
                        }

                        @Override
                        public void onPageDismiss() {
                            LogUtils.debug(logTag, "onPageDismiss");
                        }

                        @Override
                        public void onSkippedAd() {
                            LogUtils.error(logTag, "onSkippedAd");
                        }

                        @Override
                        public void onVideoPlayEnd() {
                            LogUtils.debug(logTag, "onVideoPlayEnd");
                        }

                        @Override
                        public void onVideoPlayError(int code, int extra) {
                            // Reuses code 107 and the true flag from onError, with the player's
                            // code and extra in place of an SDK message.
                            strategyModel.setError(adBean.getChannelNumber(), adPosition,
                                    adBean.getThirdAppId(), adBean.getThirdAdsId(), 107,
                                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), code,
                                            String.format("onVideoPlayError: on ad error, %d, %s", code, extra)), true,
                                    adBean);
                            LogUtils.error(logTag, new ErrorInfo(107, String.format("onVideoPlayError: on ad error, %d, %s", code, extra)));
                        }

                        @Override
                        public void onVideoPlayStart() {
                            LogUtils.debug(logTag, "onVideoPlayStart");
                        }
                    });

                    // Stored before the task check, so a later bindingShow() or show() can still
                    // display an ad that is not shown here.
                    interstitialAd = ad;
                    KsVideoPlayConfig playConfig = new KsVideoPlayConfig.Builder().build();
                    // The ad is announced only when isTaskYes holds for this channel and these
                    // ids. onCached fires first; a non-concurrent bean then shows the ad right
                    // away from this callback, while a concurrent one queues the loader with
                    // addModuleList(self).
                    if (strategyModel.isTaskYes(adBean.getChannelNumber(), adPosition, adBean.getThirdAppId(),
                            adBean.getThirdAdsId())) {
                        if (listener != null) {
                            listener.onCached(adBean);
                        }
                        if (!adBean.isConcurrent) {
                            ad.showInterstitialAd(activity, playConfig);
                        } else {
                            strategyModel.addModuleList(self);
                        }
                    }

                    /**
                     * 将渠道广告源对象加入到优化集合中
                     *
                     */
                    if (strategyModel instanceof SafeAdTask) {
                        // Sits outside the isTaskYes branch, so a SafeAdTask model gets this ad's
                        // eCPM and this loader whenever a non-null ad loads, even when the branch
                        // above is skipped.
                        strategyModel.addModuleList(ad.getECPM(), adPosition, adBean, InterstitialAdLoader4.this);
                    }
                }
            }
        }
    };

    private InterstitialAdLoader4() {
    }

    @Override
    public InterstitialAdLoader4 init() {
        // The lookup runs only while loadManager is null, so a repeat call after success does
        // nothing and stamps no event.
        try {
            if (loadManager == null) {
                // Event "1" is stamped before the lookup, so it is recorded even when the
                // reflection then fails.
                adBean.setEvent("1", System.currentTimeMillis());
                // Invokes the static, argument-free getLoadManager() on <sdkPackage>.api.KsAdSDK;
                // for example, a prefix of com.kwad.sdk yields the class name
                // com.kwad.sdk.api.KsAdSDK.
                loadManager = (KsLoadManager) getStaticMethod(
                        String.format("%s.%s", sdkPackage, "api.KsAdSDK"), "getLoadManager")
                        .invoke(null);
            }
        } catch (NoSuchMethodException e) {
            // 接口出现问题
            strategyModel.setError(adBean.getChannelNumber(), adPosition, adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 106,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106,
                            "Channel interface error " + e.getMessage()), false, adBean);
            adBean.setEvent("6", System.currentTimeMillis());
        } catch (ClassNotFoundException e) {
            // 根本没有引入对应平台
            strategyModel.setError(adBean.getChannelNumber(), adPosition, adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 106,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106,
                            "No channel package at present " + e.getMessage()), false, adBean);
            adBean.setEvent("6", System.currentTimeMillis());
        } catch (IllegalAccessException | InvocationTargetException e) {
            // 未知错误
            strategyModel.setError(adBean.getChannelNumber(), adPosition, adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 106,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106,
                            "unknown error " + e.getMessage()), false, adBean);
            adBean.setEvent("6", System.currentTimeMillis());
        }
        // Returns this whether or not the lookup worked. After a failure loadManager stays null,
        // and exec() then reports code 105.
        return this;
    }

    @Override
    public InterstitialAdLoader4 exec() {
        // TextUtils.isEmpty also catches a null id, so no SDK call is made without an ad id.
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            strategyModel.setError(adBean.getChannelNumber(), adPosition, adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 107,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 107, "adId empty error"), true, adBean);
            LogUtils.error(logTag, new ErrorInfo(107, "adId empty error"));
            adBean.setEvent("6", System.currentTimeMillis());
        } else {
            if (loadManager != null) {
                try {
                    // The Builder is built through its long constructor, so the ad id string must
                    // parse with Long.valueOf; for example, "7000001" becomes 7000001L.
                    KsScene scene = ((KsScene.Builder) getInstanceConstructor(
                            String.format("%s.%s", sdkPackage, "api.KsScene$Builder"), long.class)
                            .newInstance(Long.valueOf(adBean.getThirdAdsId()))).build();
                    // onRequest fires only after the scene has been built, so a reflection failure
                    // never reaches the listener as a request.
                    if (listener != null) {
                        listener.onRequest(adBean);
                    }
                    // The outcome is delivered to interstitialListener, not returned from this
                    // call.
                    loadManager.loadInterstitialAd(scene, interstitialListener);
                } catch (NoSuchMethodException e) {
                    strategyModel.setError(adBean.getChannelNumber(), adPosition, adBean.getThirdAppId(),
                            adBean.getThirdAdsId(), 106,
                            ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106,
                                    "Channel interface error " + e.getMessage()), false, adBean);
                    LogUtils.error(logTag, new ErrorInfo(106, "Channel interface error " + e.getMessage()));
                    adBean.setEvent("6", System.currentTimeMillis());
                } catch (ClassNotFoundException e) {
                    strategyModel.setError(adBean.getChannelNumber(), adPosition, adBean.getThirdAppId(),
                            adBean.getThirdAdsId(), 106,
                            ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106,
                                    "No channel package at present " + e.getMessage()), false, adBean);
                    LogUtils.error(logTag, new ErrorInfo(106, "No channel package at present " + e.getMessage()));
                    adBean.setEvent("6", System.currentTimeMillis());
                } catch (IllegalAccessException | InvocationTargetException e) {
                    strategyModel.setError(adBean.getChannelNumber(), adPosition, adBean.getThirdAppId(),
                            adBean.getThirdAdsId(), 106,
                            ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106,
                                    "unknown error " + e.getMessage()), false, adBean);
                    LogUtils.error(logTag, new ErrorInfo(106, "unknown error " + e.getMessage()));
                    adBean.setEvent("6", System.currentTimeMillis());
                } catch (InstantiationException e) {
                    strategyModel.setError(adBean.getChannelNumber(), adPosition, adBean.getThirdAppId(),
                            adBean.getThirdAdsId(), 106,
                            ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106,
                                    "unknown error " + e.getMessage()), false, adBean);
                    LogUtils.error(logTag, new ErrorInfo(106, "class init error " + e.getMessage()));
                    adBean.setEvent("6", System.currentTimeMillis());
                }
            } else {
                // Reached when init() was never called or its lookup failed. Unlike the other
                // failure paths, this one stamps no event on adBean.
                strategyModel.setError(adBean.getChannelNumber(), adPosition, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 105,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false, adBean);
                LogUtils.error(logTag, new ErrorInfo(105, "ad api object null"));
            }
        }
        return this;
    }

    @Override
    public InterstitialAdLoader4 bindingShow(boolean success, int size, int type) {
        // Shows only when success is true and an ad has been loaded; size and type are not read.
        // runOnUiThread posts the display to the activity's UI thread, whichever thread calls in.
        if (interstitialAd != null && success) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    KsVideoPlayConfig playConfig = new KsVideoPlayConfig.Builder().build();
                    interstitialAd.showInterstitialAd(activity, playConfig);
                }
            });
        }
        return this;
    }

    @Override
    public InterstitialAdLoader4 show() {
        // Unlike bindingShow(), there is no null check here, so it may be called only after a load
        // has stored interstitialAd.
        KsVideoPlayConfig playConfig = new KsVideoPlayConfig.Builder().build();
        interstitialAd.showInterstitialAd(activity, playConfig);
        return self;
    }

    /**
     * Stores the collaborators and sets self. Nothing is loaded until init() and then exec() are
     * called.
     */
    public InterstitialAdLoader4(Activity activity, String logTag, String sceneTag,
                                 String sdkPackage, String adPosition, AdBean adBean, NativeAdListener listener) {
        this.activity = activity;
        this.logTag = logTag;
        this.sceneTag = sceneTag;
        this.sdkPackage = sdkPackage;
        this.adPosition = adPosition;
        this.adBean = adBean;
        this.listener = listener;
        self = this;
    }
}
