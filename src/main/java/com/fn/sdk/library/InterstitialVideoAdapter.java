/*
 * Wraps an MBridge interstitial video handler so that a strategy can drive it. init builds the
 * handler by reflection and attaches interstitialListener, exec starts a load, and the listener
 * reports results back through strategyModel and the NativeAdListener. Calls must run init before
 * exec, since exec reports error 105 while the handler is still null. When a load succeeds and the
 * strategy still accepts the task, the ad is shown at once unless adBean is concurrent; a
 * concurrent adapter is handed to strategyModel instead. Each failure path stamps event "6" on
 * adBean.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;
import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import java.lang.reflect.InvocationTargetException;

/**
 * 插全视频广告处理器
 */
public class InterstitialVideoAdapter extends AdStrategy<InterstitialVideoAdapter> {

    private Activity activity;
    private String logTag = "";
    private String placementId = "";
    /**
     * Package root that init joins with "interstitialvideo.out" to name the handler class.
     */
    private String packagePrefix = "";
    private String placementKey = "";
    private AdBean adBean;
    private NativeAdListener callback;
    /**
     * The same object as this, kept because inside the anonymous listener this refers to the
     * listener, not the adapter.
     */
    private InterstitialVideoAdapter self;
    /**
     * Stays null until init succeeds; exec and show both depend on it.
     */
    private MBInterstitialVideoHandler interstitialVideoHandler;

    public InterstitialVideoAdapter(Activity activity, String logTag, String placementId, String packagePrefix, String placementKey, AdBean adBean, NativeAdListener callback) {
        this.activity = activity;
        this.logTag = logTag;
        this.placementId = placementId;
        this.packagePrefix = packagePrefix;
        this.placementKey = placementKey;
        this.adBean = adBean;
        this.callback = callback;
        self = this;
    }

