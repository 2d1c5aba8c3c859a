/*
 * Loads a full-screen video ad from the bytedance openadsdk, building TTAdNative and AdSlot by
 * reflection from the configured sdkPackage, and reports outcomes to strategyModel and an optional
 * NativeAdListener. Calls go init(), then exec(), which starts an asynchronous load on
 * fullScreenListener. Once the ad's material is cached and strategyModel.isTaskYes accepts this
 * channel, slot and ids, the ad is kept in videoAd. For a non-concurrent adBean the ad is shown at
 * once on the UI thread. For a concurrent one, the presenter is registered with
 * strategyModel.addModuleList, and a later show() displays the stored ad.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The type parameter is the class itself, so init, exec and show return FullScreenVideoPresenter
 * and the calls can be chained.
 */
public class FullScreenVideoPresenter extends AdStrategy<FullScreenVideoPresenter> {
    private Activity activity;
    private ViewGroup container;
    private String logTag = "";
    private String channelId = "";
    private String sdkPackage = "";
    private String slotId = "";
    private AdBean adBean;
    /**
     * This listener is optional, and every use checks it for null. It receives onRequest,
     * onCached, onExposure, onClick and onClose.
     */
    private NativeAdListener exposureListener;
    private TTAdNative adNative;
    /**
     * videoAd stays null until a cached ad passes isTaskYes, and show() does nothing while it is
     * null.
     */
    private TTFullScreenVideoAd videoAd;
    private AdSlot adSlot;
    /**
     * The constructor sets this to the presenter, so the anonymous listener can hand the
     * presenter, not the listener itself, to addModuleList.
     */
    private FullScreenVideoPresenter self;

    private FullScreenVideoPresenter(){}

