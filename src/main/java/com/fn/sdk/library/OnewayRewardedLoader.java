/*
 * Wraps one Oneway rewarded-video ad for the strategy layer. init() builds the SDK object by
 * reflection and exec() starts a load, and the SDK answers through adListener. When the model
 * accepts a ready ad, it is shown at once if adBean forbids preloading, or else registered with
 * strategyModel.setRewardLoadTask for a later show(). Closing the ad or an SDK error destroys the
 * SDK object. The end of playback is reported as onReward for a completed view and onComplete
 * otherwise.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import mobi.oneway.export.Ad.OWRewardedAd;
import mobi.oneway.export.AdListener.OWRewardedAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

/**
 * Description oneway的激励视频分装类
 **/
public class OnewayRewardedLoader extends AdStrategy<OnewayRewardedLoader> implements Showable<OnewayRewardedLoader> {

    private String tag = "";
    private String slotId = "";
    private String channelPackage = "";
    private String placementId = "";
    private AdBean adBean;
    private RewardAdListener callback;
    /**
     * Created once by init(); destroyAd() releases the SDK resources without clearing this
     * reference.
     */
    private OWRewardedAd rewardedAd;
    private Activity activity;
    /**
     * Lets the anonymous listener pass the outer loader to strategyModel.setRewardLoadTask.
     */
    private OnewayRewardedLoader selfRef;
    /**
     * Both flags are volatile so that writes from SDK callback threads are seen by other threads;
     * in this class they are only ever reset to false.
     */
    private volatile boolean adLoading = false;
    private volatile boolean adShowing = false;

    private OnewayRewardedLoader() {
    }

    public OnewayRewardedLoader(final Activity activity, final String tag, final String slotId,
                                final String channelPackage,
                                final String placementId,
                                final AdBean adBean,
                                final RewardAdListener callback) {
        this.activity = activity;
        this.tag = tag;
        this.slotId = slotId;
        this.channelPackage = channelPackage;
        this.placementId = placementId;
        this.adBean = adBean;
        this.callback = callback;
        this.selfRef = this;
        this.resetFlags();
    }

    private void resetFlags() {
        this.adLoading = false;
        this.adShowing = false;
    }

    /**
     * Field initializer, so it is ready before init() hands it to the SDK constructor.
     */
    private final OWRewardedAdListener adListener = new OWRewardedAdListener() {
        @Override
        public void onAdShow(String placementId) {
            adBean.setEvent("2", System.currentTimeMillis());
            LogUtils.debug(tag, "onAdShow");
            if (callback != null) {
                callback.onShow(adBean);
            }
            if (callback != null) {
                callback.onExpose(adBean);
            }
        }

        // Event "22" is recorded before the isTaskYes check, so it is stored even for ads the
        // model rejects.
        @Override
        public void onAdReady() {
            adBean.setEvent("22", System.currentTimeMillis());
            if (strategyModel.isTaskYes(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                // A ready callback alone is not trusted; isReady() is checked again before the ad
                // is delivered. If the check fails, error 107 is reported and the callback is not
                // told.
                if (rewardedAd != null && rewardedAd.isReady()) {
                    //不能提前预加载展示广告则实时返回广告加载成功
                    if (!adBean.isCanPreload()) {
                        if (callback != null) {
                            callback.onLoaded(adBean);
                        }
                        rewardedAd.show(activity);
                    } else {//能提前预加载展示广告则缓存到池中
                        // For a preloadable ad, this loader is cached in the strategy model with
                        // expiry type IS_READ and a 0L argument, and onLoaded is sent afterwards.
                        // show() later plays the ad only because isCanPreload() is true.
                        strategyModel.setRewardLoadTask(selfRef, RewardAdItem.ExpireType.IS_READ, 0L,
                                adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId());
                        if (callback != null) {
                            callback.onLoaded(adBean);
                        }
                    }

                } else {
                    strategyModel.setError(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                            107,
                            ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 110, "onVideoReady: video ad no ready, try again"), true, adBean);
                }
            }
        }

        @Override
        public void onAdClick(String placementId) {
            LogUtils.debug(tag, "onAdClick");
            if (callback != null) {
                callback.onClick(adBean);
            }
        }

        // After close the callback is notified first and then the SDK object is destroyed, so the
        // loader cannot show again.
        @Override
        public void onAdClose(String placementId, OnewayAdCloseType type) {
            LogUtils.debug(tag, "onAdClose");
            if (callback != null) {
                callback.onClose(adBean);
            }
            destroyAd();
        }

        // Reports code 107 with the SDK message, logs it, destroys the SDK object and records
        // event "6"; no callback method is called.
        @Override
        public void onSdkError(OnewaySdkError onewaySdkError, String s) {
            strategyModel.setError(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    107,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 107, s), true, adBean);
            LogUtils.error(tag, new ErrorInfo(
                    107,
                    String.format("onSdkError: on ad error, %d, %s", 107, s)));

            destroyAd();
            adBean.setEvent("6", System.currentTimeMillis());
        }