    @Override
    public InterstitialVideoAdapter exec() {
        // An empty third-party ad id fails before any load, and unlike the 105 and 106 paths it
        // passes true to setError.
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            strategyModel.setError(adBean.getChannelNumber(), placementKey, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 107, "adId empty error"), true, adBean);
            LogUtils.error(logTag, new ErrorInfo(107, "adId empty error"));
            adBean.setEvent("6", System.currentTimeMillis());
        } else if (interstitialVideoHandler != null) {
            if (callback != null) {
                callback.onRequest(adBean);
            }
            // Load results arrive asynchronously through interstitialListener, not through this
            // method's return value.
            interstitialVideoHandler.load();
            LogUtils.error("xxxx", interstitialVideoHandler.getClass().toString());
        } else {
            strategyModel.setError(adBean.getChannelNumber(), placementKey, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false, adBean);
            LogUtils.error(logTag, new ErrorInfo(105, "ad api object null"));
            adBean.setEvent("6", System.currentTimeMillis());
        }
        return this;
    }

    @Override
    public InterstitialVideoAdapter init() {
        // Repeated calls keep the first handler, so event "1" is recorded only when a handler is
        // about to be built.
        if (interstitialVideoHandler == null) {
            adBean.setEvent("1", System.currentTimeMillis());
            try {
                // With packagePrefix "com.mbridge.msdk", this gives
                // "com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler".
                String className = String.format("%s.%s.%s", packagePrefix, "interstitialvideo.out", "MBInterstitialVideoHandler");
                // Looks up the (Context, String, String) constructor and passes the activity, the
                // third-party ads id and the third-party unit id.
                interstitialVideoHandler = (MBInterstitialVideoHandler) getInstanceConstructor(
                        className,
                        Context.class,
                        String.class,
                        String.class
                ).newInstance(activity, adBean.getThirdAdsId(), adBean.getThirdUnitId());
                // Attaches interstitialListener to the new handler through a reflected method
                // lookup, using the handler as the receiver.
                getStaticMethod(className, "setInterstitialVideoListener", InterstitialVideoListener.class).invoke(interstitialVideoHandler, interstitialListener);
            } catch (NoSuchMethodException | ClassNotFoundException e) {
                e.printStackTrace();
                strategyModel.setError(adBean.getChannelNumber(), placementKey, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false, adBean);
                LogUtils.error(logTag, new ErrorInfo(106, "No channel package at present " + e.getMessage()));
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                e.printStackTrace();
                strategyModel.setError(adBean.getChannelNumber(), placementKey, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false, adBean);
                LogUtils.error(logTag, new ErrorInfo(106, "unknown error " + e.getMessage()));
                adBean.setEvent("6", System.currentTimeMillis());
            }
        }
        return this;
    }

    @Override
    public InterstitialVideoAdapter show() {
        // Relies on init having created the handler.
        interstitialVideoHandler.show();
        return this;
    }

    /**
     * No-argument form, reachable only inside the class; it leaves every field at its default.
     */
    private InterstitialVideoAdapter() {
    }

    public InterstitialVideoListener interstitialListener = new InterstitialVideoListener() {
        @Override
        public void onLoadSuccess(MBridgeIds mBridgeIds) {
        }

        @Override
        public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
            adBean.setEvent("22", System.currentTimeMillis());
            LogUtils.debug(logTag, "onInterstitialAdLoadSuccess");
            // If strategyModel.isTaskYes is false for this channel, placement and ids, the loaded
            // ad is left unused and no callback fires.
            if (strategyModel.isTaskYes(adBean.getChannelNumber(), placementKey, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                if (callback != null) {
                    callback.onCached(adBean);
                }
                // A non-concurrent ad is shown directly from the handler; a concurrent one hands
                // self to strategyModel's module list instead of showing.
                if (!adBean.isConcurrent) {
                    interstitialVideoHandler.show();
                } else {
                    strategyModel.addModuleList(self);
                }
            }
        }

        @Override
        public void onVideoLoadFail(MBridgeIds mBridgeIds, String s) {
            LogUtils.debug(logTag, "onAdFailed");
            // Passes 107 to setError but 123 to the formatted message, which includes the SDK's
            // text s unchanged.
            strategyModel.setError(adBean.getChannelNumber(), placementKey, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 123, s), true, adBean);
            LogUtils.error(logTag, new ErrorInfo(107, String.format("onInterstitialAdLoadError: on ad error, %d, %s", 123, s)));
            adBean.setEvent("6", System.currentTimeMillis());
        }

        @Override
        public void onShowFail(MBridgeIds mBridgeIds, String s) {
            LogUtils.debug(logTag, "onAdFailed");
            // Show failures are reported with the same codes, message format and event as load
            // failures.
            strategyModel.setError(adBean.getChannelNumber(), placementKey, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 123, s), true, adBean);
            LogUtils.error(logTag, new ErrorInfo(107, String.format("onInterstitialAdLoadError: on ad error, %d, %s", 123, s)));
            adBean.setEvent("6", System.currentTimeMillis());
        }

        @Override
        public void onAdShow(MBridgeIds mBridgeIds) {
            // No adBean event is recorded when the ad is displayed here; only the listener's
            // onExposure is notified.
            LogUtils.debug(logTag, "onAdPresent");
            if (callback != null) {
                callback.onExposure(adBean);
            }
        }

        @Override
        public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            LogUtils.debug(logTag, "onAdDismissed");
            if (callback != null) {
                callback.onClose(adBean);
            }
        }

        @Override
        public void onVideoAdClicked(MBridgeIds mBridgeIds) {
            LogUtils.debug(logTag, "onAdClick");
            if (callback != null) {
                callback.onClick(adBean);
            }
        }

        // Completion, end card and reward callbacks are ignored for interstitials.
        @Override
        public void onVideoComplete(MBridgeIds mBridgeIds) {

        }

        @Override
        public void onEndcardShow(MBridgeIds mBridgeIds) {

        }

        @Override
        public void onAdCloseWithIVReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {

        }

    };
}
