/*
 * Adapts the channel's rewarded video SDK object to the strategy layer. The lifecycle matches the
 * interstitial adapter: init builds the SDK object reflectively, exec starts an asynchronous load,
 * and results arrive through adListener. When the strategy accepts a load, a non-preloadable ad is
 * announced and shown at once. A preloadable one is stored through setRewardLoadTask before it is
 * announced. A reward callback stamps event "5" and forwards onReward to the listener.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;
import com.octopus.group.RewardedVideoAd;
import com.octopus.group.RewardedVideoAdListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class OctopusRewardedVideoAd extends AdStrategy<OctopusRewardedVideoAd> implements Showable<OctopusRewardedVideoAd> {

    private String logTag = "";
    private String secondaryId = "";
    private String tertiaryId = "";
    private String adSlotId = "";

    private Activity activity;
    private RewardedVideoAd rewardedVideoAd;

    private AdBean adBean;
    private RewardAdListener callback;
    private OctopusRewardedVideoAd self;
    /**
     * The fields are volatile, so a write made on one thread is visible to SDK callbacks running
     * on another.
     */
    private volatile boolean loadPending = false;
    private volatile boolean showPending = false;

    private OctopusRewardedVideoAd() {}

    public OctopusRewardedVideoAd(Activity activity, String logTag, String secondaryId, String tertiaryId, String adSlotId, AdBean adBean, RewardAdListener callback) {
        this.activity = activity;
        this.logTag = logTag;
        this.secondaryId = secondaryId;
        this.tertiaryId = tertiaryId;
        this.adSlotId = adSlotId;
        this.adBean = adBean;
        this.callback = callback;
        this.self = this;
        this.loadPending = false;
        this.showPending = false;
    }

    /**
     * Clears both pending flags. Every failure path in exec and init calls it.
     */
    private void resetFlags() {
        this.loadPending = false;
        this.showPending = false;
    }

    @Override
    public OctopusRewardedVideoAd exec() {
        if (adBean == null || TextUtils.isEmpty(adBean.getThirdAdsId())) {
            resetFlags();
            // An empty third-party ad id is reported as 107 with the flag true. The missing-object
            // branch below passes false.
            strategyModel.setError(adBean.getChannelNumber(), adSlotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 107, "adId empty error"), true, adBean);
            LogUtils.error(logTag, new ErrorInfo(107, "adId empty error"));
            adBean.setEvent("6",System.currentTimeMillis());
        } else if (rewardedVideoAd != null) {
            if (callback != null) {
                callback.onRequest(adBean);
            }
            // Asynchronous; the outcome arrives through adListener.
            rewardedVideoAd.loadAd();
        } else {
            resetFlags();
            strategyModel.setError(adBean.getChannelNumber(), adSlotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false, adBean);
            LogUtils.error(logTag, new ErrorInfo(105, "ad api object null"));
            adBean.setEvent("6",System.currentTimeMillis());
        }
        return this;
    }

    @Override
    public OctopusRewardedVideoAd init() {
        // The guard reuses an existing SDK object when init is called again.
        if (rewardedVideoAd == null) {
            try {
                adBean.setEvent("1",System.currentTimeMillis());
                // The class name is the package from OctopusGroupChannel plus "RewardedVideoAd",
                // with a (Context, String, RewardedVideoAdListener, long) constructor. The timeout
                // is passed as the long.
                Constructor<?> rewardVideoAdClass = getInstanceConstructor(String.format("%s.%s", OctopusGroupChannel.getPackageName(), "RewardedVideoAd"), Context.class, String.class, RewardedVideoAdListener.class, long.class);
                rewardedVideoAd = (RewardedVideoAd) rewardVideoAdClass.newInstance(activity, adBean.getThirdAdsId(), adListener, adBean.getTimeOut());
            } catch (ClassNotFoundException e) {
                resetFlags();
                strategyModel.setError(adBean.getChannelNumber(), adSlotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false, adBean);
                adBean.setEvent("6",System.currentTimeMillis());
            } catch (NoSuchMethodException e) {
                resetFlags();
                strategyModel.setError(adBean.getChannelNumber(), adSlotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false, adBean);
                adBean.setEvent("6",System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                resetFlags();
                strategyModel.setError(adBean.getChannelNumber(), adSlotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false, adBean);
                adBean.setEvent("6",System.currentTimeMillis());
            }
        }
        return this;
    }

    @Override
    public OctopusRewardedVideoAd show() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.showAd(activity);
        }
        return this;
    }

    /**
     * The field initializer runs before the constructor body, so init can pass this listener to
     * the SDK constructor.
     */
    private final RewardedVideoAdListener adListener = new RewardedVideoAdListener() {

        @Override
        public void onRewardedVideoAdLoaded() {
            adBean.setEvent("22",System.currentTimeMillis());
             if (strategyModel.isTaskYes(adBean.getChannelNumber(), adSlotId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                // Without preloading, onLoaded fires first. The ad is then shown directly from
                // this callback, but only if the SDK reports it loaded.
                if (!adBean.isCanPreload()) {
                    if (callback != null) {
                        callback.onLoaded(adBean);
                    }
                    if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
                        rewardedVideoAd.showAd(activity);
                    }
                } else {
                    // Hands the adapter to the strategy with ExpireType.TIME and 0L, together with
                    // the channel, slot, app and ad ids. This happens before onLoaded, so the
                    // stored task already exists when listeners react.
                    strategyModel.setRewardLoadTask(self, RewardAdItem.ExpireType.TIME, 0L, adBean.getChannelNumber(), adSlotId, adBean.getThirdAppId(), adBean.getThirdAdsId());
                    if (callback != null) {
                        callback.onLoaded(adBean);
                    }
                }
            }
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            LogUtils.debug(logTag, "onAdLoadFailed");
            // Here the SDK's errorCode goes into the formatted message. setError receives 123 and
            // the log entry 107.
            strategyModel.setError(adBean.getChannelNumber(), adSlotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 123, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), errorCode, "ad load failed"), true, adBean);
            LogUtils.error(logTag, new ErrorInfo(107, String.format("onError: on ad error, %d, %s", errorCode, "ad load failed")));
            adBean.setEvent("6",System.currentTimeMillis());
        }

        @Override
        public void onRewardedVideoAdClosed() {
            LogUtils.debug(logTag, "onRewardedVideoAdClosed");
            if (callback != null) {
                callback.onClose(adBean);
            }
        }

        @Override
        public void onRewardedVideoClick() {
            LogUtils.debug(logTag, "onAdClick");
            if (callback != null) {
                callback.onClick(adBean);
            }
        }

        @Override
        public void onRewardedVideoAdShown() {
            adBean.setEvent("2",System.currentTimeMillis());
            LogUtils.debug(logTag, "onAdExposure");
            if (callback != null) {
                callback.onExpose(adBean);
            }
        }

        @Override
        public void onRewarded() {
            // Event "5" stamps the reward time on adBean before the listener's onReward runs.
            adBean.setEvent("5",System.currentTimeMillis());
            LogUtils.debug(logTag, "onReward");
            if (callback != null) {
                callback.onReward(adBean);
            }
        }
    };
}