        // Event "5" is recorded for every finish. Only OnewayAdCloseType.COMPLETED grants the
        // reward; any other close type, such as a skip, goes to onComplete instead.
        @Override
        public void onAdFinish(String placementId, OnewayAdCloseType type, String s) {
            adBean.setEvent("5", System.currentTimeMillis());
            LogUtils.debug(tag, "onAdFinish");
            //用户获得奖励
            if (type == OnewayAdCloseType.COMPLETED) {
                if (callback != null) {
                    callback.onReward(adBean);
                }
            } else {//用户未获得奖励
                if (callback != null) {
                    callback.onComplete(adBean);
                }
            }
        }
    };

    /**
     * 销毁广告
     */
    private void destroyAd() {
        // The null check lets this run safely when init() failed and the close or error callback
        // still arrives.
        if (rewardedAd != null) {
            rewardedAd.destory();
        }
    }


    /**
     * A missing ad id reports 107, and a missing SDK object reports 105. Both clear the flags and
     * record event "6". Otherwise onRequest is sent and the load starts, and the result arrives
     * later in adListener.onAdReady or onSdkError.
     */
    @Override
    public OnewayRewardedLoader exec() {
        if (adBean == null || TextUtils.isEmpty(adBean.getThirdAdsId())) {
            resetFlags();
            strategyModel.setError(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    107,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 107, "adId empty error"), true, adBean);
            LogUtils.error(tag, new ErrorInfo(107, "adId empty error"));
            adBean.setEvent("6", System.currentTimeMillis());
        } else {
            // A null rewardedAd here means init() was not called or its reflective construction
            // threw.
            if (rewardedAd != null) {
                if (callback != null) callback.onRequest(adBean);
                rewardedAd.loadAd();
            } else {
                resetFlags();
                strategyModel.setError(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        105,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), true, adBean);
                LogUtils.error(tag, new ErrorInfo(105, "ad api object null"));
                adBean.setEvent("6", System.currentTimeMillis());
            }
        }

        return this;
    }


    /**
     * Event "1" is recorded before the reflective lookup, so it is stored even when construction
     * then fails. A repeat call after success does nothing because rewardedAd is already set.
     */
    @Override
    public OnewayRewardedLoader init() {
        if (null == rewardedAd) {
            adBean.setEvent("1", System.currentTimeMillis());
            try {
                // Resolves channelPackage plus ".Ad.OWRewardedAd". For example,
                // "mobi.oneway.export" gives the imported OWRewardedAd, whose constructor takes
                // (Activity, String, OWRewardedAdListener).
                Constructor<?> instanceConstructor = getInstanceConstructor(
                        String.format("%s.%s", channelPackage, "Ad.OWRewardedAd"), Activity.class, String.class, OWRewardedAdListener.class);
                rewardedAd = (OWRewardedAd) instanceConstructor.newInstance(activity, adBean.getThirdAdsId(), adListener);

            } catch (ClassNotFoundException e) {
                // Every catch branch clears the flags, reports code 106 with a cause-specific
                // message, logs it, and records event "6".
                resetFlags();
                strategyModel.setError(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false, adBean);
                LogUtils.error(tag, new ErrorInfo(106, "No channel package at present " + e.getMessage()));

                adBean.setEvent("6", System.currentTimeMillis());
            } catch (NoSuchMethodException e) {
                resetFlags();
                strategyModel.setError(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false, adBean);
                LogUtils.error(tag, new ErrorInfo(106, "Channel interface error " + e.getMessage()));

                adBean.setEvent("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                resetFlags();
                strategyModel.setError(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false, adBean);
                LogUtils.error(tag, new ErrorInfo(106, "unknown error " + e.getMessage()));

                adBean.setEvent("6", System.currentTimeMillis());
            }
        }
        return this;
    }

    /**
     * Plays a cached ad on request from the strategy model. Ads that cannot be preloaded were
     * already shown in onAdReady, so nothing happens for them here.
     */
    @Override
    public OnewayRewardedLoader show() {
        if (rewardedAd != null && adBean != null) {
            //能提前预加载展示广告则展示广告
            if (adBean.isCanPreload()) {
                rewardedAd.show(activity);
            }
        }
        return this;
    }
}
