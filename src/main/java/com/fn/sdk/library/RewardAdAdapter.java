/*
 * Runs one rewarded-video request through a WNAdManager and reports its life cycle to a
 * RewardAdListener and the inherited strategyModel. init stamps the start event and fetches the
 * manager reflectively. exec builds a WNAdSlot from the AdBean and loads it with rewardListener.
 * On load the ad gets its interaction listener; if strategyModel.isTaskYes accepts it, the ad is
 * either played at once or registered as a preload task for a later show(). At each stage a
 * timestamped event code is written to the AdBean.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;
import com.wannuosili.sdk.WNAdManager;
import com.wannuosili.sdk.WNAdSlot;
import com.wannuosili.sdk.WNRewardVideoAd;

import java.lang.reflect.InvocationTargetException;

public class RewardAdAdapter extends AdStrategy<RewardAdAdapter> implements Showable<RewardAdAdapter> {

    /**
     * Holds this adapter so the anonymous listener can pass it to setRewardLoadTask, where a bare
     * this would mean the listener.
     */
    private RewardAdAdapter self;
    private String logTag = "";
    private String channelTag = "";
    private String sdkPackage = "";
    private String placementId = "";
    private AdBean adBean;
    private Activity activity;
    private RewardAdListener callback;
    private WNAdManager adManager;
    private WNRewardVideoAd rewardVideoAd;

    private final WNRewardVideoAd.RewardVideoAdListener rewardListener = new WNRewardVideoAd.RewardVideoAdListener() {
        @Override
        public void onError(int code, String message) {
            String m = "onPlayedError: " + message;
            LogUtils.debug(logTag, m);
            // The error is reported to strategyModel with the flag true and event "6" is stamped.
            // The RewardAdListener gets no call for it.
            strategyModel.setError(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 120, m), true, adBean);
            adBean.setEvent("6", System.currentTimeMillis());
        }

        @Override
        public void onLoad(WNRewardVideoAd ad) {
            // The interaction listener is attached before the task check, so the ad carries it
            // even when the result is then discarded.
            adBean.setEvent("22", System.currentTimeMillis());
            ad.setInteractionListener(new WNRewardVideoAd.InteractionListener() {
                @Override
                public void onVideoComplete() {
                    LogUtils.debug(logTag, "onVideoComplete");
                    if (callback != null) {
                        callback.onComplete(adBean);
                    }
                }

                @Override
                public void onAdClick() {
                    LogUtils.debug(logTag, "onAdClick");
                    if (callback != null) {
                        callback.onClick(adBean);
                    }
                }

                @Override
                public void onRewardVerify(boolean verified, int code, String message) {
                    LogUtils.debug(logTag, "onRewardVerify");
                    // Only a verified reward stamps event "5" and calls onReward. An unverified
                    // one is only logged.
                    if (verified) {
                        adBean.setEvent("5", System.currentTimeMillis());
                        if (callback != null) {
                            callback.onReward(adBean);
                        }
                    }
                }

                @Override
                public void onAdShow() {
                    // One show event produces two listener calls in order, onShow then onExpose,
                    // after event "2" is stamped.
                    adBean.setEvent("2", System.currentTimeMillis());
                    LogUtils.debug(logTag, "onAdShow");
                    if (callback != null) {
                        callback.onShow(adBean);
                    }
                    if (callback != null) {
                        callback.onExpose(adBean);
                    }
                }

                @Override
                public void onAdClose() {
                    LogUtils.debug(logTag, "onAdClose");
                    if (callback != null) {
                        callback.onClose(adBean);
                    }
                }
            });
            // Only an accepted ad is kept in rewardVideoAd. A rejected one is dropped, so a later
            // show() finds null and does nothing.
            if (strategyModel.isTaskYes(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                rewardVideoAd = ad;
                // Without preload, onLoaded fires and the ad plays at once. With preload, the
                // adapter is registered through setRewardLoadTask with IS_READ and 0L, onLoaded
                // fires, and playback is left to show().
                if (!adBean.isCanPreload()) {
                    if (callback != null) {
                        callback.onLoaded(adBean);
                    }
                    rewardVideoAd.showRewardVideoAd(activity);
                } else {
                    strategyModel.setRewardLoadTask(self, RewardAdItem.ExpireType.IS_READ, 0L, adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId());
                    if (callback != null) {
                        callback.onLoaded(adBean);
                    }
                }
            }
        }
    };

    private RewardAdAdapter() {
    }

    @SuppressWarnings("all")
    public RewardAdAdapter(
            Activity activity,
            String logTag,
            String channelTag,
            String sdkPackage,
            String placementId,
            AdBean adBean,
            RewardAdListener callback) {
        this.activity = activity;
        this.logTag = logTag;
        this.channelTag = channelTag;
        this.sdkPackage = sdkPackage;
        this.placementId = placementId;
        this.adBean = adBean;
        this.callback = callback;
        self = this;
    }

    @Override
    public RewardAdAdapter exec() {
        // A null or empty ad id is reported with code 107 and the flag true, event "6" is stamped,
        // and nothing is loaded.
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            strategyModel.setError(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 107, "adId empty error"), true, adBean);
            LogUtils.error(logTag, new ErrorInfo(107, "adId empty error"));
            adBean.setEvent("6", System.currentTimeMillis());
        } else {
            // adManager is still null when init failed or was never called. That case is reported
            // with code 105 and the flag false instead of loading.
            if (adManager != null) {
                if (callback != null) {
                    callback.onRequest(adBean);
                }
                // The slot carries the ad id, the bean's user id, and its extra info as media
                // extra. onRequest has already fired at this point.
                WNAdSlot adSlot = new WNAdSlot.Builder()
                        .setSlotId(adBean.getThirdAdsId())
                        .setUserId(adBean.getUserId())
                        .setMediaExtra(adBean.getExtraInfo())
                        .build();
                adManager.loadRewardVideoAd(adSlot, rewardListener);
            } else {
                strategyModel.setError(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false, adBean);
                adBean.setEvent("6", System.currentTimeMillis());
            }
        }
        return this;
    }

    @Override
    public RewardAdAdapter init() {
        // Stamps event "1" on every call, even when the manager already exists and no lookup runs.
        adBean.setEvent("1", System.currentTimeMillis());
        if (adManager == null) {
            try {
                // Invokes the static getAdManager of the class sdkPackage + ".WNAdSdk" with a null
                // receiver, as static methods allow. Each failure prints its stack trace, is
                // reported with code 106 and the flag false, and stamps event "6", leaving
                // adManager null.
                adManager = (WNAdManager) getStaticMethod(String.format("%s.%s", sdkPackage, "WNAdSdk"), "getAdManager")
                        .invoke(null);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                strategyModel.setError(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false, adBean);
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                strategyModel.setError(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false, adBean);
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
                strategyModel.setError(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false, adBean);
                adBean.setEvent("6", System.currentTimeMillis());
            }
        }
        return this;
    }

    @Override
    public RewardAdAdapter show() {
        // Plays only a kept ad whose bean allows preload. In the non-preload path the ad was
        // already played in onLoad, so this does nothing.
        if (rewardVideoAd != null) {
            if (adBean != null && adBean.isCanPreload()) {
                rewardVideoAd.showRewardVideoAd(activity);
            }
        }
        return this;
    }

}
