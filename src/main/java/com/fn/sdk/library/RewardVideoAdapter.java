/*
 * Runs an MBridge reward video through the strategy's lifecycle. init obtains a handler from
 * MBridgeSDKManager by reflection and attaches rewardListener, exec starts the load, and show
 * plays the video. Outcomes come back through rewardListener, which records adBean events and
 * forwards them to RewardAdListener and strategyModel. After a ready load that the strategy
 * accepts, a non-preloadable ad is shown immediately, while a preloadable one is registered with
 * strategyModel as a reward load task. Failures in exec and init clear the request flags and mark
 * adBean with event "6".
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

import java.lang.reflect.InvocationTargetException;

/**
 * 激励视频广告处理器
 */
public class RewardVideoAdapter extends AdStrategy<RewardVideoAdapter> implements Showable<RewardVideoAdapter> {

    private Activity activity;
    private String logTag = "";
    private String placementId = "";
    private String placementName = "";
    private String placementKey = "";
    private AdBean adBean;
    private RewardAdListener callback;
    /**
     * Handed to strategyModel from inside the listener, where this would mean the listener rather
     * than the adapter.
     */
    private RewardVideoAdapter self;
    private MBRewardVideoHandler rewardVideoHandler;
    /**
     * Both flags are only ever set to false in this class: by the constructor and by each failure
     * path in exec and init.
     */
    private volatile boolean isRequesting = false;
    private volatile boolean isDisplaying = false;

    public RewardVideoAdapter(Activity activity, String logTag, String placementId, String placementName, String placementKey, AdBean adBean, RewardAdListener callback) {
        this.activity = activity;
        this.logTag = logTag;
        this.placementId = placementId;
        this.placementName = placementName;
        this.placementKey = placementKey;
        this.adBean = adBean;
        this.callback = callback;
        self = this;
        resetFlags();
    }

    private void resetFlags() {
        isRequesting = false;
        isDisplaying = false;
    }

