/*
 * Loads a rewarded video through ad SDK classes reached by reflection under a configurable package
 * name. Results are reported both to strategyModel, inherited from AdStrategy, and to a
 * RewardAdListener. The expected order is init, which builds adNative and adSlot, then exec, which
 * starts the load with rewardVideoListener, then show when the ad is preloaded. When the ad is
 * cached, the listener stores rewardVideoAd and attaches its interaction callbacks. If the
 * strategy still wants this task, it either shows the ad at once or registers this adapter as a
 * preloaded reward item with the ad's expiry. Every failure path calls setError and records event
 * "6" on adBean.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;

public class RewardVideoAdapter3 extends AdStrategy<RewardVideoAdapter3> implements Showable<RewardVideoAdapter3> {

    private Activity activity;
    /**
     * Holds this adapter so the anonymous load listener, where this means the listener, can pass
     * it to setRewardLoadTask.
     */
    private RewardVideoAdapter3 self;
    private String tag = "";
    private String placementId = "";
    private String sdkPackage = "";
    private RewardAdListener callback;
    // ad label
    private String adAction = "";
    private AdBean adBean;
    private TTAdNative adNative;
    private AdSlot adSlot;
    /**
     * Set only by the one-argument cache callback; show does nothing while it is null.
     */
    public TTRewardVideoAd rewardVideoAd;
    private volatile boolean loading = false;
    private volatile boolean ready = false;

    /**
     * Clears both flags; called from the constructor and before each error report in exec and
     * init.
     */
    private void resetFlags() {
        loading = false;
        ready = false;

    }

    /**
     * Passed to loadRewardVideoAd by exec. onRewardVideoAdLoad and the no-argument
     * onRewardVideoCached only log; the ad object is taken only from the one-argument
     * onRewardVideoCached.
     */
    private final TTAdNative.RewardVideoAdListener rewardVideoListener = new TTAdNative.RewardVideoAdListener() {
        @Override
        public void onError(int i, String s) {
            // Reports status 107 with the SDK's own code i and message s formatted by
            // ErrorFormatter, passing true for the boolean flag, whereas the init and
            // missing-object paths pass false.
            strategyModel.setError(
                    adBean.getChannelNumber(),
                    adAction,
                    adBean.getThirdAppId(),
                    adBean.getThirdAdsId(),
                    107,
                    ErrorFormatter.error(
                            adBean.getChannelName(),
                            adBean.getChannelNumber(),
                            i,
                            s
                    ),
                    true, adBean
            );

            LogUtils.error(tag, new ErrorInfo(
                    107,
                    String.format("onError: on ad error, %d, %s", i, s)
            ));
            adBean.setEvent("6", System.currentTimeMillis());
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
            LogUtils.debug(tag, "onRewardVideoAdLoad");
        }

        @Override
        public void onRewardVideoCached() {
            LogUtils.debug(tag, "onRewardVideoCached");
        }

        @Override
        public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
            // Event "22" is recorded before the null check, so it is logged even when no ad object
            // arrives, and the callback then returns without doing anything else.
            adBean.setEvent("22", System.currentTimeMillis());
            LogUtils.debug(tag, "onRewardVideoCached");
            rewardVideoAd = ttRewardVideoAd;
            if (!(rewardVideoAd != null))
                return;
            // The interaction listener is attached before any showRewardVideoAd call, so show,
            // click, close and reward events reach callback whichever show path is taken.
            rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdShow() {
                    // A single show event fires both onShow and onExpose on the same bean, each
                    // with its own null check on callback.
                    adBean.setEvent("2", System.currentTimeMillis());
                    LogUtils.debug(tag, "onAdShow");
                    if (callback != null) {
                        callback.onShow(adBean);
                    }
                    if (callback != null) {
                        callback.onExpose(adBean);
                    }

                }

                @Override
                public void onAdVideoBarClick() {
                    LogUtils.debug(tag, "onAdVideoBarClick");
                    if (callback != null) {
                        callback.onClick(adBean);
                    }
                }

                @Override
                public void onAdClose() {
                    LogUtils.debug(tag, "onAdClose");
                    if (callback != null) {
                        callback.onClose(adBean);
                    }

                }

                @Override
                public void onVideoComplete() {
                    LogUtils.debug(tag, "onVideoComplete");
                    if (callback != null) {
                        callback.onComplete(adBean);
                    }

                }

                // A playback failure is reported with 123 as both the status and the inner code,
                // and event "6" is recorded just as for a load error.
                @Override
                public void onVideoError() {
                    LogUtils.debug(tag, "onVideoError");
                    strategyModel.setError(
                            adBean.getChannelNumber(),
                            adAction,
                            adBean.getThirdAppId(),
                            adBean.getThirdAdsId(),
                            123,
                            ErrorFormatter.error(
                                    adBean.getChannelName(),
                                    adBean.getChannelNumber(),
                                    123,
                                    "sdk video error"
                            ),
                            true, adBean
                    );

                    LogUtils.error(tag, new ErrorInfo(
                            107,
                            String.format("onError: on ad error, %d, %s", 123, "sdk video error")
                    ));
                    adBean.setEvent("6", System.currentTimeMillis());
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                    // Event "5" and onReward fire only when the reward is verified.
                    if (!rewardVerify) {
                        return;
                    }
                    adBean.setEvent("5", System.currentTimeMillis());
                    LogUtils.debug(tag, "onRewardVerify");
                    if (callback != null) {
                        callback.onReward(adBean);
                    }
                }

                // Skipping is reported to the listener as onClose, the same as a normal close.
                @Override
                public void onSkippedVideo() {
                    LogUtils.debug(tag, "onSkippedVideo");
                    if (callback != null) {
                        callback.onClose(adBean);
                    }
                }

                @Override
                public void onRewardArrived(boolean b, int i, Bundle bundle) {
                    LogUtils.debug(tag, "onRewardArrived");
                }
            });

            // Proceeds only while strategyModel.isTaskYes is true for this channel, action, app id
            // and ad id; otherwise the cached ad stays in rewardVideoAd but nothing is reported or
            // shown.
            if (strategyModel.isTaskYes(
                    adBean.getChannelNumber(),
                    adAction,
                    adBean.getThirdAppId(),
                    adBean.getThirdAdsId())
            ) {
                // Without preload, onLoaded fires and the ad is shown at once. With preload, this
                // adapter is registered with ExpireType.TIME and the SDK's expiration timestamp,
                // and show() displays the ad later.
                if (!adBean.isCanPreload()) {
                    if (callback != null)
                        callback.onLoaded(adBean);
                    rewardVideoAd.showRewardVideoAd(activity);
                } else {
                    strategyModel.setRewardLoadTask(
                            self, RewardAdItem.ExpireType.TIME, rewardVideoAd.getExpirationTimestamp(), adBean.getChannelNumber(), adAction, adBean.getThirdAppId(), adBean.getThirdAdsId());
                    if (callback != null)
                        callback.onLoaded(adBean);
                }
            }

        }
    };

    private RewardVideoAdapter3() {
    }

    /**
     * Only stores the arguments and sets self; no SDK object exists until init runs.
     */
    public RewardVideoAdapter3(
            Activity activity,
            String tag,
            String placementId,
            String sdkPackage, String adAction,
            AdBean adBean,
            RewardAdListener callback) {
        this.activity = activity;
        this.tag = tag;
        this.placementId = placementId;
        this.sdkPackage = sdkPackage;
        this.adAction = adAction;
        this.adBean = adBean;
        this.callback = callback;
        self = this;
        resetFlags();
    }

    /**
     * Needs a successful init first; if adNative or adSlot is missing, it reports status 105 "ad
     * api object null" with flag false instead of loading.
     */
    @Override
    public RewardVideoAdapter3 exec() {
        // An empty third-party ad id ends the request with status 107 before any SDK call is made.
        if (adBean == null || TextUtils.isEmpty(adBean.getThirdAdsId())) {
            resetFlags();
            strategyModel.setError(
                    adBean.getChannelNumber(),
                    adAction,
                    adBean.getThirdAppId(),
                    adBean.getThirdAdsId(),
                    107,
                    ErrorFormatter.error(
                            adBean.getChannelName(),
                            adBean.getChannelNumber(),
                            107,
                            "adId empty error"
                    ),
                    true, adBean
            );
            LogUtils.error(tag, new ErrorInfo(107, "adId empty error"));
            adBean.setEvent("6", System.currentTimeMillis());
            return this;
        }

        if (adNative != null && adSlot != null) {

            // onRequest fires before the load starts; the result arrives later through
            // rewardVideoListener.
            if (callback != null)
                callback.onRequest(adBean);

            adNative.loadRewardVideoAd(adSlot, rewardVideoListener);
        } else {
            resetFlags();
            strategyModel.setError(
                    adBean.getChannelNumber(),
                    adAction,
                    adBean.getThirdAppId(),
                    adBean.getThirdAdsId(),
                    105,
                    ErrorFormatter.error(
                            adBean.getChannelName(),
                            adBean.getChannelNumber(),
                            105,
                            "ad api object null"
                    ),
                    false, adBean
            );

            LogUtils.error(tag, new ErrorInfo(105, "ad api object null"));
            adBean.setEvent("6", System.currentTimeMillis());
        }

        return this;
    }

    /**
     * Does its work only while adNative is null, so repeated calls after success are no-ops, and
     * event "1" is recorded once per attempt. If adNative is created but building adSlot then
     * fails, adNative stays set, so later init calls skip setup and exec takes the 105 path.
     */
    @Override
    public RewardVideoAdapter3 init() {
        if (adNative == null) {
            adBean.setEvent("1", System.currentTimeMillis());
            try {
                DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                // "%s.%s" joins the package and class names with a dot: a package "a.b" gives
                // "a.b.TTAdSdk". Its static getAdManager is invoked with no receiver and no
                // arguments, and the result is cast to TTAdManager to create the native loader for
                // this activity.
                adNative = ((TTAdManager) getStaticMethod(
                        String.format("%s.%s", sdkPackage, "TTAdSdk"),
                        "getAdManager"
                ).invoke(null)).createAdNative(activity);
                // "AdSlot$Builder" names the nested Builder class. It is created through its
                // no-argument constructor, then given the ad id, vertical orientation and half the
                // screen height. Example: a 1080×2340 screen gives an accepted size of 1080×1170.
                adSlot = ((AdSlot.Builder) getInstanceConstructor(
                        String.format("%s.%s", sdkPackage, "AdSlot$Builder")
                ).newInstance())
                        .setCodeId(adBean.getThirdAdsId())
                        .setOrientation(TTAdConstant.VERTICAL)
                        .setExpressViewAcceptedSize(dm.widthPixels, dm.heightPixels / 2)
                        .build();
            } catch (ClassNotFoundException e) {
                resetFlags();
                strategyModel.setError(
                        adBean.getChannelNumber(),
                        adAction,
                        adBean.getThirdAppId(),
                        adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.error(
                                adBean.getChannelName(),
                                adBean.getChannelNumber(),
                                106,
                                "No channel package at present " + e.getMessage()
                        ),
                        false, adBean
                );
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (NoSuchMethodException e) {
                resetFlags();
                strategyModel.setError(
                        adBean.getChannelNumber(),
                        adAction,
                        adBean.getThirdAppId(),
                        adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.error(
                                adBean.getChannelName(),
                                adBean.getChannelNumber(),
                                106,
                                "Channel interface error " + e.getMessage()
                        ),
                        false, adBean
                );
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                resetFlags();
                strategyModel.setError(
                        adBean.getChannelNumber(),
                        adAction,
                        adBean.getThirdAppId(),
                        adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.error(
                                adBean.getChannelName(),
                                adBean.getChannelNumber(),
                                106,
                                "unknown error " + e.getMessage()
                        ),
                        false, adBean
                );
                adBean.setEvent("6", System.currentTimeMillis());
            }
        }
        return this;
    }

    /**
     * Displays the ad only when one is cached and adBean allows preload; in the non-preload case
     * the listener has already shown it, so this call does nothing.
     */
    @Override
    public RewardVideoAdapter3 show() {
        if (rewardVideoAd == null)
            return this;

        if (adBean != null && adBean.isCanPreload())
            rewardVideoAd.showRewardVideoAd(activity);

        return this;
    }

}
