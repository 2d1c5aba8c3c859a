/*
 * Adapts one rewarded-video slot, through FnGdtRewardAd, to the SDK's bid-channel flow. The
 * constructor stores the slot, app and request ids, the AdBean and the listener. init then builds
 * and initialises the channel ad with this object as its callback listener, and exec starts the
 * request or reports why it cannot. The channel's callbacks report failures to the inherited
 * strategyModel, stamp events on the AdBean, and pass clicks, shows, closes, rewards and
 * completion on to the RewardAdListener. When the video is cached, the ad is either shown at once
 * or kept to be shown later through showAd, bindingShow or show.
 */
package com.fn.sdk.library;

import android.content.Context;
import android.text.TextUtils;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.gdt.listener.FnRewardVideoADListener;
import com.fn.sdk.gdt.moduleAd.FnGdtRewardAd;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class RewardVideoAdWrapper2 extends BidChannel<RewardVideoAdWrapper2> implements
        FnRewardVideoADListener,
        Showable<RewardVideoAdWrapper2> {
    private static final String TAG = "com.fn.sdk.library.ia";
    private String adSlotId = "";
    private AdBean adBean;
    private String logTag = "";
    private String appId = "";
    private String requestId = "";
    /**
     * Null until init succeeds, and null again after onADClose. exec and showAd test it before
     * use.
     */
    private FnGdtRewardAd gdtAd = null;
    private Context context;
    /**
     * Holds this same instance; onVideoCached passes it to setRewardLoadTask.
     */
    private RewardVideoAdWrapper2 selfRef;
    private RewardAdListener listener;
    /* ad info */
    private volatile boolean loaded = false;
    /**
     * Both flags are set by onADLoad and onVideoCached and cleared by resetFlags on error paths.
     * They are volatile so that a write from a callback thread is seen by other threads.
     */
    private volatile boolean videoCached = false;

    /**
     * Private, so every instance is built with the full argument list.
     */
    private RewardVideoAdWrapper2() {}

    public RewardVideoAdWrapper2(
            Context context,
            String tag,
            String adSlotId,
            String appId,
            String requestId,
            AdBean adBean,
            RewardAdListener adEventListener
    ) {
        this.context = context;
        this.logTag = tag;
        this.appId = appId;
        this.adSlotId = adSlotId;
        this.requestId = requestId;
        this.adBean = adBean;
        this.listener = adEventListener;
        /* 引用自己 */
        selfRef = RewardVideoAdWrapper2.this;
        resetFlags();
    }

    /* 重置标记 */
    private void resetFlags() {
        loaded = false;
        videoCached = false;
    }

    @Override
    public void adApiError() {
        /* Ad information failed, report */
        strategyModel.setBidError(
                adBean.getChannelNumber(),
                requestId,
                adBean.getThirdAppId(),
                adBean.getThirdAdsId(),
                105, /* 添加错误码 */
                ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"),
                false,
                adBean);
        LogUtils.error(logTag, new ErrorInfo(105, "ad api object null"));
        adBean.setEvent("6", System.currentTimeMillis());
    }

    @Override
    public void onADClick() {
        LogUtils.debug(logTag, "onADClick");
        if (null != listener) {
            listener.onClick(adBean);
        }
    }

    @Override
    public void onADClose() {
        LogUtils.debug(logTag, "onADClose");
        // Dropping the channel ad after close makes a later showAd do nothing. A later exec
        // reports 105 until init builds a new ad.
        if (null != gdtAd) {
            gdtAd = null;
        }
        if (null != listener) {
            listener.onClose(adBean);
        }
    }

    @Override
    public void onADExpose() {
        adBean.setEvent("2", System.currentTimeMillis());
        LogUtils.debug(logTag, "onADExpose");
        if (null != listener) {
            listener.onExpose(adBean);
        }
    }

    @Override
    public void onADLoad() {
        // loaded is set in every case. The log line appears only when strategyModel.isEvent
        // accepts this channel number, request id and third-party ids.
        loaded = true;
        if (strategyModel.isEvent(adBean.getChannelNumber(),
                requestId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
            LogUtils.debug(logTag, "onADLoad");
        }
    }

    @Override
    public void onADShow() {
        LogUtils.debug(logTag, "onADShow");
        if (null != listener) {
            listener.onShow(adBean);
        }
    }

    @Override
    public void onError(int code, String message) {
        // A channel failure clears the flags. The bid error is filed under code 107, while the
        // formatted text keeps the channel's own code and message.
        resetFlags();
        /* Ad information failed, report */
        strategyModel.setBidError(
                adBean.getChannelNumber(),
                requestId,
                adBean.getThirdAppId(),
                adBean.getThirdAdsId(),
                107,
                ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), code, message),
                true,
                adBean);
        LogUtils.error(logTag, new ErrorInfo(107, String.format("[%s] onNoAD: on ad error, %d, %s", logTag,
                code, message)));
        adBean.setEvent("6", System.currentTimeMillis());
    }

    @Override
    public void onRequest() {
        if (null != listener) {
            listener.onRequest(adBean);
        }
    }

    @Override
    public void onReward(Map<String, Object> map) {
        adBean.setEvent("5", System.currentTimeMillis());
        LogUtils.debug(logTag, "onReward");
        if (null != listener) {
            listener.onReward(adBean);
        }
    }

    @Override
    public void onVideoCached() {
        // videoCached is set before the validity check, so it stays true even when the cached ad
        // turns out not to be valid.
        videoCached = true;
        if (strategyModel.isEvent(adBean.getChannelNumber(), requestId,
                adBean.getThirdAppId(), adBean.getThirdAdsId())) {
            LogUtils.debug(logTag, "onVideoCached");
        }
        // Only a cached ad that is still valid goes on. Otherwise the else branch reports 105 the
        // same way adApiError does.
        if (null != gdtAd.rewardVideoAD && gdtAd.rewardVideoAD.isValid()) {
            adBean.setEvent("22", System.currentTimeMillis());
            // When isTaskYes accepts the ids, a bean that cannot preload is announced and shown at
            // once. A bean that can preload is registered as a reward load task with
            // ExpireType.TIME and 0, and display is left to showAd.
            if (strategyModel.isTaskYes(adBean.getChannelNumber(), requestId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                if (!adBean.isCanPreload()) {
                    if (null != listener) {
                        listener.onLoaded(adBean);
                    }
                    gdtAd.show();
                } else {
                    strategyModel.setRewardLoadTask(selfRef, RewardAdItem.ExpireType.TIME, 0,
                            adBean.getChannelNumber(), requestId, adBean.getThirdAppId(), adBean.getThirdAdsId());
                    if (null != listener) {
                        listener.onLoaded(adBean);
                    }
                }
            }
            // The eCPM is offered to the module list only when strategyModel is a SafeAdTask. This
            // happens whether or not isTaskYes accepted the ids.
            if (strategyModel instanceof SafeAdTask) {
                strategyModel.addModuleList(gdtAd.rewardVideoAD.getECPM(), requestId, adBean,
                        RewardVideoAdWrapper2.this);
            }
        } else {
            /* Ad information failed, report */
            strategyModel.setBidError(
                    adBean.getChannelNumber(),
                    requestId,
                    adBean.getThirdAppId(),
                    adBean.getThirdAdsId(),
                    105, /* 添加错误码 */
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 105,
                            "ad api object null"),
                    false, adBean);
            LogUtils.error(logTag, new ErrorInfo(105, "ad api object null"));
            adBean.setEvent("6", System.currentTimeMillis());
        }

    }

    @Override
    public void onVideoComplete() {
        LogUtils.debug(logTag, "onVideoComplete");
        if (null != listener) {
            listener.onComplete(adBean);
        }
    }

    public void showAd() {
        // Does nothing unless the channel ad exists and is still valid, so a call after close or
        // expiry has no effect.
        if (null != this.gdtAd && null != this.gdtAd.rewardVideoAD && this.gdtAd.rewardVideoAD.isValid()) {
            this.gdtAd.rewardVideoAD.showAD();
        }
    }


    @Override
    public RewardVideoAdWrapper2 bindingShow(boolean bind, int showFlag, int viewId) {
        // Shows only when bind is true; in both cases the method returns this for chaining.
        if (bind) {
            showAd();
        }
        return this;
    }

    @Override
    public RewardVideoAdWrapper2 exec() {
        // The checks run in order. An empty third-party ad id fails with 107 before gdtAd is
        // looked at, so a missing id is reported even after a successful init.
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            resetFlags();
            strategyModel.setBidError(
                    adBean.getChannelNumber(),
                    requestId,
                    adBean.getThirdAppId(),
                    adBean.getThirdAdsId(),
                    107,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 107, "adId empty error"),
                    true,
                    adBean);
            LogUtils.error(new ErrorInfo(107, "adId empty error"), true);
            adBean.setEvent("6", System.currentTimeMillis());
        } else if (null != gdtAd) {
            // Hands the request to the channel ad. Results come back through the callback methods
            // of this class.
            gdtAd.exec();
        } else {
            // Reached when init() was never called or the constructor or its init threw, leaving gdtAd null.
            resetFlags();
            /* Ad information failed, report */
            strategyModel.setBidError(
                    adBean.getChannelNumber(),
                    requestId,
                    adBean.getThirdAppId(),
                    adBean.getThirdAdsId(),
                    105, /* 添加错误码 */
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 105,
                            "ad api object null"),
                    false,
                    adBean);
            LogUtils.error(logTag, new ErrorInfo(105, "ad api object null"));
            adBean.setEvent("6", System.currentTimeMillis());
        }
        return this;
    }

    @Override
    public RewardVideoAdWrapper2 init() {
        /* Start to initial Rewarded video ad*/
        if (null == gdtAd) {
            // gdtAd is assigned only after init() succeeds. If init() throws, the field stays null, so
            // a later init() retries and exec() reports 105.
            try {
                // Event "1" is stamped before construction, so it is recorded even when the
                // channel ad fails to build.
                adBean.setEvent("1", System.currentTimeMillis());
                FnGdtRewardAd ad = new FnGdtRewardAd(context,
                        appId,
                        adBean.getThirdAdsId(),
                        RewardVideoAdWrapper2.this);
                // Assignment waits until ad.init() returns normally.
                ad.init();
                gdtAd = ad;
            } catch (ClassNotFoundException e) {
                resetFlags();
                /* Channel package failed */
                strategyModel.setBidError(
                        adBean.getChannelNumber(),
                        requestId,
                        adBean.getThirdAppId(),
                        adBean.getThirdAdsId(),
                        106, /* 添加错误码 */
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106,
                                "No channel package at present " + e.getMessage()),
                        false,
                        adBean);
                LogUtils.error(logTag, new ErrorInfo(106, "No channel package at present " + e.getMessage()));
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (NoSuchMethodException e) {
                resetFlags();
                /* The channel interface exists */
                strategyModel.setBidError(
                        adBean.getChannelNumber(),
                        requestId,
                        adBean.getThirdAppId(),
                        adBean.getThirdAdsId(),
                        106, /* 添加错误码 */
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106,
                                "Channel interface error " + e.getMessage()),
                        false,
                        adBean);
                LogUtils.error(logTag, new ErrorInfo(106, "Channel interface error " + e.getMessage()));
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException e) {
                resetFlags();
                /* Channel initial failed */
                strategyModel.setBidError(
                        adBean.getChannelNumber(),
                        requestId,
                        adBean.getThirdAppId(),
                        adBean.getThirdAdsId(),
                        106, /* 添加错误码 */
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106,
                                "unknown error " + e.getMessage()),
                        false,
                        adBean);
                LogUtils.error(logTag, new ErrorInfo(106, "unknown error " + e.getMessage()));
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (InstantiationException e) {
                resetFlags();
                /* Class initial Error */
                strategyModel.setBidError(
                        adBean.getChannelNumber(),
                        requestId,
                        adBean.getThirdAppId(),
                        adBean.getThirdAdsId(),
                        106, /* 添加错误码 */
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "class init error " + e.getMessage()),
                        false,
                        adBean);
                LogUtils.error(logTag, new ErrorInfo(106, "class init error " + e.getMessage()));
                adBean.setEvent("6", System.currentTimeMillis());
            }
        }
        return this;
    }

    @Override
    public RewardVideoAdWrapper2 show() {
        // Same as showAd, but returns this so calls can be chained.
        showAd();
        return this;
    }
}
