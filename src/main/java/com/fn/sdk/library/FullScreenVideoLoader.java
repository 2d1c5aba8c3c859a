/*
 * Loads a full-screen video ad from the bytedance openadsdk, building its TTAdNative and AdSlot
 * through reflection so that the SDK entry class and the slot builder come from the configured
 * sdkPackage. Callers run init() and then exec(). init creates the ad objects once, and exec
 * starts the load with fullScreenListener. Every outcome goes to strategyModel and to the optional
 * RewardVideoAdListener, while adBean records timestamped event codes. When the loaded ad reports
 * its material cached and strategyModel.isTaskYes accepts this channel, slot and ids, the ad is
 * shown straight from that callback, so show() itself displays nothing.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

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
 * 全屏视频广告，素材缓存完成后直接展示
 */
public class FullScreenVideoLoader extends AdStrategy<FullScreenVideoLoader> {
    /**
     * This activity is passed to the SDK for the permission request and for createAdNative, and it
     * is the host when the cached ad is shown.
     */
    private Activity activity;
    private String logTag = "";
    private String channelId = "";
    /**
     * The prefix is joined to class names with a dot: with sdkPackage "a.b", the lookups become
     * "a.b.TTAdSdk" and "a.b.AdSlot$Builder".
     */
    private String sdkPackage = "";
    private String slotId = "";
    /**
     * Supplies the ids, channel name and number, and the event log. Every error report and
     * callback reads it, so init, exec and the listener all need it set.
     */
    private AdBean adBean;
    /**
     * adNative and adSlot stay null until init succeeds, and exec treats either one still being
     * null as error 105.
     */
    private TTAdNative adNative;
    private AdSlot adSlot;
    /**
     * This listener may be null, so every callback checks it before use.
     */
    private RewardVideoAdListener lifecycleListener;

    /**
     * This constructor leaves adBean null, so instances that run init or exec come from the public
     * constructor.
     */
    private FullScreenVideoLoader(){}