    @Override
    public FullScreenVideoPresenter init() {
        // The setup runs only while adNative is null. If a later step fails after adNative is
        // assigned, further init calls skip setup, leaving adSlot null.
        if (adNative == null) {
            try {
                // getAdManager is static and is invoked with a null receiver. The manager it
                // returns receives the permission and createAdNative calls below.
                Object sdkInstance = getStaticMethod(String.format("%s.%s", sdkPackage, "TTAdSdk"), "getAdManager").invoke(null);

                Method requestPermissionIfNecessaryMethod = getStaticMethod("com.bytedance.sdk.openadsdk.TTAdManager", "requestPermissionIfNecessary", Context.class);
                requestPermissionIfNecessaryMethod.invoke(sdkInstance, activity);

                Method createAdNativeMethod = getStaticMethod("com.bytedance.sdk.openadsdk.TTAdManager", "createAdNative", Context.class);
                adNative = (TTAdNative) createAdNativeMethod.invoke(sdkInstance, activity);

                // The builder class is named from sdkPackage and cast to the compiled
                // AdSlot.Builder. It sets load type LOAD and takes the code id from thirdAdsId.
                adSlot = ((AdSlot.Builder)getInstanceConstructor(String.format("%s.%s", sdkPackage, "AdSlot$Builder")).newInstance())
                        .setAdLoadType(TTAdLoadType.LOAD)
                        .setCodeId(adBean.getThirdAdsId())
                        .build();

            } catch (NoSuchMethodException e) {
                // Each catch branch reports 106 with false to setError and logs the message. No
                // adBean event is stamped, and init still returns this.
                strategyModel.setError(adBean.getChannelNumber(), slotId,
                        adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(),
                                106, "No channel package at present " + e.getMessage()),
                        false, adBean);
                LogUtils.error(logTag, new ErrorInfo(106, "No channel package at present " + e.getMessage()));
            } catch (ClassNotFoundException e) {
                strategyModel.setError(adBean.getChannelNumber(), slotId,
                        adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(),
                                106, "Channel interface error " + e.getMessage()),
                        false, adBean);
                LogUtils.error(logTag, new ErrorInfo(106, "Channel interface error " + e.getMessage()));
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                strategyModel.setError(adBean.getChannelNumber(), slotId,
                        adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(),
                                106, "unknown error " + e.getMessage()),
                        false, adBean);
                LogUtils.error(logTag, new ErrorInfo(106, "unknown error " + e.getMessage()));
            }
        }

        return this;
    }

    @Override
    public FullScreenVideoPresenter exec() {
        // An empty or null ad id is rejected before the ad objects are checked, so it reports 107
        // even when init failed.
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "adId empty error"), true, adBean);
            LogUtils.error(logTag, new ErrorInfo(107, "adId empty error"));
        }else {
            if (adNative != null && adSlot != null) {
                // onRequest is announced before the asynchronous load begins.
                if (exposureListener != null) {
                    exposureListener.onRequest(adBean);
                }
                adNative.loadFullScreenVideoAd(adSlot, fullScreenListener);
            } else {
                // This branch is reached when exec runs before init or after init failed.
                strategyModel.setError(adBean.getChannelNumber(), slotId,
                        adBean.getThirdAppId(), adBean.getThirdAdsId(), 105,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(),
                                105, "ad api object null"),
                        false, adBean);
                LogUtils.error(logTag, new ErrorInfo(105, "ad api object null"));
            }
        }
        return this;
    }

    @Override
    public FullScreenVideoPresenter show() {
        // Before a cached ad has been stored this does nothing. It calls showFullScreenVideoAd on
        // whichever thread calls show(), with no runOnUiThread step.
        if (videoAd != null) {
            videoAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
        }
        return this;
    }

    /**
     * The listener is built by a field initializer before the constructor runs, but it reads the
     * fields only when callbacks arrive.
     */
    private final TTAdNative.FullScreenVideoAdListener fullScreenListener =  new TTAdNative.FullScreenVideoAdListener() {

        @Override
        public void onError(int code, String message) {
            // The SDK's code and message go into the formatted text, while setError and the log
            // use 107.
            strategyModel.setError(adBean.getChannelNumber(),  slotId, adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 107,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), code, message), true, adBean);
            LogUtils.error(logTag, new ErrorInfo(107, String.format("onError: on ad error, %d, %s", code, message)));
        }

        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd videoAd) {
            LogUtils.debug(logTag, "onFullScreenVideoAdLoad");
            // Interaction callbacks map onAdShow to onExposure, the bar click to onClick and close
            // to onClose. Completion and skip are only logged.
            videoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    LogUtils.debug(logTag, "onAdShow");
                    if (exposureListener != null) exposureListener.onExposure(adBean);
                }

                @Override
                public void onAdVideoBarClick() {
                    LogUtils.debug(logTag, "onAdVideoBarClick");
                    if (exposureListener != null) exposureListener.onClick(adBean);
                }

                @Override
                public void onAdClose() {
                    LogUtils.debug(logTag, "onAdClose");
                    if (exposureListener != null) exposureListener.onClose(adBean);
                }

                @Override
                public void onVideoComplete() {
                    LogUtils.debug(logTag, "onVideoComplete");
                }

                @Override
                public void onSkippedVideo() {
                    LogUtils.debug(logTag, "onSkippedVideo");
                }
            });


            // This download listener only logs progress values.
            videoAd.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {

                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    LogUtils.debug(logTag, "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    LogUtils.debug(logTag, "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    LogUtils.debug(logTag, "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    LogUtils.debug(logTag, "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    LogUtils.debug(logTag, "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                }
            });
        }

        @Override
        public void onFullScreenVideoCached() {

        }

        @Override
        public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            // If isTaskYes fails or the ad is null, nothing is stored and onCached is not called,
            // so a later show() finds videoAd null.
            if (strategyModel.isTaskYes(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                if (ad != null) {
                    if (exposureListener != null) {
                        // onCached fires before the ad is stored and before any display.
                        exposureListener.onCached(adBean);
                    }
                    // The ad is stored in both branches below, so show() can display it later.
                    videoAd = ad;
                    if (!adBean.isConcurrent) {
                        // Activity.runOnUiThread runs the display at once when already on the UI
                        // thread, and otherwise posts it there.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ad.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                            }
                        });
                    }else {
                        // In concurrent mode the presenter is handed to strategyModel, and display
                        // waits for a later show().
                        strategyModel.addModuleList(self);
                    }
                }
            }
        }
    };

    /**
     * The constructor stores its arguments and records self; the SDK objects are created later in
     * init.
     */
    public FullScreenVideoPresenter(Activity activity, String logTag, String channelId, String sdkPackage, String slotId, AdBean adBean, NativeAdListener exposureListener) {
        this.logTag = logTag;
        this.channelId = channelId;
        this.sdkPackage = sdkPackage;
        this.activity = activity;
        this.container = container;
        this.slotId = slotId;
        this.adBean = adBean;
        this.exposureListener = exposureListener;
        self = this;
    }

}
