/*
 * Adapts the Windmill rewarded-video SDK to the strategy framework, with each step reporting
 * through strategyModel, LogUtils and timestamped adBean events. Callers must run init() before
 * exec(). init() builds the SDK request and ad object by reflection, and exec() attaches
 * rewardListener and starts a load. The load-success callback either plays the video at once or,
 * when preloading is allowed, registers this adapter with strategyModel so a later show() plays
 * it. Playback, reward, click and close callbacks are forwarded to the RewardAdListener.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.reward.WMRewardAd;
import com.velrilio.sdk.reward.WMRewardAdListener;
import com.velrilio.sdk.reward.WMRewardAdRequest;
import com.velrilio.sdk.reward.WMRewardInfo;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * Windmill 激励视频广告适配器
 */
public class WindmillRewardAd extends AdStrategy<WindmillRewardAd>
        implements Showable<WindmillRewardAd> {
    private Activity activity;
    private String tag = "";
    private String slotTag = "";
    private String extraInfo = "";
    private String slotId = "";
    private AdBean adBean;
    private WMRewardAd rewardAd;
    /**
     * Holds the adapter itself so the anonymous rewardListener can hand this outer instance to
     * strategyModel.
     */
    private WindmillRewardAd self;
    /**
     * adShown makes sure a ready load is handled only once per request; resetState() clears it
     * together with pending before each new attempt.
     */
    private volatile boolean adShown = false, pending;
    private RewardAdListener listener;

    private WindmillRewardAd() {}

    public WindmillRewardAd(Activity activity, String tag, String slotTag, String extraInfo, String slotId, AdBean adBean, RewardAdListener listener) {
        this.activity = activity;
        this.tag = tag;
        this.slotTag = slotTag;
        this.extraInfo = extraInfo;
        this.slotId = slotId;
        this.adBean = adBean;
        this.listener = listener;
        self = this;
        // Starts from a cleared state so the first successful load can be handled.
        resetState();
    }

    @Override
    public WindmillRewardAd exec() {
        // A missing bean or an empty third-party ad id stops here with error 107; each bean call
        // is null-guarded because adBean itself may be null in this branch.
        if (null == adBean || TextUtils.isEmpty(adBean.getThirdAdsId())) {
            resetState();
            if (null != adBean) strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 107, "adId empty error"), true, adBean);
            LogUtils.error(tag, new ErrorInfo(107, "adId empty error"));
            if (null != adBean) adBean.setEvent("6", System.currentTimeMillis());
        } else if (null != rewardAd) {
            resetState();
            rewardAd.setRewardedAdListener(rewardListener);
            if (null != listener) listener.onRequest(adBean);
            rewardAd.loadAd();
        } else {
            resetState();
            strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false, adBean);
            LogUtils.error(tag, new ErrorInfo(105, "ad api object null"));
            adBean.setEvent("6", System.currentTimeMillis());
        }
        return this;
    }


    @Override
    public WindmillRewardAd init() {
        if (null == rewardAd) {
            try {
                adBean.setEvent("1", System.currentTimeMillis());
                // The request is built from the third-party ad id, with null for the second string
                // and null for the map.
                WMRewardAdRequest rewardAdRequest = (WMRewardAdRequest) getInstanceConstructor(String.format("%s.%s", "com.velrilio.sdk.reward", "WMRewardAdRequest"), String.class, String.class, Map.class).newInstance(adBean.getThirdAdsId(), null, null);
                // The ad constructor is looked up with the request's runtime class, so the
                // parameter types must match it exactly.
                rewardAd = (WMRewardAd) getInstanceConstructor(String.format("%s.%s", "com.velrilio.sdk.reward", "WMRewardAd"), Activity.class, rewardAdRequest.getClass()).newInstance(activity, rewardAdRequest);
            } catch (ClassNotFoundException e) {
                resetState();
                strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false, adBean);
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (NoSuchMethodException e) {
                resetState();
                strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false, adBean);
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                resetState();
                strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false, adBean);
                adBean.setEvent("6", System.currentTimeMillis());
            }
        }
        return this;
    }

    @Override
    public WindmillRewardAd show() {
        // Plays only when preloading is allowed. In the non-preload case onVideoAdLoadSuccess has
        // already called show itself, so this does nothing.
        if (null != rewardAd && null != adBean) if (adBean.isCanPreload()) rewardAd.show(activity, null);
        return this;
    }


    private void resetState() {
        adShown = false;
        pending = false;
    }

    /**
     * Translates SDK callbacks into adBean event stamps, strategyModel reports and
     * RewardAdListener calls.
     */
    private final WMRewardAdListener rewardListener = new WMRewardAdListener() {
        @Override
        public void onVideoAdPlayStart(AdInfo adInfo) {
            adBean.setEvent("2", System.currentTimeMillis());
            LogUtils.debug(tag, "onVideoAdPlayStart");
            if (null != listener) listener.onExpose(adBean);
        }

        @Override
        public void onVideoAdPlayEnd(AdInfo adInfo) {
            LogUtils.debug(tag, "onVideoAdPlayEnd");
            if (null != listener) listener.onComplete(adBean);
        }

        @Override
        public void onVideoAdPlayError(WindMillError windMillError, String s) {
            // isEvent gates only the debug log; event "6" is stamped on every play error either
            // way.
            if (strategyModel.isEvent(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                LogUtils.debug(tag, "onVideoAdPlayError");
            }
            adBean.setEvent("6", System.currentTimeMillis());
        }

        @Override
        public void onVideoRewarded(AdInfo videoInfo, WMRewardInfo verify) {
            adBean.setEvent("5", System.currentTimeMillis());
            if (null != listener) listener.onReward(adBean);
        }

        @Override
        public void onVideoAdLoadSuccess(String s) {
            LogUtils.debug(tag, "onVideoAdLoadSuccess");
            adBean.setEvent("22", System.currentTimeMillis());
            // The rest runs only when strategyModel.isTaskYes approves this channel, slot, app id
            // and ad id; otherwise the loaded ad is ignored after its event stamp.
            if (strategyModel.isTaskYes(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                if (null != rewardAd && rewardAd.isReady()) {
                    if (!adShown) {
                        adShown = true;
                        // Without preloading, listeners hear onLoaded and the video plays
                        // immediately; adShown is already true, so a repeated callback cannot play
                        // it twice.
                        if (!adBean.isCanPreload()) {
                            if (null != listener) listener.onLoaded(adBean);
                            rewardAd.show(activity, null);
                        } else {
                            // With preloading, the adapter is queued in strategyModel with expire
                            // type IS_READ and a value of 0L, then reported as loaded, and
                            // playback waits for show().
                            strategyModel.setRewardLoadTask(self, RewardAdItem.ExpireType.IS_READ, 0L, adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId());
                            if (null != listener) listener.onLoaded(adBean);
                        }
                    }
                } else {
                    // A success callback with no ready ad object is reported as an error; adShown
                    // stays false, so a later success callback can still proceed.
                    strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 110, "onVideoReady: video ad no ready, try again"), true, adBean);
                }
            }
        }

        @Override
        public void onVideoAdLoadError(WindMillError windMillError, String s) {
            LogUtils.debug(tag, "onVideoAdLoadError");
            // Clears the flags so the next exec() can handle a fresh load.
            resetState();
            adBean.setEvent("6", System.currentTimeMillis());
            strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), windMillError.getErrorCode(), windMillError.getMessage()), true, adBean);
            LogUtils.error(tag, new ErrorInfo(107, String.format("[%s] onVideoAdLoadError: on ad error, %d, %s", tag, windMillError.getErrorCode(), windMillError.getMessage())));
        }

        @Override
        public void onVideoAdClosed(AdInfo adInfo) {
            LogUtils.debug(tag, "onVideoAdClosed");
            if (null != listener) listener.onClose(adBean);
        }

        @Override
        public void onVideoAdClicked(AdInfo adInfo) {
            LogUtils.debug(tag, "onVideoAdClicked");
            if (null != listener) listener.onClick(adBean);
        }
    };
}