    @Override
    public FullScreenVideoLoader init() {
        // The guard makes setup one-time. Suppose createAdNative succeeds but the AdSlot$Builder
        // lookup then throws: adNative is set while adSlot stays null. A second init then skips
        // setup entirely, and exec reports 105.
        if (adNative == null) {
            try {
                // Event "1" is stamped before any reflective call, so it is recorded even when
                // setup fails and event "6" follows.
                adBean.setEvent("1", System.currentTimeMillis());
                // getAdManager is static, so it is invoked with a null receiver. The object it
                // returns is the receiver for the two calls below.
                Object sdkInstance = getStaticMethod(String.format("%s.%s", sdkPackage, "TTAdSdk"), "getAdManager").invoke(null);

                // These two methods are looked up on the fixed class name
                // com.bytedance.sdk.openadsdk.TTAdManager rather than on the sdkPackage prefix,
                // and they are invoked on the manager object.
                Method requestPermissionIfNecessaryMethod = getStaticMethod("com.bytedance.sdk.openadsdk.TTAdManager", "requestPermissionIfNecessary", Context.class);
                requestPermissionIfNecessaryMethod.invoke(sdkInstance, activity);

                Method createAdNativeMethod = getStaticMethod("com.bytedance.sdk.openadsdk.TTAdManager", "createAdNative", Context.class);
                adNative = (TTAdNative) createAdNativeMethod.invoke(sdkInstance, activity);

                // The builder is created from its sdkPackage class name and cast to the compiled
                // AdSlot.Builder. The slot uses load type LOAD and takes its code id from
                // thirdAdsId.
                adSlot = ((AdSlot.Builder)getInstanceConstructor(String.format("%s.%s", sdkPackage, "AdSlot$Builder")).newInstance())
                        .setAdLoadType(TTAdLoadType.LOAD)
                        .setCodeId(adBean.getThirdAdsId())
                        .build();

            } catch (NoSuchMethodException e) {
                // Each of the three catch branches reports code 106 with its own message prefix,
                // passes false to setError, logs, and stamps event "6". Nothing is rethrown, so
                // init still returns this with the fields possibly null.
                strategyModel.setError(adBean.getChannelNumber(), slotId,
                        adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(),
                                106, "No channel package at present " + e.getMessage()),
                        false, adBean);
                LogUtils.error(logTag, new ErrorInfo(106, "No channel package at present " + e.getMessage()));
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (ClassNotFoundException e) {
                strategyModel.setError(adBean.getChannelNumber(), slotId,
                        adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(),
                                106, "Channel interface error " + e.getMessage()),
                        false, adBean);
                LogUtils.error(logTag, new ErrorInfo(106, "Channel interface error " + e.getMessage()));
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                strategyModel.setError(adBean.getChannelNumber(), slotId,
                        adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(),
                                106, "unknown error " + e.getMessage()),
                        false, adBean);
                LogUtils.error(logTag, new ErrorInfo(106, "unknown error " + e.getMessage()));
                adBean.setEvent("6", System.currentTimeMillis());
            }
        }

        return this;
    }

    @Override
    public FullScreenVideoLoader exec() {
        // TextUtils.isEmpty treats both null and "" as empty. This check runs before the adNative
        // check, so an empty id reports 107 even when init failed.
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "adId empty error"), true, adBean);
            LogUtils.error(logTag, new ErrorInfo(107, "adId empty error"));
            adBean.setEvent("6", System.currentTimeMillis());
        }else {
            if (adNative != null && adSlot != null) {
                if (lifecycleListener != null) {
                    // onRequest fires before the load starts, so the listener sees the request
                    // even if the SDK later calls onError.
                    lifecycleListener.onRequest(adBean);
                }
                // The load runs asynchronously, and its results arrive on fullScreenListener.
                adNative.loadFullScreenVideoAd(adSlot, fullScreenListener);
            } else {
                // This branch is reached when exec runs before init, or after init's reflection
                // failed.
                strategyModel.setError(adBean.getChannelNumber(), slotId,
                        adBean.getThirdAppId(), adBean.getThirdAdsId(), 105,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(),
                                105, "ad api object null"),
                        false, adBean);
                LogUtils.error(logTag, new ErrorInfo(105, "ad api object null"));
                adBean.setEvent("6", System.currentTimeMillis());
            }
        }
        return this;
    }

    @Override
    public FullScreenVideoLoader show() {
        // Display happens inside onFullScreenVideoCached, so this only returns this for chaining.
        return this;
    }

    /**
     * Field initializers run before the constructor body. The listener reads adBean, slotId and
     * activity only when callbacks fire, and by then the constructor has set them.
     */
    private final TTAdNative.FullScreenVideoAdListener fullScreenListener =  new TTAdNative.FullScreenVideoAdListener() {

        @Override
        public void onError(int code, String message) {
            // The SDK's own code and message go only into the formatted text; setError and the log
            // use 107, and setError gets true here.
            strategyModel.setError(adBean.getChannelNumber(),  slotId, adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 107,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), code, message), true, adBean);
            LogUtils.error(logTag, new ErrorInfo(107, String.format("onError: on ad error, %d, %s", code, message)));
            adBean.setEvent("6", System.currentTimeMillis());
        }

        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd videoAd) {
            LogUtils.debug(logTag, "onFullScreenVideoAdLoad");
            // onLoaded fires when the ad object arrives, before its material is cached. The
            // listeners are attached here so that they are in place before the cached callback
            // shows the ad.
            if (lifecycleListener != null) lifecycleListener.onLoaded(adBean);
            videoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    // onAdShow stamps event "2" and calls onPlayStart; the bar click below stamps
                    // "3" and calls onClick. Close, complete and skip are forwarded to onClose,
                    // onPlayEnd and onSkipped with no event.
                    adBean.setEvent("2", System.currentTimeMillis());
                    LogUtils.debug(logTag, "onAdShow");
                    if (lifecycleListener != null) lifecycleListener.onPlayStart(adBean);
                }

                @Override
                public void onAdVideoBarClick() {
                    adBean.setEvent("3", System.currentTimeMillis());
                    LogUtils.debug(logTag, "onAdVideoBarClick");
                    if (lifecycleListener != null) lifecycleListener.onClick(adBean);
                }

                @Override
                public void onAdClose() {
                    LogUtils.debug(logTag, "onAdClose");
                    if (lifecycleListener != null) lifecycleListener.onClose(adBean);
                }

                @Override
                public void onVideoComplete() {
                    LogUtils.debug(logTag, "onVideoComplete");
                    if (lifecycleListener != null) lifecycleListener.onPlayEnd(adBean);
                }

                @Override
                public void onSkippedVideo() {
                    LogUtils.debug(logTag, "onSkippedVideo");
                    if (lifecycleListener != null) lifecycleListener.onSkipped(adBean);
                }
            });


            // This download listener only logs progress, and onIdle is ignored.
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
        public void onFullScreenVideoCached(TTFullScreenVideoAd videoAd) {
            // Event "22" is stamped for every cached ad, before the isTaskYes check.
            adBean.setEvent("22", System.currentTimeMillis());
            // The ad is shown only when strategyModel accepts this channel, slot and ids.
            // Otherwise no reference to the ad is kept.
            if (strategyModel.isTaskYes(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                if (videoAd != null) {
                    // The ad is shown over the activity with the GAME_GIFT_BONUS scene and a null
                    // custom scene name.
                    videoAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                }
            }
        }
    };

    /**
     * The constructor only stores its arguments; the SDK objects are created later by init.
     */
    public FullScreenVideoLoader(Activity activity, String logTag, String channelId, String sdkPackage, String slotId, AdBean adBean, RewardVideoAdListener lifecycleListener) {
        this.logTag = logTag;
        this.channelId = channelId;
        this.sdkPackage = sdkPackage;
        this.activity = activity;
        this.slotId = slotId;
        this.adBean = adBean;
        this.lifecycleListener = lifecycleListener;
    }

}
