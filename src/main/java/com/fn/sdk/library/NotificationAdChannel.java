/*
 * Requests a notification ad from the Umeng union SDK by reflection and forwards the resulting
 * show, click and failure events to a NativeAdListener. init() probes UMConfigure.getInitStatus
 * and, if that succeeds, registers adCallback on the UmengAdCallback singleton. exec() then calls
 * loadNotificationAd with no arguments, and show() does nothing. The public onClicked, onFailure
 * and onShow methods do the same work as adCallback. Exposure is forwarded only when
 * strategyModel.isTaskYes agrees, and no close event is handled here.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.fn.sdk.api.AdCallback;
import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NotificationAdChannel extends AdStrategy<NotificationAdChannel> implements Showable<NotificationAdChannel> {

    private Activity activity;
    private NativeAdListener adListener;
    private AdBean adBean;
    private String logTag = "";

    private String positionName = "";
    private String businessType = "";
    private String slotId = "";

    /**
     * A private no-argument constructor, so instances always carry their activity, ids, bean and
     * listener.
     */
    private NotificationAdChannel() {
    }

    public NotificationAdChannel(Activity activity, String logTag, String positionName, String businessType, String slotId, AdBean adBean, NativeAdListener listener) {
        this.activity = activity;
        this.logTag = logTag;
        this.positionName = positionName;
        this.businessType = businessType;
        this.slotId = slotId;
        this.adBean = adBean;
        this.adListener = listener;
    }

    public void onClicked() {
        LogUtils.debug(logTag, "onAdClick");
        if (adListener != null) {
            adListener.onClick(adBean);
        }
    }

    public void onFailure(String errorMsg) {
        LogUtils.debug(logTag, "onAdFailed");
        // Code 107 goes to the strategy model, with 123 embedded in the formatted message.
        strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 123, errorMsg), true, adBean);
        LogUtils.error(logTag, new ErrorInfo(107, String.format("onInterstitialAdLoadError: on ad error, %d, %s", 123, errorMsg)));
    }

    public void onShow() {
        LogUtils.debug(logTag, "onInterstitialAdLoadSuccess");
        // A show the strategy model no longer accepts is logged but not reported as an exposure.
        if (strategyModel.isTaskYes(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
            if (adListener != null) {
                adListener.onExposure(adBean);
            }
        }
    }

    @Override
    public NotificationAdChannel init() {
        try {
            // 通过反射确认渠道 SDK 存在
            Method method_instance = getStaticMethod("com.umeng.commonsdk.UMConfigure", "getInitStatus");
            method_instance.invoke(null);
            // Skipped when the probe throws, so in that case no SDK event reaches adCallback.
            UmengAdCallback.getInstance().setAdCallback(adCallback);
        } catch (NoSuchMethodException | ClassNotFoundException e) {
            e.printStackTrace();
            strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false, adBean);
            LogUtils.error(logTag, new ErrorInfo(106, "No channel package at present " + e.getMessage()));
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false, adBean);
            LogUtils.error(logTag, new ErrorInfo(106, "unknown error " + e.getMessage()));
        }
        return this;
    }

    @Override
    public NotificationAdChannel exec() {
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 107, "adId empty error"), true, adBean);
            LogUtils.error(logTag, new ErrorInfo(107, "adId empty error"));
        } else {
            try {
                if (adListener != null) {
                    adListener.onRequest(adBean);
                }
                Method method = getStaticMethod("com.umeng.union.UMUnionSdk", "loadNotificationAd");
                method.invoke(null);
            } catch (Exception e) {
                strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false, adBean);
                LogUtils.error(logTag, new ErrorInfo(105, "ad api object null"));
            }
        }

        return this;
    }

    @Override
    public NotificationAdChannel show() {
        return this;
    }

    /**
     * Registered in init(); does the same work as the public onFailure, onClicked and onShow
     * above.
     */
    public final AdCallback adCallback = new AdCallback() {
        @Override
        public void onFailure(String errorMsg) {
            LogUtils.debug(logTag, "onAdFailed");
            strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 123, errorMsg), true, adBean);
            LogUtils.error(logTag, new ErrorInfo(107, String.format("onInterstitialAdLoadError: on ad error, %d, %s", 123, errorMsg)));
        }

        @Override
        public void onClicked() {
            LogUtils.debug(logTag, "onAdClick");
            if (adListener != null) {
                adListener.onClick(adBean);
            }
        }

        @Override
        public void onShow() {
            LogUtils.debug(logTag, "onInterstitialAdLoadSuccess");
            // The same strategy check as in onShow above, so a result the strategy no longer
            // accepts is not counted as an exposure.
            boolean isTaskYes = strategyModel.isTaskYes(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId());
            if (!isTaskYes) {
                return;
            }
            if (adListener != null) {
                adListener.onExposure(adBean);
            }
        }
    };
}
