/*
 * Wraps the SDK's rewarded video ad as a bid channel and passes its events on to a
 * RewardAdListener. init builds the SDK object by reflection and passes adListener to its
 * constructor, and exec requests a load. onAdLoaded then either shows the video at once or stores
 * it with strategyModel as a preloaded reward task. Errors are filed through
 * strategyModel.setBidError, and most of them also mark the AdBean with event "6". init must run
 * before exec, and show and bindingShow do nothing until init has built the object.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;

/**
 * 百度 激励视频渠道
 */
public class BaiduRewardVideoAd extends BidChannel<BaiduRewardVideoAd> implements Showable<BaiduRewardVideoAd> {
    private String tag = "";
    private String placementId = "";
    private String packageName = "";
    private String adAction = "";
    private Activity activity;
    private AdBean adBean;
    private RewardAdListener callback;
    private RewardVideoAd rewardVideoAd;
    /**
     * resetFlags clears both flags at construction and on each failure path in init and exec. They
     * are volatile, so a write on one thread is visible to the others.
     */
    private volatile boolean loadPending = false;
    private volatile boolean showPending = false;

    private BaiduRewardVideoAd self;

    private BaiduRewardVideoAd(){}

    public BaiduRewardVideoAd(Activity activity, String tag, String placementId, String packageName
            , String adTag, AdBean adBean, RewardAdListener callback) {
        this.activity = activity;
        this.tag = tag;
        this.placementId = placementId;
        this.packageName = packageName;
        this.adAction = adTag;
        this.adBean = adBean;
        this.callback = callback;
        this.self = this;
        resetFlags();
    }

    private void resetFlags() {
        loadPending = false;
        showPending = false;
    }

    /**
     * Passed to the SDK constructor in init, so it receives the events of the object built there.
     * Every use of callback inside it is guarded against null.
     */
    public RewardVideoAd.RewardVideoAdListener adListener = new RewardVideoAd.RewardVideoAdListener() {
        @Override
        public void onAdShow() {
            adBean.setEvent("2", System.currentTimeMillis());
            // tips 视频广告展示成功
            LogUtils.debug(tag, "onAdShow");
            // A show fires both onShow and onExpose on the same callback, in that order.
            if (null != callback) callback.onShow(adBean);
            if (null != callback) callback.onExpose(adBean);
        }

        @Override
        public void onAdClick() {
            LogUtils.debug(tag, "onAdClick");
            if (null != callback) callback.onClick(adBean);
        }

        @Override
        public void onVideoDownloadFailed() {
            LogUtils.debug(tag, "onVideoDownloadFailed");
        }

        @Override
        public void onVideoDownloadSuccess() {
            LogUtils.debug(tag, "onVideoDownloadSuccess");
        }

        @Override
        public void onAdFailed(String err) {
            LogUtils.debug(tag, "onVideoError");
            // The SDK supplies only a message here, so a fixed code 110 goes into the formatted
            // error. The bid error itself is filed as 123.
            strategyModel.setBidError(
                    adBean.getChannelNumber(), adAction,
                    adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    123,
                    ErrorFormatter.error(
                            adBean.getChannelName(), adBean.getChannelNumber(),
                            110, err
                    )
               , true, adBean);
            LogUtils.error(tag, new ErrorInfo(107, String.format("onError: on ad error, %d, %s", 110, err)));
            adBean.setEvent("6", System.currentTimeMillis());
        }

        @Override
        public void onRewardVerify(boolean isComplete) {
            LogUtils.debug(tag, "onReward");
            // Only a completed view records event "5" and calls onReward. An incomplete one is
            // logged and nothing else happens.
            if (isComplete) {
                adBean.setEvent("5", System.currentTimeMillis());
                if (null != callback) callback.onReward(adBean);
            }
        }

        @Override
        public void playCompletion() {
            LogUtils.debug(tag, "onVideoComplete");
            if (null != callback) callback.onComplete(adBean);
        }

        @Override
        public void onAdClose(float v) {
            LogUtils.debug(tag, "onAdClose");
            if (null != callback) callback.onClose(adBean);
        }

        @Override
        public void onAdLoaded() {
                adBean.setEvent("22", System.currentTimeMillis());
                // If strategyModel no longer treats this channel and these ids as a live task, the
                // loaded video is not shown, stored or reported as loaded. Only the ECPM
                // registration below still runs.
                boolean isTask = strategyModel.isTaskYes(
                        adBean.getChannelNumber(), adAction, adBean.getThirdAppId(), adBean.getThirdAdsId()
                );
                if (isTask) {
                    // A loaded video that is not yet ready to play is not shown. That case files
                    // error 107 with a retry message instead.
                    if (rewardVideoAd != null && rewardVideoAd.isReady()) {
                        //是否需要预加载
                        if (!adBean.isCanPreload()) {
                            // Without preload, the callback hears onLoaded and the video is shown
                            // straight away.
                            if (null != callback) callback.onLoaded(adBean);
                            rewardVideoAd.show();
                        } else {
                            // With preload, the ad is stored as a reward load task with
                            // ExpireType.IS_READ and 0, and only onLoaded is sent; the video is
                            // not shown here.
                            strategyModel.setRewardLoadTask(
                                    self, RewardAdItem.ExpireType.IS_READ, 0,
                                    adBean.getChannelNumber(), adAction, adBean.getThirdAppId(),
                                    adBean.getThirdAdsId()
                            );
                            if (null != callback) callback.onLoaded(adBean);
                        }
                    } else {
                        strategyModel.setBidError(
                                adBean.getChannelNumber(), adAction,
                                adBean.getThirdAppId(), adBean.getThirdAdsId(),
                                107,
                                ErrorFormatter.error(
                                        adBean.getChannelName(), adBean.getChannelNumber(),
                                        110, "onVideoReady: video ad no ready, try again"
                                )
                       , true, adBean);
                    }
                }

                //策略为竞价任务时，按 ECPM 价格登记当前广告
                if (strategyModel instanceof SafeAdTask) {
                    // The string from getECPMLevel becomes the bid price; for example, "80"
                    // registers the ad at 80. An empty or non-numeric string, or any other
                    // exception, skips registration without logging anything.
                    try {
                        strategyModel.addModuleList(
                                Integer.parseInt(rewardVideoAd.getECPMLevel()),
                                adAction, adBean, BaiduRewardVideoAd.this
                        );
                    } catch (Exception error) {
                        // 价格无法解析时不登记
                    }
                }
        }

        @Override
        public void onAdSkip(float i) {
            LogUtils.debug(tag, "onSkippedVideo");
            // A skip is reported as onClose, so the listener cannot tell a skip from a normal
            // close.
            if (null != callback) callback.onClose(adBean);
        }
    };

