/*
 * Loads and shows a rewarded video ad from the pro.dxys SDK for one slot and exposes it to the
 * strategy as a Showable. init builds the SDK reward object by reflection on the calling thread,
 * exec checks the ad id and starts the load, and the public rewardListener relays SDK callbacks to
 * the RewardAdListener. When loading finishes, the ad is either shown at once or registered with
 * the strategy as a preloaded task for a later show call. Closing the ad clears rewardAd, so the
 * next cycle needs init again before exec.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import pro.dxys.ad.AdSdkReward;
import pro.dxys.ad.listener.OnAdSdkRewardListener;

public class RewardAdLoader2 extends AdStrategy<RewardAdLoader2> implements Showable<RewardAdLoader2> {
    private Activity activity;
    private String logTag = "";
    private String placementId = "";
    private String unitId = "";
    private String slotId = "";
    private AdBean adBean;
    /**
     * Null until init succeeds, and null again after onAdClose. While it is null, exec reports 105
     * and show does nothing.
     */
    private AdSdkReward rewardAd;
    private RewardAdListener callback;
    /**
     * Set to true by onAdLoad; reset returns it to false.
     */
    private volatile boolean loaded = false;
    private volatile boolean rewarded = false;
    private RewardAdLoader2 self;

    private RewardAdLoader2() {
    }

    public RewardAdLoader2(Activity activity, String logTag,
                           String placementId,
                           String unitId,
                           String slotId,
                           AdBean adBean,
                           RewardAdListener callback) {
        this.activity = activity;
        this.logTag = logTag;
        this.placementId = placementId;
        this.unitId = unitId;
        this.slotId = slotId;
        this.adBean = adBean;
        this.callback = callback;
        self = RewardAdLoader2.this;
    }

    @Override
    public RewardAdLoader2 init() {
        // Runs synchronously, unlike DialogAdLoader's init, so rewardAd is set before this method
        // returns when reflection succeeds.
        if (rewardAd == null) {
            try {
                // Builds the class name from ChannelInfo4's package name plus ".AdSdkReward" and
                // looks up its (Activity, OnAdSdkRewardListener) constructor. rewardListener is
                // already set, because field initialisers run before the constructor body.
                String adsName = String.format("%s.AdSdkReward",
                        ChannelInfo4.getPackageName());
                Constructor constructor = getInstanceConstructor(adsName,
                        Activity.class, OnAdSdkRewardListener.class);
                rewardAd = (AdSdkReward) constructor.newInstance(activity,
                        rewardListener);
            } catch (ClassNotFoundException e) {
                // Class-lookup, constructor-lookup and access or invocation failures are each
                // reported as 106 with the flag false.
                e.printStackTrace();
                strategyModel.setError(adBean
                                .getChannelNumber(), slotId,
                        adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                        ErrorFormatter.error(adBean.getChannelName(), adBean
                                        .getChannelNumber(), 106,
                                "No channel package at present " + e.getMessage()), false, adBean);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                strategyModel.setError(adBean.getChannelNumber(), slotId,
                        adBean.getThirdAppId(), adBean.getThirdAdsId(), 106
                        , ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106
                                , "Channel interface error " + e.getMessage()), false, adBean);
            } catch (IllegalAccessException |
                    InvocationTargetException e) {
                e.printStackTrace();
                strategyModel.setError(adBean
                                .getChannelNumber(), slotId,
                        adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                        ErrorFormatter.error(adBean.getChannelName(), adBean
                                        .getChannelNumber(), 106,
                                "unknown error " + e.getMessage()), false, adBean);
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    @Override
    public RewardAdLoader2 exec() {
        // A request proceeds only with a bean and a non-empty third-party ad id; otherwise it is
        // reported as 107 with the flag true.
        if (adBean != null
                && !TextUtils.isEmpty(adBean.getThirdAdsId())) {
            if (rewardAd != null) {
                if (callback != null) {
                    // onRequest fires just before load, so the listener hears of the attempt ahead
                    // of any SDK callback the load triggers.
                    callback.onRequest(adBean);
                }
                rewardAd.load();
            } else {
                strategyModel.setError(adBean.getChannelNumber(), slotId,
                        adBean.getThirdAppId(), adBean.getThirdAdsId(), 105,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 105
                                , "ad api object null"), false, adBean);
                LogUtils.error(logTag, new ErrorInfo(105, "ad api object null"));
            }
        } else {
            strategyModel.setError(adBean.getChannelNumber(), slotId, adBean
                    .getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 107, "adId empty error"), true, adBean);
            LogUtils.error(logTag, new ErrorInfo(107, "adId empty error"));
        }
        return this;
    }

    @Override
    public RewardAdLoader2 show() {
        // Does nothing when the ad was never built or has already been closed.
        if (rewardAd != null) {
            rewardAd.show();
        }
        return this;
    }

    /**
     * Forwards the reward ad callbacks to the callback and reports load errors.
     */
    public final OnAdSdkRewardListener rewardListener = new OnAdSdkRewardListener() {
        @Override
        public void onAdShow() {
            if (callback != null) {
                callback.onExpose(adBean);
            }
        }

        @Override
        public void onAdClick() {
            if (callback != null) {
                callback.onClick(adBean);
            }
        }

        @Override
        public void onAdClose(boolean returnEvent) {
            if (callback != null) {
                callback.onClose(adBean);
            }
            // Dropping the SDK object makes the next init build a fresh one, since init only
            // constructs when rewardAd is null.
            rewardAd = null;
        }

        @Override
        public void onReward() {
            if (callback != null) {
                callback.onReward(adBean);
            }
        }

        @Override
        public void onVideoCached() {
            if (callback != null) {
                callback.onCached(adBean);
            }
        }

        @Override
        public void onVideoComplete() {
            if (callback != null) {
                callback.onComplete(adBean);
            }
        }

        @Override
        public void onAdLoad() {
            LogUtils.debug(logTag, "onVideoDownloadSuccess");
            loaded = true;
            // Acts only while the strategy still wants this slot's task. A load that finishes
            // after that is ignored apart from setting loaded.
            if (strategyModel.isTaskYes(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(),
                    adBean.getThirdAdsId())) {
                if (rewardAd != null) {
                    // Without preload, the ad is shown right after onLoaded. With preload, it is
                    // stored via setRewardLoadTask with IS_READ and 0, so the strategy can call
                    // show later.
                    if (!adBean.isCanPreload()) {
                        //直接展示
                        LogUtils.debug(logTag, "onVideoDownloadSuccess-isCanPreload");
                        if (callback != null) {
                            callback.onLoaded(adBean);
                        }
                        rewardAd.show();
                    } else {
                        LogUtils.debug(logTag, "onVideoDownloadSuccess-isCanPreload22222");
                        strategyModel.setRewardLoadTask(self,
                                RewardAdItem.ExpireType.IS_READ,
                                0,
                                adBean.getChannelNumber(),
                                slotId,
                                adBean.getThirdAppId(),
                                adBean.getThirdAdsId());
                        if (callback != null) {
                            callback.onLoaded(adBean);
                        }
                    }
                } else {
                    // Reached when rewardAd has been cleared, which in this class happens only in
                    // onAdClose; it is reported with the flag true.
                    strategyModel.setError(adBean.getChannelNumber(), slotId,
                            adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter
                                    .error(adBean.getChannelName(), adBean.getChannelNumber(), 110
                                            , "onVideoReady: video ad no ready, try again"), true, adBean);
                }
            }
        }

        @Override
        public void onError(String error) {
            LogUtils.debug(logTag, "onVideoError");
            // Load errors go to the strategy as code 123 with the flag true, and the SDK's error
            // text is carried in the formatted message and the log.
            strategyModel.setError(adBean.getChannelNumber(), slotId,
                    adBean.getThirdAppId(), adBean.getThirdAdsId(), 123
                    , ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 110
                            , error), true, adBean);
            LogUtils.error(logTag, new ErrorInfo(107, String.format("onError: on " +
                    "ad error, %d, %s", 110, error)));
        }
    };

    /**
     * Returns both status flags to their initial false values.
     */
    private void reset() {
        loaded = false;
        rewarded = false;
    }
}
