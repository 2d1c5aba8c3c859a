/*
 * Loads a rewarded ad through the load manager from YmConfig and reports each outcome to
 * strategyModel, to the AdBean's timestamped event log and to an optional RewardAdListener. As
 * with the interstitial loader, init builds the YmScene from the third-party ad id by reflection,
 * and exec loads only when that scene exists. A loaded ad must pass isAdEnable and the
 * strategyModel.isTaskYes check. If the bean allows preloading, the loader is registered with
 * strategyModel as a reward load task so that show() can display it later; otherwise the ad is
 * shown at once. The volatile loadPending and showPending flags are cleared on the early failure
 * paths, and reward verification records event "5" before calling onReward.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;
import com.belrador.YmLoadManager;
import com.belrador.YmRewardAd;
import com.belrador.YmScene;
import com.belrador.views.YmConfig;

import java.lang.reflect.InvocationTargetException;

/**
 * @description: 激励广告
 */
public class RewardAdLoader3 extends AdStrategy<RewardAdLoader3> implements Showable<RewardAdLoader3> {

    /**
     * Supplies the ids used in every report and receives each timestamped event; "6" is recorded
     * on every failure path.
     */
    private AdBean adBean;
    private String tag = "";
    private String placement = "";
    private String source = "";
    private String adSlot = "";
    /**
     * Built by init; null makes exec report error 105 instead of loading.
     */
    private YmScene scene;
    private Activity activity;
    /**
     * Stored only after the ad passes isAdEnable, so show() never displays an ad that failed that
     * check.
     */
    private YmRewardAd rewardAd;
    private RewardAdListener callback;
    /**
     * Lets the anonymous load listener pass this loader itself to strategyModel.setRewardLoadTask.
     */
    private RewardAdLoader3 self;
    /**
     * Volatile, so a write on the SDK callback thread is seen by the thread that reads the flags.
     */
    private volatile boolean loadPending = false;
    private volatile boolean showPending = false;

    private RewardAdLoader3() {}

    public RewardAdLoader3(Activity activity, String tag, String placement, String source, String adSlot, AdBean adBean,
                           RewardAdListener callback) {
        this.activity = activity;
        this.tag = tag;
        this.placement = placement;
        this.source = source;
        this.adSlot = adSlot;
        this.adBean = adBean;
        this.callback = callback;
        this.self = this;
        // The flags start cleared for each new loader; only the failure paths below touch them
        // again.
        loadPending = false;
        showPending = false;
    }

    @Override
    public RewardAdLoader3 exec() {
        // 检测广告的广告位ID
        if (adBean == null || TextUtils.isEmpty(adBean.getThirdAdsId())) {
            // The flags are cleared before the error is reported on this path, as on each init
            // failure and on the missing-scene path.
            if (loadPending) {
                loadPending = false;
            }
            if (showPending) {
                showPending = false;
            }
            strategyModel.setError(adBean.getChannelNumber(),
                    adSlot,
                    adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 107,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 107,
                            "adId empty error"),
                    true, adBean);
            LogUtils.error(tag, new ErrorInfo(107, "adId empty error"));
            adBean.setEvent("6", System.currentTimeMillis());
        } else {
            // 检测广告的api对象
            if (scene != null) {
                if (callback != null) {
                    callback.onRequest(adBean);
                }
                // Unlike the interstitial load, no activity is passed here; the activity is needed
                // only when showRewardAd runs.
                YmConfig.getLoadManager().loadRewardAd(scene, new YmLoadManager.RewardAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        LogUtils.debug(tag, "onAdLoadFailed");
                        // The outer code is 123 and the SDK's code and message are formatted into
                        // the text; here event "6" is recorded before the log line.
                        strategyModel.setError(adBean.getChannelNumber(),
                                adSlot,
                                adBean.getThirdAppId(),
                                adBean.getThirdAdsId(), 123,
                                ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), code,
                                        msg),
                                true, adBean);
                        adBean.setEvent("6", System.currentTimeMillis());
                        LogUtils.error(tag, new ErrorInfo(107, String.format("onError: on ad error, %d, %s", code, msg)));
                    }

