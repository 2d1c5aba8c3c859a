/*
 * Wraps a reward-video ad object created by reflection and drives it through an init, exec, show
 * sequence, reporting progress to a listener and to the shared strategy model. init must run
 * before exec, because exec reports error 105 when the FnReward instance is still null. exec
 * starts loading with rewardListener as callback. When the load completes, onLoad either shows the
 * ad at once or hands the adapter to the strategy model for later display, depending on whether
 * the ad data allows preloading. Every failure path reports through setError and stamps event "6"
 * on the ad data.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;
import com.dormelor.sdk.api.FnReward;
import com.dormelor.sdk.api.FnRewardListener;

import java.lang.reflect.InvocationTargetException;

public class RewardAdapter extends AdStrategy<RewardAdapter> implements Showable<RewardAdapter> {

    private FnReward rewardAd;
    private AdBean adBean;
    private String tag = "";
    private String appKey = "";
    private String sceneKey = "";
    private String slot = "";
    private Activity activity;
    private RewardAdListener listener;
    /**
     * Holds this adapter so the anonymous rewardListener, where this refers to the listener, can
     * pass the adapter itself to setRewardLoadTask.
     */
    private RewardAdapter self;

    private volatile boolean loaded = false;
    private volatile boolean exposed = false;

    private RewardAdapter() {
    }

    /**
     * The private no-argument constructor leaves every field unset, so this is the one to use.
     * Most methods read adBean directly, so it must not be null.
     */
    public RewardAdapter(Activity activity, String tag, String appKey, String sceneKey,
                                String slot, AdBean adBean, RewardAdListener listener) {
        this.activity = activity;
        this.tag = tag;
        this.appKey = appKey;
        this.sceneKey = sceneKey;
        this.slot = slot;
        this.adBean = adBean;
        this.listener = listener;
        self = this;
    }

    /**
     * Stamps event "1" on every call, then creates the channel object only while rewardAd is null.
     * Each reflective failure is reported as code 106 with a message that tells the cause apart,
     * and stamps event "6". rewardAd then stays null, which exec later reports as 105.
     */
    @Override
    public RewardAdapter init() {
        adBean.setEvent("1", System.currentTimeMillis());
        if (rewardAd == null) {
            try {
                // The class name joins the package name and a suffix, so a package name "p" yields
                // "p.api.FnReward".
                rewardAd = (FnReward) getInstanceConstructor(String.format("%s.%s", ChannelInfo2.getPackageName(),
                        "api.FnReward")).newInstance();

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                strategyModel.setError(adBean.getChannelNumber(), slot, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                        ErrorFormatter.error(
                                adBean.getChannelName(), adBean.getChannelNumber(),
                                106,
                                "No channel package at present " + e.getMessage()), false, adBean);

                adBean.setEvent("6", System.currentTimeMillis());
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                strategyModel.setError(adBean.getChannelNumber(), slot, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                        ErrorFormatter.error(
                                adBean.getChannelName(), adBean.getChannelNumber(),
                                106,
                                "Channel interface error " + e.getMessage()), false, adBean);

                adBean.setEvent("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
                strategyModel.setError(adBean.getChannelNumber(), slot, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                        ErrorFormatter.error(
                                adBean.getChannelName(), adBean.getChannelNumber(),
                                106,
                                "unknown error " + e.getMessage()), false, adBean);

                adBean.setEvent("6", System.currentTimeMillis());
            } catch (InstantiationException e) {
                // Unlike the branches above, this one does not print the stack trace before
                // reporting.
                strategyModel.setError(adBean.getChannelNumber(), slot, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                        ErrorFormatter.error(
                                adBean.getChannelName(), adBean.getChannelNumber(),
                                106,
                                "unknown error " + e.getMessage()), false, adBean);

                adBean.setEvent("6", System.currentTimeMillis());
            }
        }
        return this;
    }

    /**
     * Requires init first. With a non-empty third-party ad id and an existing ad object, it sends
     * onRequest and starts an asynchronous load whose outcome arrives in rewardListener, returning
     * without waiting. A missing object is reported as 105 with flag false. An empty id is
     * reported as 107 with flag true.
     */
    @Override
    public RewardAdapter exec() {
        if (adBean != null && !TextUtils.isEmpty(adBean.getThirdAdsId())) {
            if (rewardAd != null) {
                if (listener != null) listener.onRequest(adBean);
                rewardAd.load(activity, adBean.getThirdAdsId(), rewardListener);
            } else {
                strategyModel.setError(adBean.getChannelNumber(), slot, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105,
                        ErrorFormatter.error(
                                adBean.getChannelName(), adBean.getChannelNumber(),
                                105,
                                "ad api object null"), false, adBean);

                LogUtils.error(tag,
                        new ErrorInfo(105,
                                "ad api object null"));

                adBean.setEvent("6", System.currentTimeMillis());
            }
        } else {
            strategyModel.setError(adBean.getChannelNumber(), slot, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107,
                    ErrorFormatter.error(
                            adBean.getChannelName(), adBean.getChannelNumber(),
                            107,
                            "adId empty error"), true, adBean);

            LogUtils.error(tag,
                    new ErrorInfo(107,
                            "adId empty error"));

            adBean.setEvent("6", System.currentTimeMillis());
        }

        return this;
    }

    /**
     * Shows only if the ad object exists; it does not check whether a load has completed.
     */
    @Override
    public RewardAdapter show() {
        if (rewardAd != null) {
            rewardAd.show();
        }
        return this;
    }

    /**
     * 广告播放监听
     */
    public final FnRewardListener rewardListener = new FnRewardListener() {

        // Stamps event "22" and logs, then acts only if isTaskYes accepts this channel, slot and
        // id combination; otherwise the loaded ad is left alone. Without preloading, the listener
        // hears onLoaded and the ad is shown immediately. With preloading, the adapter is first
        // registered through setRewardLoadTask with IS_READ and 0L, and only then is onLoaded
        // sent.
        @Override
        public void onLoad() {
            adBean.setEvent("22", System.currentTimeMillis());
            LogUtils.debug(tag, "onLoad");
            if (strategyModel.isTaskYes(adBean.getChannelNumber(), slot, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                if (null != rewardAd) {

                    if (!adBean.isCanPreload()) {
                        Log.e("xxx", "2-1");
                        if (null != listener) listener.onLoaded(adBean);
                        rewardAd.show();
                    } else {
                        Log.e("xxx", "3-1");
                        strategyModel.setRewardLoadTask(self, RewardAdItem.ExpireType.IS_READ, 0L, adBean.getChannelNumber(),
                                slot, adBean.getThirdAppId(), adBean.getThirdAdsId());
                        if (null != listener) listener.onLoaded(adBean);
                    }

                } else {
                    // A load callback that finds no ad object is reported through setError with
                    // code 107, while the formatted message carries 110.
                    strategyModel.setError(adBean.getChannelNumber(), slot, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107,
                            ErrorFormatter.error(
                                    adBean.getChannelName(), adBean.getChannelNumber(),
                                    110,
                                    "onVideoReady: video ad no ready, try again"), true, adBean);
                }
            }
        }

        @Override
        public void onShow() {
            LogUtils.debug(tag, "onAdShow");
            if (null != listener) {
                listener.onShow(adBean);
            }
        }

        @Override
        public void onExpose() {
            adBean.setEvent("2", System.currentTimeMillis());
            LogUtils.debug(tag, "onExpose");
            if (null != listener) listener.onExpose(adBean);
        }

        // Reports to the strategy model with code 123, putting the channel's own code and detail
        // text into the formatted message, while the log entry uses 107. Event "6" is stamped
        // last.
        @Override
        public void onError(int code, String str, String detail) {
            String.format("code:%d, message:%s,detai:%s", code, str, detail);
            LogUtils.debug(tag, "onVideoError");
            strategyModel.setError(adBean.getChannelNumber(), slot, adBean.getThirdAppId(), adBean.getThirdAdsId(), 123,
                    ErrorFormatter.error(
                            adBean.getChannelName(), adBean.getChannelNumber(),
                            code,
                            detail), true, adBean);

            LogUtils.error(tag,
                    new ErrorInfo(107,
                            String.format("onError: on ad error, %d, %s", code, detail)));
            adBean.setEvent("6", System.currentTimeMillis());
        }

        @Override
        public void onComplete() {
            LogUtils.debug(tag, "onComplete");
            if (null != listener) listener.onComplete(adBean);
        }

        @Override
        public void onReward() {
            // Event "5" is stamped before the null check on listener, so it is recorded even when
            // no listener is set.
            adBean.setEvent("5", System.currentTimeMillis());
            LogUtils.debug(tag, "onReward");
            if (null != listener) listener.onReward(adBean);
        }

        @Override
        public void onClick() {
            LogUtils.debug(tag, "onAdClick");
            if (null != listener) listener.onClick(adBean);
        }

        @Override
        public void onClose() {
            LogUtils.debug(tag, "onAdClose");
            if (null != listener) {
                listener.onClose(adBean);
            }
        }
    };
}
