/*
 * Loads a Kuaishou splash-screen ad through the channel SDK and places its view in a container.
 * Callers run init, which gets the SDK's load manager by reflection on the configured package.
 * They then run exec, which builds a scene from the third-party ad id and starts the load. show or
 * bindingShow add the view later when loading was deferred. Each failure path reports to
 * strategyModel, logs an ErrorInfo and stamps event "6" on the AdBean, while loadListener turns
 * SDK callbacks into BannerAdListener3 calls and AdBean events.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;

import java.lang.reflect.InvocationTargetException;

public class KuaishouSplashAd extends BidChannel<KuaishouSplashAd> {
    /**
     * These identifiers default to empty strings, so the private constructor leaves no nulls; the
     * public constructor overwrites all four.
     */
    private String tag = "";
    private String subTag = "";
    private String sdkPackage = "";
    private String positionId = "";
    private Activity activity;
    private ViewGroup container;
    private AdBean adBean;
    private BannerAdListener3 callback;
    /**
     * Holds this instance so the anonymous listener can pass the outer object to
     * strategyModel.addModuleList, where a bare this would mean the listener.
     */
    private KuaishouSplashAd owner;
    /**
     * Set when the SDK returns a usable splash ad; show and bindingShow add it only when it is
     * non-null.
     */
    private View adView;
    /**
     * Stays null until init succeeds, and exec treats null as the "ad api object null" case.
     */
    private KsLoadManager loadManager;
    private KsSplashScreenAd splashAd;

    private KuaishouSplashAd() {

    }

    /**
     * Stores the request context only; no SDK call happens before init. packageName is the prefix
     * for the reflective class names, as in "<packageName>.api.KsAdSDK".
     */
    public KuaishouSplashAd(Activity activity, String tag, String subTag, String packageName, ViewGroup container, String positionId, AdBean adBean, BannerAdListener3 callback) {
        this.tag = tag;
        this.subTag = subTag;
        this.sdkPackage = packageName;
        this.activity = activity;
        this.container = container;
        this.positionId = positionId;
        this.adBean = adBean;
        this.callback = callback;
        this.owner = this;
    }

    @Override
    public KuaishouSplashAd init() {
        if (loadManager == null) {
            try {
                new KsAdSDK();
                adBean.setEvent("1", System.currentTimeMillis());
                loadManager = (KsLoadManager) getStaticMethod(String.format("%s.%s", sdkPackage, "api.KsAdSDK"), "getLoadManager").invoke(null);
            } catch (NoSuchMethodException e) {
                strategyModel.setError(adBean.getChannelNumber(), positionId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false, adBean);
                LogUtils.error(tag, new ErrorInfo(106, "No channel package at present " + e.getMessage()));
                adBean.setEvent("6", System.currentTimeMillis());

            } catch (ClassNotFoundException e) {
                strategyModel.setError(adBean.getChannelNumber(), positionId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false, adBean);
                LogUtils.error(tag, new ErrorInfo(106, "Channel interface error " + e.getMessage()));
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException e) {
                strategyModel.setError(adBean.getChannelNumber(), positionId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false, adBean);
                LogUtils.error(tag, new ErrorInfo(106, "unknown error " + e.getMessage()));
                adBean.setEvent("6", System.currentTimeMillis());
            }
        }

        return this;
    }

    @Override
    public KuaishouSplashAd exec() {
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            strategyModel.setError(adBean.getChannelNumber(), positionId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "adId empty error"), true, adBean);
            LogUtils.error(tag, new ErrorInfo(107, "adId empty error"));
            adBean.setEvent("6", System.currentTimeMillis());
        } else if (loadManager != null) {
            try {
                // The scene builder is created reflectively with the ad id as its position id
                KsScene scene = ((KsScene.Builder) getInstanceConstructor(String.format("%s.%s", sdkPackage, "api.KsScene$Builder"), long.class)
                        .newInstance(Long.valueOf(adBean.getThirdAdsId()))).build();
                // onRequest fires before loadSplashScreenAd, so the callback sees the request even
                // when the SDK then reports an error.
                if (callback != null) {
                    callback.onRequest(adBean);
                }
                loadManager.loadSplashScreenAd(scene, loadListener);
            } catch (NoSuchMethodException e) {
                strategyModel.setError(adBean.getChannelNumber(), positionId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false, adBean);
                LogUtils.error(tag, new ErrorInfo(106, "No channel package at present " + e.getMessage()));
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (ClassNotFoundException e) {
                strategyModel.setError(adBean.getChannelNumber(), positionId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false, adBean);
                LogUtils.error(tag, new ErrorInfo(106, "Channel interface error " + e.getMessage()));
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException e) {
                strategyModel.setError(adBean.getChannelNumber(), positionId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false, adBean);
                LogUtils.error(tag, new ErrorInfo(106, "unknown error " + e.getMessage()));
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (InstantiationException e) {
                strategyModel.setError(adBean.getChannelNumber(), positionId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "api init error " + e.getMessage()), false, adBean);
                LogUtils.error(tag, new ErrorInfo(106, "class init error " + e.getMessage()));
                adBean.setEvent("6", System.currentTimeMillis());
            }
        } else {
            strategyModel.setError(adBean.getChannelNumber(), positionId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false, adBean);
            LogUtils.error(tag, new ErrorInfo(105, "ad api object null"));
            adBean.setEvent("6", System.currentTimeMillis());
        }

        return this;
    }

    @Override
    public KuaishouSplashAd show() {
        if (adView != null) {
            container.addView(adView);
        }
        return this;
    }

    @Override
    public KuaishouSplashAd bindingShow(boolean isFires, int x, int y) {
        if (splashAd != null) {
            if (isFires) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (adView != null) {
                            container.addView(adView);
                        }
                    }
                });
            }
        }

        return this;
    }

    /**
     * A field initializer, so it exists before the constructor body runs; it reads the current
     * field values whenever the SDK calls back.
     */
    private final KsLoadManager.SplashScreenAdListener loadListener = new KsLoadManager.SplashScreenAdListener() {

        @Override
        public void onError(int i, String s) {
            // The SDK's own code and message go to ErrorFormatter, and the error is reported with
            // flag true, as in the empty-id case.
            strategyModel.setError(adBean.getChannelNumber(), positionId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), i, s), true, adBean);
            LogUtils.error(tag, new ErrorInfo(107, String.format(",[%s]on ad error, %d, %s", adBean.getChannelNumber(), i, s)));
            adBean.setEvent("6", System.currentTimeMillis());
        }

        @Override
        public void onRequestResult(int i) {
            // Logs the returned ad count only when strategyModel's isEvent check passes for this
            // channel, position and ids.
            if (strategyModel.isEvent(adBean.getChannelNumber(), positionId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                LogUtils.debug(tag, "onRequestResult:adNumber=" + i);
            }
        }

        @Override
        public void onSplashScreenAdLoad(final KsSplashScreenAd ksSplashScreenAd) {
            LogUtils.error(tag, "onSplashScreenAdLoad");
            // A null or disabled ad is skipped without any error, event or callback.
            if (ksSplashScreenAd != null && ksSplashScreenAd.isAdEnable()) {
                splashAd = ksSplashScreenAd;
                final View view = ksSplashScreenAd.getView(activity, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        LogUtils.debug(tag, "onAdClicked");
                        if (callback != null) {
                            callback.onClick(adBean);
                        }
                    }

                    @Override
                    public void onAdShowError(int i, String s) {
                        // A show-time failure is reported the same way as a load error, with flag
                        // true, after the ad had already loaded.
                        strategyModel.setError(adBean.getChannelNumber(), positionId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), i, s), true, adBean);
                        LogUtils.error(tag, new ErrorInfo(107, String.format("onAdShowError: on ad error, %d, %s", i, s)));
                        adBean.setEvent("6", System.currentTimeMillis());
                    }

                    @Override
                    public void onAdShowStart() {
                        LogUtils.debug(tag, "onAdShowStart");
                        if (callback != null) {
                            callback.onExposure(adBean);
                        }
                        adBean.setEvent("2", System.currentTimeMillis());
                    }

                    @Override
                    public void onAdShowEnd() {
                        // A normal end and a skip (below) both report onClose, so the callback
                        // gets the same close signal either way.
                        LogUtils.error(tag, "onAdShowEnd");
                        if (callback != null) {
                            callback.onClose(adBean);
                        }
                    }

                    @Override
                    public void onSkippedAd() {
                        LogUtils.debug(tag, "onSkippedAd");
                        if (callback != null) {
                            callback.onClose(adBean);
                        }
                    }

                    @Override
                    public void onDownloadTipsDialogShow() {
                        LogUtils.debug(tag, "onDownloadTipsDialogShow");
                    }

                    @Override
                    public void onDownloadTipsDialogDismiss() {
                        LogUtils.debug(tag, "onDownloadTipsDialogDismiss");
                    }

                    @Override
                    public void onDownloadTipsDialogCancel() {
                        LogUtils.debug(tag, "onDownloadTipsDialogCancel");
                    }
                });
                adView = view;
                // The ad is delivered only when isTaskYes passes. onLoaded fires first. A
                // concurrent request then hands this object to strategyModel for a later show or
                // bindingShow, while a non-concurrent one attaches the view right away.
                if (strategyModel.isTaskYes(adBean.getChannelNumber(), positionId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                    if (callback != null) {
                        callback.onLoaded(adBean);
                    }
                    if (adBean.isConcurrent) {
                        strategyModel.addModuleList(owner);
                    } else {
                        container.addView(view);
                    }
                }
                // Event "22" is stamped whether or not isTaskYes passed.
                adBean.setEvent("22", System.currentTimeMillis());
                // A SafeAdTask also receives the ad's eCPM together with this object, whatever the
                // isTaskYes result above.
                if (strategyModel instanceof SafeAdTask) {
                    strategyModel.addModuleList(ksSplashScreenAd.getECPM(), positionId, adBean, KuaishouSplashAd.this);
                }
            }
        }
    };
}
