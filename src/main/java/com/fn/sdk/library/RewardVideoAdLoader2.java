/*
 * Loads one rewarded video through the Ks SDK for a single AdBean slot, then either plays it at
 * once or registers it with the strategy model as a preloaded task. init() fetches the load
 * manager by reflection, and exec() builds a KsScene from the numeric third-party ad id and
 * requests a load. rewardListener handles the result and wires the playback callbacks to the
 * RewardAdListener. The loaded ad is kept in rewardVideoAd so that bindingShow() and show() can
 * play it later. Every failure in init(), exec() and onError calls resetState() before reporting
 * through strategyModel.setError.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

/**
 * Implements Showable; its show() here plays only ads whose bean allows preload.
 */
public class RewardVideoAdLoader2 extends BidChannel<RewardVideoAdLoader2>
        implements Showable<RewardVideoAdLoader2> {

    /**
     * Tag passed to LogUtils, and repeated inside some error messages.
     */
    private String logTag = "";
    private String sdkPrefix = "";
    /**
     * Package prefix for the reflective lookups of api.KsAdSDK and api.KsScene$Builder; a prefix
     * missing from the classpath ends in ClassNotFoundException.
     */
    private String sdkPackage = "";
    /**
     * Ad position id, sent with the AdBean's channel, app and ad ids to each strategyModel call.
     */
    private String adPosition = "";
    private Activity activity;
    private AdBean adBean;
    private RewardAdListener listener;
    /**
     * Alias of this, registered through setRewardLoadTask and returned by show().
     */
    private RewardVideoAdLoader2 self;
    /**
     * Null until init() succeeds; exec() reports code 105 while it is still null.
     */
    private KsLoadManager loadManager;
    /**
     * Assigned the first ad of a non-empty load result before its isAdEnable() check runs.
     */
    public KsRewardVideoAd rewardVideoAd;
    private volatile boolean loading, showing;
    /**
     * Handed to loadRewardVideoAd in exec(). Its methods run when the SDK answers and read adBean,
     * adPosition and listener from the enclosing loader.
     */
    private final KsLoadManager.RewardVideoAdListener rewardListener = new KsLoadManager.RewardVideoAdListener() {

        @Override
        public void onError(int code, String message) {
            // Clears the flags first, so both read false by the time strategyModel.setError runs.
            resetState();
            strategyModel.setError(adBean.getChannelNumber(), adPosition, adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 107,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), code,
                            message), true, adBean);
            LogUtils.error(logTag, new ErrorInfo(107, String.format("[%s] onError: on ad error, %d, %s",
                    logTag, code, message)));
            adBean.setEvent("6", System.currentTimeMillis());
        }

        @Override
        public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
            LogUtils.debug(logTag, "onRewardVideoAdLoad");
            // Event "22" is stamped as soon as the callback arrives, before the list is checked,
            // so an empty or null list still records it.
            adBean.setEvent("22", System.currentTimeMillis());
            if (list != null && list.size() > 0) {
                rewardVideoAd = list.get(0);
                // A null ad, or one whose isAdEnable() is false, stops here: no interaction
                // listener is set and no error is reported.
                if (rewardVideoAd != null && rewardVideoAd.isAdEnable()) {
                    // Dismiss maps to onClose, play end to onComplete, play start to onExpose with
                    // event "2", reward verify to onReward with event "5", and a click to onClick.
                    // The remaining callbacks only log.
                    rewardVideoAd
                            .setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                                @Override
                                public void onPageDismiss() {
                                    LogUtils.debug(logTag, "onPageDismiss");
                                    if (listener != null) {
                                        listener.onClose(adBean);
                                    }
                                }

                                @Override
                                public void onVideoPlayError(int code, int extra) {
                                    LogUtils.debug(logTag, "onVideoPlayError");
                                }

                                @Override
                                public void onVideoPlayEnd() {
                                    LogUtils.debug(logTag, "onVideoPlayEnd");
                                    if (listener != null) {
                                        listener.onComplete(adBean);
                                    }
                                }

                                @Override
                                public void onVideoPlayStart() {
                                    adBean.setEvent("2", System.currentTimeMillis());
                                    LogUtils.debug(logTag, "onVideoPlayStart");
                                    if (listener != null) {
                                        listener.onExpose(adBean);
                                    }
                                }

                                @Override
                                public void onVideoSkipToEnd(long l) {
                                    LogUtils.debug(logTag, "onVideoSkipToEnd");
                                }

                                @Override
                                public void onRewardVerify() {
                                    adBean.setEvent("5", System.currentTimeMillis());
                                    LogUtils.debug(logTag, "onRewardVerify");
                                    if (listener != null) {
                                        listener.onReward(adBean);
                                    }
                                }

                                @Override
                                public void onRewardStepVerify(int i, int i1) {
                                    LogUtils.debug(logTag, "onExtraRewardVerify");
                                }

                                @Override
                                public void onExtraRewardVerify(int i) {
                                    LogUtils.debug(logTag, "onExtraRewardVerify");
                                }

                                @Override
                                public void onAdClicked() {
                                    LogUtils.debug(logTag, "onAdClicked");
                                    if (listener != null) {
                                        listener.onClick(adBean);
                                    }
                                }

                            });
                    // The ad is announced only when isTaskYes holds for this channel and these
                    // ids. Without preload, onLoaded fires and the video plays at once. With
                    // preload, the loader registers itself through setRewardLoadTask with
                    // ExpireType.IS_READ and 0L, fires onLoaded, and leaves playback to a later
                    // show() or bindingShow().
                    if (strategyModel.isTaskYes(adBean.getChannelNumber(), adPosition,
                            adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                        if (!adBean.isCanPreload()) {
                            if (listener != null) {
                                listener.onLoaded(adBean);
                            }
                            rewardVideoAd.showRewardVideoAd(activity, null);
                        } else {
                            strategyModel.setRewardLoadTask(self,
                                    RewardAdItem.ExpireType.IS_READ, 0L, adBean.getChannelNumber(),
                                    adPosition, adBean.getThirdAppId(), adBean.getThirdAdsId());
                            if (listener != null) {
                                listener.onLoaded(adBean);
                            }
                        }
                    }

                    /**
                     * 将广告渠道对象加入到优化集合中
                     *
                     */
                    if (strategyModel instanceof SafeAdTask) {
                        // Sits outside the isTaskYes branch, so a SafeAdTask model gets the eCPM
                        // and this loader whenever an enabled ad arrives.
                        strategyModel.addModuleList(rewardVideoAd.getECPM(),
                                adPosition, adBean, RewardVideoAdLoader2.this);
                    }
                }
            }
        }

        @Override
        public void onRewardVideoResult(@Nullable List<KsRewardVideoAd> list) {
            // Only logs the raw list; loading and display are driven from onRewardVideoAdLoad.
            LogUtils.debug(logTag, String.format("[%s] onRequestResult:list=%s", logTag, list));
        }
    };

    private RewardVideoAdLoader2() {
    }

    /**
     * Stores the collaborators, sets self and clears both flags. No SDK work happens until init()
     * is called.
     */
    public RewardVideoAdLoader2(Activity activity, String logTag, String sdkPrefix,
                                String sdkPackage, String adPosition, AdBean adBean, RewardAdListener listener) {
        this.activity = activity;
        this.logTag = logTag;
        this.sdkPrefix = sdkPrefix;
        this.sdkPackage = sdkPackage;
        this.adPosition = adPosition;
        this.adBean = adBean;
        this.listener = listener;
        self = this;
        resetState();
    }

    /**
     * Clears both volatile flags. It is called from the constructor and at the start of each
     * failure path in onError, init() and exec().
     */
    private void resetState() {
        loading = false;
        showing = false;
    }

    @Override
    public RewardVideoAdLoader2 init() {
        // Both the lookup and event "1" happen only while loadManager is null, so a repeat call
        // after success does nothing.
        if (loadManager == null) {
            adBean.setEvent("1", System.currentTimeMillis());
            try {
                // Invokes the static, argument-free getLoadManager() on <sdkPackage>.api.KsAdSDK
                // and casts the result to KsLoadManager.
                loadManager = (KsLoadManager) getStaticMethod(
                        String.format("%s.%s", sdkPackage, "api.KsAdSDK"), "getLoadManager")
                        .invoke(null);
            } catch (ClassNotFoundException e) {
                // 包不存在
                resetState();
                strategyModel.setError(adBean.getChannelNumber(), adPosition, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 106,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106,
                                "No channel package at present " + e.getMessage()), false, adBean);
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (NoSuchMethodException e) {
                // 接口出现问题
                resetState();
                strategyModel.setError(adBean.getChannelNumber(), adPosition, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 106,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106,
                                "Channel interface error " + e.getMessage()), false, adBean);
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException e) {
                // 未知错误
                resetState();
                strategyModel.setError(adBean.getChannelNumber(), adPosition, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 106,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106,
                                "unknown error " + e.getMessage()), false, adBean);
                adBean.setEvent("6", System.currentTimeMillis());
            }
        }
        // Returns this even after a failure. loadManager then stays null, and exec() reports code
        // 105.
        return this;
    }

    @Override
    public RewardVideoAdLoader2 exec() {
        // An empty or null ad id is rejected with code 107 and the true flag before any SDK call,
        // the same code and flag onError uses.
        if (adBean == null || TextUtils.isEmpty(adBean.getThirdAdsId())) {
            // 传入的广告id为空
            resetState();
            strategyModel.setError(adBean.getChannelNumber(), adPosition, adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 107,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 107,
                            "adId empty error"), true, adBean);
            LogUtils.error(logTag, new ErrorInfo(107, "adId empty error"));
            adBean.setEvent("6", System.currentTimeMillis());
        } else {
            if (loadManager != null) {
                try {
                    // The id string is parsed with Long.valueOf for the Builder's long
                    // constructor; for example, "7000001" becomes 7000001L.
                    KsScene.Builder builder = (KsScene.Builder) getInstanceConstructor(
                            String.format("%s.%s", sdkPackage, "api.KsScene$Builder"), long.class)
                            .newInstance(Long.valueOf(adBean.getThirdAdsId()));
                    KsScene scene = builder.build();
                    // onRequest fires only after the scene has been built, so reflection failures
                    // never reach the listener as a request.
                    if (listener != null) {
                        listener.onRequest(adBean);
                    }
                    // The outcome is delivered to rewardListener, not returned from this call.
                    loadManager.loadRewardVideoAd(scene, rewardListener);
                } catch (ClassNotFoundException e) {
                    // 包不存在
                    resetState();
                    strategyModel.setError(adBean.getChannelNumber(), adPosition, adBean.getThirdAppId(),
                            adBean.getThirdAdsId(), 106,
                            ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(),
                                    106, "No channel package at present " + e.getMessage()), false,
                            adBean);
                    LogUtils.error(logTag, new ErrorInfo(106, "No channel package at present " + e.getMessage()));
                    adBean.setEvent("6", System.currentTimeMillis());
                } catch (NoSuchMethodException e) {
                    // 接口出现问题
                    resetState();
                    strategyModel.setError(adBean.getChannelNumber(), adPosition, adBean.getThirdAppId(),
                            adBean.getThirdAdsId(), 106,
                            ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(),
                                    106, "Channel interface error " + e.getMessage()), false, adBean);
                    LogUtils.error(logTag, new ErrorInfo(106, "Channel interface error " + e.getMessage()));
                    adBean.setEvent("6", System.currentTimeMillis());
                } catch (IllegalAccessException | InvocationTargetException e) {
                    // 未知错误
                    resetState();
                    strategyModel.setError(adBean.getChannelNumber(), adPosition, adBean.getThirdAppId(),
                            adBean.getThirdAdsId(), 106,
                            ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(),
                                    106, "unknown error " + e.getMessage()), false, adBean);
                    LogUtils.error(logTag, new ErrorInfo(106, "unknown error " + e.getMessage()));
                    adBean.setEvent("6", System.currentTimeMillis());
                } catch (InstantiationException e) {
                    // Reports code 106 with a class init message; unlike the catches above, it
                    // writes nothing through LogUtils.
                    resetState();
                    strategyModel.setError(adBean.getChannelNumber(), adPosition, adBean.getThirdAppId(),
                            adBean.getThirdAdsId(), 106,
                            ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(),
                                    106, "class init error " + e.getMessage()), false, adBean);
                    adBean.setEvent("6", System.currentTimeMillis());
                }
            } else {
                // Reached when init() was never called or its lookup failed. Unlike the other
                // failures, no adBean event is stamped here.
                resetState();
                // 广告对象为空
                strategyModel.setError(adBean.getChannelNumber(), adPosition, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 105,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 105,
                                "ad api object null"), false, adBean);
                LogUtils.error(logTag, new ErrorInfo(105, "ad api object null"));
            }
        }
        return this;
    }

    @Override
    public RewardVideoAdLoader2 bindingShow(boolean success, int size, int type) {
        // Plays only when success is true and an ad is held; size and type are not read.
        // runOnUiThread posts playback to the activity's UI thread, whichever thread calls in.
        if (rewardVideoAd != null && success) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rewardVideoAd.showRewardVideoAd(activity, null);
                }
            });

        }
        return this;
    }

    @Override
    public RewardVideoAdLoader2 show() {
        // Plays only when an ad is held and the bean allows preload, the same condition under
        // which onRewardVideoAdLoad registered the loader through setRewardLoadTask. Otherwise it
        // does nothing and still returns self.
        if (rewardVideoAd != null && adBean != null && adBean.isCanPreload()) {
            rewardVideoAd.showRewardVideoAd(activity, null);
        }
        return self;
    }

}