    @Override
    public BaiduRewardVideoAd init() {
        // Event "1" is recorded on every call, even when the SDK object already exists and nothing
        // else happens.
        adBean.setEvent("1", System.currentTimeMillis());
        if (rewardVideoAd == null) {
            try {
                // Uses the (Context, String, RewardVideoAdListener) constructor with the activity,
                // the third-party ad id and adListener. For example, a packageName of "p.q" gives
                // the class "p.q.RewardVideoAd".
                rewardVideoAd = (RewardVideoAd) getInstanceConstructor(
                        String.format( "%s.%s", packageName, "RewardVideoAd")
                        , Context.class
                        , String.class
                        , RewardVideoAd.RewardVideoAdListener.class
                ).newInstance(activity, adBean.getThirdAdsId(), adListener);
            } catch (ClassNotFoundException e) {
                // After any reflection failure the object stays null, so a later exec files 105
                // instead of loading. All three catches file 106 with false.
                resetFlags();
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
            } catch (NoSuchMethodException e) {
                resetFlags();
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
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                resetFlags();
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
    public BaiduRewardVideoAd show() {
        if (null != this.rewardVideoAd) {
            rewardVideoAd.show();
        }

        return this;
    }

    @Override
    public BaiduRewardVideoAd exec() {
        //竞价请求
        if (adBean != null && !TextUtils.isEmpty(adBean.getThirdAdsId())) {
            // onRequest is sent before load starts. A null object means init failed, and that case
            // is filed as 105.
            if (rewardVideoAd != null) {
                if (null != callback) callback.onRequest(adBean);
                rewardVideoAd.load();
            } else {
                resetFlags();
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
                adBean.setEvent("6", System.currentTimeMillis());
            }
        } else  {
            // Covers a null or empty third-party ad id, which is filed as 107.
            resetFlags();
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
        }
        return this;
    }

    @Override
    public BaiduRewardVideoAd bindingShow(boolean isItShow, int modelPriority, int modelOverTime) {
        // Does nothing when isItShow is false or init failed. Unlike the interstitial channel, the
        // show runs on the calling thread instead of being posted to the UI thread.
        if (rewardVideoAd != null) {
            if (isItShow) rewardVideoAd.show();
        }
        return this;
    }
}
