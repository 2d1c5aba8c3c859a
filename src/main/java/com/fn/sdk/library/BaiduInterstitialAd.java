/*
 * Wraps the SDK's express interstitial ad as a bid channel and sends its events to a
 * NativeAdListener. init builds the SDK object by reflection and attaches the load and download
 * listeners, and exec starts a load. When the ad caches and its task is still wanted, it is either
 * shown at once or, for concurrent requests, registered with strategyModel so that bindingShow can
 * show it later. Failures are reported through strategyModel.setBidError, and most of them also
 * mark the AdBean with event "6". Calls must run in the order init, exec, then show or
 * bindingShow, because the later ones use the object that init creates.
 */
package com.fn.sdk.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;

/**
 * Each instance holds one ad request. The fields set by the public constructor do not change after
 * that, while interstitialAd stays null until init succeeds and remains null after any init
 * failure.
 */
public class BaiduInterstitialAd extends BidChannel<BaiduInterstitialAd> {
    private String tag = "";
    private String slotId = "";
    private String packagePrefix = "";
    private String adAction = "";
    private Activity activity;
    private AdBean adBean;
    private NativeAdListener callback;
    private ExpressInterstitialAd interstitialAd;
    /**
     * Points at this instance so the anonymous listeners can hand the outer object to
     * strategyModel; inside them a bare this would mean the listener.
     */
    private BaiduInterstitialAd self;

    private BaiduInterstitialAd(){}

    /**
     * Receives the load, show and click events from the SDK object. It is attached only in init,
     * so none of these handlers run if construction failed. callback may be null, so every call to
     * it is guarded.
     */
    private final ExpressInterstitialListener expressListener = new ExpressInterstitialListener() {
        @Override
        public void onADLoaded() {
            LogUtils.debug(tag, "onAdClick");
            adBean.setEvent("22", System.currentTimeMillis());
        }

        @Override
        public void onADExposed() {
            LogUtils.debug(tag, "onADExposed");
            adBean.setEvent("2", System.currentTimeMillis());
            if (callback != null) {
                callback.onExposure(adBean);
            }
        }

        @Override
        public void onADExposureFailed() {
            LogUtils.debug(tag, "onADExposureFailed");
        }

        @Override
        public void onAdClick() {
            LogUtils.debug(tag, "onAdClick");
            if (callback != null) {
                callback.onClick(adBean);
            }
        }

        @Override
        public void onAdFailed(int code, String errorMessage) {
            LogUtils.debug(tag, "onAdFailed");
            // The SDK's own code and message go into the formatted error, while the bid error
            // itself is filed under 107. onNoAd uses the same code, so strategyModel sees both
            // load failures the same way.
            strategyModel.setBidError(
                    adBean.getChannelNumber(), adAction,
                    adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    107,
                    ErrorFormatter.error(
                            adBean.getChannelName(), adBean.getChannelNumber(), code, errorMessage
                    )
            , true, adBean);
            LogUtils.error(tag, new ErrorInfo(107, String.format("onAdFailed: on ad error, %d, %s", code, errorMessage)));
            adBean.setEvent("6", System.currentTimeMillis());
        }

        @Override
        public void onAdCacheSuccess() {
            LogUtils.debug(tag, "onAdCacheSuccess");
            // Asks strategyModel whether this channel, action, app id and ad id still belong to a
            // live task. If they do not, the cached ad is neither announced nor shown, although
            // the ECPM step below still runs.
            boolean isTask = strategyModel.isTaskYes(
                    adBean.getChannelNumber(), adAction, adBean.getThirdAppId(), adBean.getThirdAdsId()
            );
            if (isTask) {
                if (callback != null) callback.onCached(adBean);
                // A non-concurrent request shows the ad as soon as it is cached. A concurrent one
                // registers itself with strategyModel and waits for a later bindingShow call.
                if (!adBean.isConcurrent) {
                    interstitialAd.show(activity);
                } else {
                    strategyModel.addModuleList(self);
                }
            }

                //策略为竞价任务时，按 ECPM 价格登记当前广告
                if (strategyModel instanceof SafeAdTask) {
                    // getECPMLevel returns a string. For example, "120" parses to 120 and
                    // registers the ad at that price. An empty or non-numeric value throws
                    // NumberFormatException, which is logged, and the ad is then not registered by
                    // price. This step runs whatever the isTask check above decided.
                    try {
                        strategyModel.addModuleList(
                                Integer.parseInt(interstitialAd.getECPMLevel()),
                                adAction, adBean, BaiduInterstitialAd.this
                        );
                    } catch (Exception error) {
                        LogUtils.debug(tag, "bd splash ad price is error");
                    }
                }
        }

        @Override
        public void onAdCacheFailed() {
            LogUtils.debug(tag, "onAdCacheFailed");
        }

        @Override
        public void onLpClosed() {
            LogUtils.debug(tag, "onLpClosed");
        }

        @Override
        public void onNoAd(int i, String s) {
            LogUtils.debug(tag, "onAdFailed");
            strategyModel.setBidError(
                    adBean.getChannelNumber(), adAction,
                    adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    107,
                    ErrorFormatter.error(
                            adBean.getChannelName(), adBean.getChannelNumber(), i, s
                    )
               , true, adBean);
            LogUtils.error(tag, new ErrorInfo(107, String.format(" on ad error, %d, %s", i, s)));
            adBean.setEvent("6", System.currentTimeMillis());
        }

        @Override
        public void onVideoDownloadSuccess() {
            LogUtils.debug(tag, "onVideoDownloadSuccess");
        }

        @Override
        public void onVideoDownloadFailed() {
            LogUtils.debug(tag, "onVideoDownloadFailed");
        }

        @Override
        public void onAdClose() {
            LogUtils.debug(tag, "onAdClose");
            if (callback != null) {
                callback.onClose(adBean);
            }
        }
    };