                    @Override
                    public void onRewardAdLoad(YmRewardAd ad) {
                        // Event "22" marks the load itself, even when the validity check below
                        // then rejects the ad.
                        adBean.setEvent("22", System.currentTimeMillis());
                        // 检测广告有效性
                        if (!ad.isAdEnable()) {
                            strategyModel.setError(adBean.getChannelNumber(),
                                    adSlot,
                                    adBean.getThirdAppId(),
                                    adBean.getThirdAdsId(), 123,
                                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(),
                                            148, "ad  is not valid"), true, adBean);
                            adBean.setEvent("6", System.currentTimeMillis());
                            LogUtils.error(tag, new ErrorInfo(148, String.format("onError:  ad  is not valid, %d, %s",
                                    148, "ad load failed")));
                            // Returning here keeps an invalid ad out of rewardAd, so neither the
                            // listener nor the show paths ever see it.
                            return;
                        }
                        rewardAd = ad;
                        // Attached before any show so exposure, reward and close reach this
                        // loader.
                        rewardAd.setRewardAdInteractionListener(rewardListener);
                        // Only a result that strategyModel accepts for this channel, slot and ids
                        // is registered or shown; otherwise the ad stays stored and no callback
                        // fires.
                        if (strategyModel.isTaskYes(adBean.getChannelNumber(), adSlot,
                                adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                            if (adBean.isCanPreload()) {
                                // Registers this loader for a later show with expiry type IS_READ
                                // and a value of 0L, then tells the listener the ad is loaded.
                                strategyModel.setRewardLoadTask(self, RewardAdItem.ExpireType.IS_READ, 0L,
                                        adBean.getChannelNumber(), adSlot,
                                        adBean.getThirdAppId(), adBean.getThirdAdsId());
                                if (callback != null) {
                                    callback.onLoaded(adBean);
                                }
                            } else {
                                // onLoaded fires before showRewardAd, so the listener hears of the
                                // load before any exposure callback.
                                if (callback != null) {
                                    callback.onLoaded(adBean);
                                }
                                rewardAd.showRewardAd(activity);
                            }
                        }
                    }
                });
            } else {
                // The missing-scene path clears both flags before reporting error 105.
                if (loadPending) {
                    loadPending = false;
                }
                if (showPending) {
                    showPending = false;
                }
                strategyModel.setError(adBean.getChannelNumber(),
                        adSlot,
                        adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 105,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 105,
                                "ad api object null"),
                        false, adBean);
                LogUtils.error(tag, new ErrorInfo(105, "ad api object null"));
                adBean.setEvent("6", System.currentTimeMillis());
            }
        }
        return self;
    }

    @Override
    public RewardAdLoader3 init() {
        // Once an ad is stored, init keeps the existing scene and reports nothing.
        if (rewardAd == null) {
            try {
                adBean.setEvent("1", System.currentTimeMillis());
                // The builder is found by reflection under its binary nested-class name; each
                // reflection failure below clears the flags and reports error 106 with its own
                // message.
                YmScene.Builder builder = (YmScene.Builder) getInstanceConstructor(String.format("%s.%s",
                        "com.belrador", "YmScene$Builder")).newInstance();
                builder.setPosId(adBean.getThirdAdsId());
                scene = builder.build();
            } catch (ClassNotFoundException e) {
                if (loadPending) {
                    loadPending = false;
                }
                if (showPending) {
                    showPending = false;
                }
                strategyModel.setError(adBean.getChannelNumber(),
                        adSlot,
                        adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 106,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106,
                                "No channel package at present " + e.getMessage()),
                        false, adBean);
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (NoSuchMethodException e) {
                if (loadPending) {
                    loadPending = false;
                }
                if (showPending) {
                    showPending = false;
                }
                strategyModel.setError(adBean.getChannelNumber(),
                        adSlot,
                        adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 106,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106,
                                "Channel interface error " + e.getMessage()),
                        false, adBean);
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException e) {
                if (loadPending) {
                    loadPending = false;
                }
                if (showPending) {
                    showPending = false;
                }
                strategyModel.setError(adBean.getChannelNumber(),
                        adSlot,
                        adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 106,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106,
                                "unknown error " + e.getMessage()),
                        false, adBean);
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (InstantiationException e) {
                // Only prints the trace: the flags stay as they were, no error is reported, and
                // scene stays null, so exec then reports error 105.
                e.printStackTrace();
            }
        }
        return this;
    }

    @Override
    public RewardAdLoader3 show() {
        // Does nothing before a valid ad has been stored by the load callback.
        if (rewardAd != null) {
            rewardAd.showRewardAd(activity);
        }
        return this;
    }

    /**
     * Shared by each ad this loader stores; it forwards SDK interaction events to bean events and
     * to the listener.
     */
    private YmRewardAd.RewardAdInteractionListener rewardListener = new YmRewardAd.RewardAdInteractionListener() {
        @Override
        public void onAdShow() {
            // Event "2" is recorded before onExpose reaches the listener.
            adBean.setEvent("2", System.currentTimeMillis());
            LogUtils.debug(tag, "onAdExposure");
            if (callback != null) {
                callback.onExpose(adBean);
            }
        }

        @Override
        public void onAdSkipped() {
            // A skip is only logged; the listener gets no callback for it.
            LogUtils.debug(tag, "onAdSkipped");
        }

        @Override
        public void onAdError() {
            LogUtils.debug(tag, "onAdLoadFailed");
            // A display-time error is reported as 123 with inner code 110, matching the outer code
            // of load failures.
            strategyModel.setError(adBean.getChannelNumber(),
                    adSlot,
                    adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 123,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 110,
                            "ad load failed"),
                    true, adBean);
            adBean.setEvent("6", System.currentTimeMillis());
            LogUtils.error(tag, new ErrorInfo(107,
                    String.format("onError: on ad error, %d, %s", 110, "ad load failed")));
        }

        @Override
        public void onAdComplete() {
            LogUtils.debug(tag, "onAdComplete");
            if (callback != null) {
                callback.onComplete(adBean);
            }
        }

        @Override
        public void onAdClick() {
            LogUtils.debug(tag, "onAdClick");
            if (callback != null) {
                callback.onClick(adBean);
            }
        }

        @Override
        public void onRewardVerify() {
            // Event "5" is recorded on reward verification, before onReward is called, so the bean
            // holds that event before the listener runs.
            adBean.setEvent("5", System.currentTimeMillis());
            LogUtils.debug(tag, "onRewardVerify");
            if (callback != null) {
                callback.onReward(adBean);
            }
        }

        @Override
        public void onAdClose() {
            // Close is only logged and forwarded; the stored ad is not cleared, so show() can
            // still call showRewardAd on it.
            LogUtils.debug(tag, "onAdClose");
            if (callback != null) {
                callback.onClose(adBean);
            }
        }
    };
}
