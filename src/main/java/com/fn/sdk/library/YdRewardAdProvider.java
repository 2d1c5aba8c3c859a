/*
 * Loads and plays a rewarded video through the YD SDK's YdVideo, reporting outcomes to the
 * inherited strategyModel and a RewardAdListener. init() builds YdVideo by reflection from a
 * builder class name derived from appId and wires in the nested videoListener; exec() then
 * requests the video on the UI thread. When the video is prepared, the listener either plays it at
 * once or, for preloadable beans, registers this provider through strategyModel.setRewardLoadTask
 * so a later show() plays it. Each failure is reported with strategyModel.setError and stamps
 * event "6" on the AdBean.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;
import com.yd.base.interfaces.AdViewVideoListener;
import com.yd.config.exception.YdError;
import com.yd.ydsdk.YdVideo;

import java.lang.reflect.InvocationTargetException;

public class YdRewardAdProvider extends AdStrategy<YdRewardAdProvider> implements Showable<YdRewardAdProvider> {

    /**
     * 所打印的日志标识
     */
    private String logTag = "";

    /**
     * 回调标识
     */
    private String callbackTag = "";

    /**
     * SDK包名,用于反射加载类
     */
    private String appId = "";

    /**
     * 代码位id
     */
    private String placementId = "";

    /**
     * self
     */
    private YdRewardAdProvider self;

    /**
     * 当前程序的activity
     */
    private Activity activity;

    /**
     * 事件的回调
     */
    private RewardAdListener callback;

    /**
     * 激励视频广告的业务类
     */
    private YdVideo videoAd;

    /**
     * 当前的广告平台
     */
    private AdBean adBean;

    /**
     * 是否正在请求
     */
    private volatile boolean isRequest = false;

    /**
     * 是否奖励
     */
    private volatile boolean isReward = false;

    /**
     * 不可外部访问
     */
    private YdRewardAdProvider() {
    }

    /**
     * 初始化参数
     */
    public YdRewardAdProvider(Activity activity, String tag, String callbackTag, String appId, String placementId, AdBean adBean, RewardAdListener callback) {
        // Stores arguments as given; appId serves as the package prefix for the reflective builder
        // lookup in init(). Both flags start false.
        this.activity = activity;
        this.logTag = tag;
        this.callbackTag = callbackTag;
        this.appId = appId;
        this.placementId = placementId;
        this.adBean = adBean;
        this.callback = callback;
        this.self = this;
        isRequest = false;
        isReward = false;
    }

    /**
     * 广告处理
     */
    private final AdViewVideoListener videoListener = new AdViewVideoListener() {
        public void onVideoPrepared() {
            // Event "22" is stamped, then nothing further happens unless strategyModel.isTaskYes
            // still accepts this channel, placement and ids.
            adBean.setEvent("22", System.currentTimeMillis());

            if (strategyModel.isTaskYes(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {

                // A prepared callback without a ready video counts as a failure: reported as 107
                // with 110 inside the formatted message and true as the last flag, and neither
                // onLoaded nor playback follows.
                if (videoAd == null || !videoAd.isReady()) {
                    strategyModel.setError(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 110, "onVideoReady: video ad no ready, try again"), true, adBean);
                    adBean.setEvent("6", System.currentTimeMillis());
                    return;
                }

                // Without preload the video plays right after onLoaded. With preload, the provider
                // is handed to strategyModel with ExpireType.IS_READ and 0L, then onLoaded fires,
                // and playback waits for show(), which plays only when isCanPreload is true.
                if (!adBean.isCanPreload()) {
                    if (callback != null) {
                        callback.onLoaded(adBean);
                    }
                    videoAd.show();
                } else {
                    strategyModel.setRewardLoadTask(self, RewardAdItem.ExpireType.IS_READ, 0L, adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId());
                    if (callback != null) {
                        callback.onLoaded(adBean);
                    }
                }
            }
        }

        public void onAdShow() {
            // Stamps event "2", then fires two listener calls for the same show, onShow first and
            // onExpose second.
            adBean.setEvent("2", System.currentTimeMillis());
            LogUtils.debug(logTag, "onAdShow");
            if (callback != null) {
                callback.onShow(adBean);
            }
            if (callback != null) {
                callback.onExpose(adBean);
            }
        }

        public void onAdFailed(YdError ydError) {
            // The SDK's own error code and message go inside the formatted text; the report itself
            // uses 107 with true as the last flag.
            strategyModel.setError(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), ydError.getCode(), ydError.getMsg()), true, adBean);
            LogUtils.error(logTag, new ErrorInfo(107, String.format("onAdError: on ad error, %d, %s", ydError.getCode(), ydError.getMsg())));
            adBean.setEvent("6", System.currentTimeMillis());
        }

        public void onAdClose() {
            LogUtils.debug(logTag, "onAdClose");
            if (callback != null) {
                callback.onClose(adBean);
            }
        }


        public void onAdClick(String s) {
            LogUtils.debug(logTag, "onAdClick");
            if (callback != null) {
                callback.onClick(adBean);
            }
        }

        public void onSkipVideo() {
            LogUtils.debug(logTag, "onSkipVideo");
        }

        public void onVideoCompleted() {
            LogUtils.debug(logTag, "onVideoCompleted");
            if (callback != null) {
                callback.onComplete(adBean);
            }
        }

        public void onVideoReward(double rewardInfo) {
            // rewardInfo is not read; only event "5" and onReward are emitted.
            adBean.setEvent("5", System.currentTimeMillis());
            LogUtils.debug(logTag, "onVideoReward");
            if (callback != null) {
                callback.onReward(adBean);
            }
        }
    };

    /**
     * 初始化广告
     */
    @Override
    public YdRewardAdProvider init() {
        try {
            // The null guard makes repeated init() calls reuse the first YdVideo instead of
            // rebuilding it and firing onRequest again.
            if (videoAd == null) {

                adBean.setEvent("1", System.currentTimeMillis());

                // The builder class is found by name: with appId "com.yd.ydsdk" the name becomes
                // "com.yd.ydsdk.YdVideo$Builder", and its Context constructor is invoked with
                // activity.
                YdVideo.Builder builder = ((YdVideo.Builder) getInstanceConstructor(String.format("%s.%s", appId, "YdVideo$Builder"), Context.class).newInstance(activity));

                if (callback != null) {
                    // onRequest is sent only after the builder exists, so a reflection failure
                    // never reaches this callback.
                    callback.onRequest(adBean);
                }

                videoAd = builder
                        .setKey(adBean.getThirdAdsId())
                        .setVideoListener(videoListener)
                        .build();
            }
        } catch (ClassNotFoundException e) {
            // Reflection failures report 106 with false as the last flag and reset both flags; if
            // this was the first init(), videoAd stays null and exec() later reports "ad api
            // object null".
            strategyModel.setError(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false, adBean);
            adBean.setEvent("6", System.currentTimeMillis());
            isRequest = false;
            isReward = false;
        } catch (NoSuchMethodException e) {
            strategyModel.setError(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false, adBean);
            adBean.setEvent("6", System.currentTimeMillis());
            isRequest = false;
            isReward = false;
        } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
            strategyModel.setError(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false, adBean);
            adBean.setEvent("6", System.currentTimeMillis());
            isRequest = false;
            isReward = false;
        }
        return this;
    }

    /**
     * 显示广告
     */
    @Override
    public YdRewardAdProvider show() {
        // Plays only preloaded videos; for other beans the listener already played the video when
        // it was prepared, so this does nothing.
        if (videoAd != null && adBean != null && adBean.isCanPreload()) {
            videoAd.show();
        }
        return this;
    }

    /**
     * 执行广告
     */
    @Override
    public YdRewardAdProvider exec() {
        if (adBean != null && !TextUtils.isEmpty(adBean.getThirdAdsId())) {
            if (videoAd != null) {
                // requestRewardVideo is posted to the activity's UI thread, and its outcome
                // arrives later through videoListener.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        videoAd.requestRewardVideo();
                    }
                });
            } else {
                // Reached when init() did not build videoAd: reported as 105 with false as the
                // last flag.
                isRequest = false;
                isReward = false;
                strategyModel.setError(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false, adBean);
                LogUtils.error(logTag, new ErrorInfo(105, "ad api object null"));
                adBean.setEvent("6", System.currentTimeMillis());
            }
        } else {
            // A missing ad id is reported as 107 with true as the last flag, unlike the 105 case
            // above.
            isRequest = false;
            isReward = false;
            strategyModel.setError(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 107, "adId empty error"), true, adBean);
            LogUtils.error(logTag, new ErrorInfo(107, "adId empty error"));
            adBean.setEvent("6", System.currentTimeMillis());
        }

        return this;
    }
}