    /**
     * 插屏广告下载弹窗的交互监听
     */
    private ExpressInterstitialAd.InterAdDownloadWindowListener downloadListener =
            new ExpressInterstitialAd.InterAdDownloadWindowListener() {
                @Override
                public void adDownloadWindowShow() {
                    LogUtils.debug(tag, "adDownloadWindowShow");
                }

                @Override
                public void adDownloadWindowClose() {
                    LogUtils.debug(tag, "adDownloadWindowClose");
                }

                @Override
                public void onADPermissionShow() {
                    LogUtils.debug(tag, "onADPermissionShow");
                }

                @Override
                public void onADPermissionClose() {
                    LogUtils.debug(tag,"onADPermissionClose");
                }

                @Override
                public void onADPrivacyClick() {
                    LogUtils.debug(tag,"onADPrivacyClick");
                }

                @Override
                public void onADPrivacyClose() {
                    LogUtils.debug(tag,"onADPrivacyClose");
                }
            };


    /**
     * adTag is stored as adAction. Every strategyModel call pairs it with the channel number and
     * ids to identify this request.
     */
    public BaiduInterstitialAd(Activity activity, String tag, String slotId, String packagePrefix
            , String adTag, AdBean adBean, NativeAdListener callback) {
        this.activity = activity;
        this.tag = tag;
        this.slotId = slotId;
        this.packagePrefix = packagePrefix;
        this.adAction = adTag;
        this.adBean = adBean;
        this.callback = callback;
        this.self = this;
    }

    @Override
    public BaiduInterstitialAd init() {
        // When the SDK object already exists, init does nothing, so a repeated call keeps the
        // first object and its listeners.
        if (interstitialAd == null) {
            try {
                // Loads the SDK class by name and calls its (Context, String) constructor with the
                // activity and the third-party ad id. For example, a packagePrefix of "p.q" gives
                // "p.q.ExpressInterstitialAd".
                interstitialAd = (ExpressInterstitialAd) getInstanceConstructor(
                        String.format( "%s.%s", packagePrefix, "ExpressInterstitialAd")
                        , Context.class
                        , String.class
                ).newInstance(activity, adBean.getThirdAdsId());

                // Listeners are attached only after construction succeeds. After any caught
                // exception interstitialAd stays null, and exec then files error 105 instead of
                // loading.
                interstitialAd.setLoadListener(expressListener);
                interstitialAd.setDownloadListener(downloadListener);
            } catch (NoSuchMethodException e) {
                // Each catch files code 106 with a message naming the cause: a missing
                // constructor, a missing class, or a failure inside reflection or the constructor.
                // These calls pass false, where the load failures pass true.
                e.printStackTrace();
                strategyModel.setBidError(
                        adBean.getChannelNumber(), adAction,
                        adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.error(
                                adBean.getChannelName(), adBean.getChannelNumber(),
                                106, "Channel interface error " + e.getMessage()
                        )
                , false, adBean);
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                strategyModel.setBidError(
                        adBean.getChannelNumber(), adAction,
                        adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.error(
                                adBean.getChannelName(), adBean.getChannelNumber(),
                                106, "No channel package at present " + e.getMessage()
                        )
                , false, adBean);
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                e.printStackTrace();
                strategyModel.setBidError(
                        adBean.getChannelNumber(), adAction,
                        adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.error(
                                adBean.getChannelName(), adBean.getChannelNumber(),
                                106, "unknown error " + e.getMessage()
                        )
               , false, adBean);
                adBean.setEvent("6", System.currentTimeMillis());
            }
        }
        return this;
    }

    @Override
    public BaiduInterstitialAd show() {
        // Requires init to have created interstitialAd, because it is dereferenced here without a
        // check.
        interstitialAd.show(activity);
        return this;
    }

    @SuppressLint("SuspiciousIndentation")
    @Override
    public BaiduInterstitialAd exec() {
        // A null or empty third-party ad id ends the request with error 107 before the SDK object
        // is touched.
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            strategyModel.setBidError(
                    adBean.getChannelNumber(), adAction,
                    adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    107,
                    ErrorFormatter.error(
                            adBean.getChannelName(), adBean.getChannelNumber(),
                            107, "adId empty error"
                    )
            , true, adBean);
            LogUtils.error(tag, new ErrorInfo(107, "adId empty error"));
            adBean.setEvent("6", System.currentTimeMillis());
        } else  {
            // A null object here means init failed or was never called. This path files 105 and
            // logs it.
            if (interstitialAd != null) {
                // onRequest fires before load, so the callback sees the request even if the load
                // later fails.
                if (callback != null) callback.onRequest(adBean);
                    interstitialAd.load();
            } else {
                strategyModel.setBidError(
                        adBean.getChannelNumber(), adAction,
                        adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        105,
                        ErrorFormatter.error(
                                adBean.getChannelName(), adBean.getChannelNumber(),
                                105, "ad api object null"
                        )
               , false, adBean);
                LogUtils.error(tag, new ErrorInfo(105, "ad api object null"));
            }
        }
        return this;
    }

    @Override
    public BaiduInterstitialAd bindingShow(boolean isItShow, int modelPriority, int modelOverTime) {
        // Shows only when isItShow is true and init succeeded. The show is posted to the
        // activity's UI thread, so it runs there whichever thread calls bindingShow.
        if(interstitialAd != null && isItShow) activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                interstitialAd.show(activity);
            }
        });
        return this;
    }
}