    @Override
    public RewardVideoAdapter exec() {
        // An empty third-party ad id fails with 107 before any load, with setError's flag set to
        // true.
        if (adBean == null || TextUtils.isEmpty(adBean.getThirdAdsId())) {
            resetFlags();
            strategyModel.setError(adBean.getChannelNumber(), placementKey, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 107, "adId empty error"), true, adBean);
            LogUtils.error(logTag, new ErrorInfo(107, "adId empty error"));
            adBean.setEvent("6", System.currentTimeMillis());
        } else {
            // The handler exists only after a successful init, so calling exec without init
            // reports 105.
            if (rewardVideoHandler != null) {
                if (callback != null) {
                    callback.onRequest(adBean);
                }
                // Results arrive through rewardListener, not through this method's return value.
                rewardVideoHandler.load();
            } else {
                resetFlags();
                strategyModel.setError(adBean.getChannelNumber(), placementKey, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false, adBean);
                LogUtils.error(logTag, new ErrorInfo(105, "ad api object null"));
                adBean.setEvent("6", System.currentTimeMillis());
            }
        }
        return this;
    }

    @Override
    public RewardVideoAdapter init() {
        // Unlike the interstitial adapter, event "1" is stamped on every call, even when the
        // handler already exists.
        adBean.setEvent("1", System.currentTimeMillis());
        if (rewardVideoHandler == null) {
            try {
                // Resolves to "com.fn.sdk.sdk.model.f23.MBridgeSDKManager"; getInstance is static,
                // so it is invoked with a null receiver.
                String className = String.format("%s.%s", "com.fn.sdk.sdk.model.f23", "MBridgeSDKManager");
                Object mvSdkManager = getStaticMethod(className, "getInstance").invoke(null);
                // createRewardVideoHandler is invoked on the manager instance with the activity,
                // the third-party ads id and the third-party unit id, and its result is cast to
                // the handler type.
                rewardVideoHandler = (MBRewardVideoHandler) getStaticMethod(
                        className,
                        "createRewardVideoHandler",
                        Context.class,
                        String.class,
                        String.class
                ).invoke(mvSdkManager, activity, adBean.getThirdAdsId(), adBean.getThirdUnitId());
                // The listener is attached before any exec, so load callbacks can reach
                // strategyModel.
                rewardVideoHandler.setRewardVideoListener(rewardListener);
                rewardVideoHandler.setRewardPlus(true);
            } catch (ClassNotFoundException e) {
                resetFlags();
                strategyModel.setError(adBean.getChannelNumber(), placementKey, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false, adBean);
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (NoSuchMethodException e) {
                resetFlags();
                strategyModel.setError(adBean.getChannelNumber(), placementKey, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false, adBean);
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException e) {
                resetFlags();
                strategyModel.setError(adBean.getChannelNumber(), placementKey, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false, adBean);
                adBean.setEvent("6", System.currentTimeMillis());
            }
        }
        return this;
    }

    @Override
    public RewardVideoAdapter show() {
        // Guarded, so calling show before a successful init does nothing.
        if (rewardVideoHandler != null) {
            rewardVideoHandler.show();
        }
        return this;
    }

    private RewardVideoAdapter() {
    }

    public RewardVideoListener rewardListener = new RewardVideoListener() {
        @Override
        public void onLoadSuccess(MBridgeIds mBridgeIds) {
        }

        @Override
        public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
            adBean.setEvent("22", System.currentTimeMillis());
            LogUtils.debug(logTag, "onVideoDownloadSuccess");
            // If strategyModel.isTaskYes is false for these ids, the loaded video is dropped with
            // no callback and no error.
            if (strategyModel.isTaskYes(adBean.getChannelNumber(), placementKey, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                // The load counts only when isReady also holds; otherwise it is reported as error
                // 107, with 110 in the formatted message.
                if (rewardVideoHandler != null && rewardVideoHandler.isReady()) {
                    // A non-preloadable ad is shown as soon as it loads; onLoaded fires before the
                    // show in this branch and after registration in the other.
                    if (!adBean.isCanPreload()) {
                        if (callback != null) {
                            callback.onLoaded(adBean);
                        }
                        rewardVideoHandler.show();
                    } else {
                        // Registers self with strategyModel as a reward load task, with
                        // ExpireType.IS_READ and 0, instead of showing it now.
                        strategyModel.setRewardLoadTask(
                                self,
                                RewardAdItem.ExpireType.IS_READ,
                                0,
                                adBean.getChannelNumber(),
                                placementKey,
                                adBean.getThirdAppId(),
                                adBean.getThirdAdsId()
                        );
                        if (callback != null) {
                            callback.onLoaded(adBean);
                        }
                    }
                } else {
                    strategyModel.setError(adBean.getChannelNumber(), placementKey, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 110, "onVideoReady: video ad no ready, try again"), true, adBean);
                    adBean.setEvent("6", System.currentTimeMillis());
                }
            }
        }

        @Override
        public void onVideoLoadFail(MBridgeIds mBridgeIds, String s) {
            LogUtils.debug(logTag, "onVideoError");
            // Passes 123 as setError's code, while the message is formatted with 110 and the log
            // entry uses 107.
            strategyModel.setError(adBean.getChannelNumber(), placementKey, adBean.getThirdAppId(), adBean.getThirdAdsId(), 123, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 110, s), true, adBean);
            LogUtils.error(logTag, new ErrorInfo(107, String.format("onError: on ad error, %d, %s", 110, s)));
            adBean.setEvent("6", System.currentTimeMillis());
        }

        @Override
        public void onShowFail(MBridgeIds mBridgeIds, String s) {
            // Show failures use the same codes, message format and event as load failures.
            LogUtils.debug(logTag, "onVideoError");
            strategyModel.setError(adBean.getChannelNumber(), placementKey, adBean.getThirdAppId(), adBean.getThirdAdsId(), 123, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 110, s), true, adBean);
            LogUtils.error(logTag, new ErrorInfo(107, String.format("onError: on ad error, %d, %s", 110, s)));
            adBean.setEvent("6", System.currentTimeMillis());
        }

        @Override
        public void onAdShow(MBridgeIds mBridgeIds) {
            // Event "2" marks display, and onShow then onExpose fire in that order on the same
            // callback.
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
        public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            LogUtils.debug(logTag, "onAdClose");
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

        @Override
        public void onVideoComplete(MBridgeIds mBridgeIds) {
            // The reward is granted on video completion, together with event "5", not on close.
            adBean.setEvent("5", System.currentTimeMillis());
            LogUtils.debug(logTag, "onReward");
            if (callback != null) {
                callback.onReward(adBean);
            }
        }

        // End card display is ignored.
        @Override
        public void onEndcardShow(MBridgeIds mBridgeIds) {

        }
    };
}
