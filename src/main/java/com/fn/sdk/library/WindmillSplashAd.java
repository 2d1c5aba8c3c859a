/*
 * Adapts the Windmill splash SDK to the strategy framework, with each step reporting through
 * strategyModel, LogUtils and timestamped adBean events. init() must run first: it builds the
 * request and the WMSplashAd by reflection and passes the listener field into the constructor.
 * exec() then loads the ad without displaying it. On load success the ad is either shown at once
 * in the container or, for concurrent beans, handed to strategyModel's module list so a later
 * show() displays it. Exposure, click and close are forwarded to the BannerAdListener3 callback.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.splash.IWMSplashEyeAd;
import com.velrilio.sdk.splash.WMSplashAd;
import com.velrilio.sdk.splash.WMSplashAdListener;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * Windmill 开屏广告适配器
 */
public class WindmillSplashAd extends AdStrategy<WindmillSplashAd> {
    private Activity activity;
    private String tag = "";
    private String slotTag = "";
    private String extraInfo = "";
    private String slotId = "";
    private AdBean adBean;
    private ViewGroup container;
    private WMSplashAd splashAd;
    /**
     * Lets the anonymous listener pass this outer adapter to strategyModel.addModuleList.
     */
    private WindmillSplashAd self;
    private BannerAdListener3 callback;

    private WindmillSplashAd() {}

    public WindmillSplashAd(Activity activity, String tag, String slotTag, String extraInfo, ViewGroup container, String slotId, AdBean adBean, BannerAdListener3 callback) {
        this.tag = tag;
        this.slotTag = slotTag;
        this.extraInfo = extraInfo;
        this.activity = activity;
        this.container = container;
        this.slotId = slotId;
        this.adBean = adBean;
        this.callback = callback;
        self = this;
    }


    @Override
    public WindmillSplashAd exec() {
        // An empty third-party ad id is reported and stamped as event "6", and nothing loads;
        // adBean itself must be non-null here.
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "adId empty error"), true, adBean);
            LogUtils.error(tag, new ErrorInfo(107, "adId empty error"));
            adBean.setEvent("6", System.currentTimeMillis());
        } else if (null != splashAd) {
            if (null != callback) callback.onRequest(adBean);
            splashAd.loadAdOnly();
        } else {
            strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false, adBean);
            LogUtils.error(tag, new ErrorInfo(105, "ad api object null"));
            adBean.setEvent("6", System.currentTimeMillis());
        }
        return this;
    }

    @Override
    public WindmillSplashAd init() {
        // The request gets the ad id, the string "0" and a null map. The listener field is already
        // set when this runs, because field initializers run before the constructor body, so every
        // callback is wired at creation. On any reflection failure splashAd stays null, code 106
        // is reported and event "6" is stamped.
        if (null == splashAd) {
            try {
                adBean.setEvent("1", System.currentTimeMillis());
                Object splashAdRequest = getInstanceConstructor(String.format("%s.%s", "com.velrilio.sdk.splash", "WMSplashAdRequest"), String.class, String.class, Map.class).newInstance(adBean.getThirdAdsId(), String.valueOf(0), null);
                splashAd = (WMSplashAd) getInstanceConstructor(String.format("%s.%s", "com.velrilio.sdk.splash", "WMSplashAd"), Activity.class, splashAdRequest.getClass(), WMSplashAdListener.class).newInstance(activity, splashAdRequest, listener);
            } catch (NoSuchMethodException e) {
                strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false, adBean);
                LogUtils.error(tag, new ErrorInfo(106, "No channel package at present " + e.getMessage()));
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (ClassNotFoundException e) {
                strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false, adBean);
                LogUtils.error(tag, new ErrorInfo(106, "Channel interface error " + e.getMessage()));
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false, adBean);
                LogUtils.error(tag, new ErrorInfo(106, "unknown error " + e.getMessage()));
                adBean.setEvent("6", System.currentTimeMillis());
            }
        }
        return this;
    }


    @Override
    public WindmillSplashAd show() {
        // Used for concurrent beans whose loaded ad was placed in strategyModel's module list
        // instead of being shown on load.
        if (null != splashAd) splashAd.showAd(container);
        return this;
    }

    /**********************************Windmill适配器实现回调监听*********************************/
    private final WMSplashAdListener listener = new WMSplashAdListener() {
        @Override
        public void onSplashAdSuccessPresent(AdInfo adInfo) {
            adBean.setEvent("2", System.currentTimeMillis());
            LogUtils.debug(tag, "onSplashAdSuccessPresent");
            if (null != callback) callback.onExposure(adBean);
        }

        @Override
        public void onSplashAdSuccessLoad(String s) {
            adBean.setEvent("22", System.currentTimeMillis());
            LogUtils.debug(tag, "onSplashAdSuccessLoad");
            // The ad is acted on only when strategyModel.isTaskYes approves this channel, slot,
            // app id and ad id; callers hear onLoaded before any display decision.
            if (strategyModel.isTaskYes(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                if (null != callback) callback.onLoaded(adBean);
                // The else pairs with the isConcurrent check, not the null check: a null splashAd
                // does nothing, a non-concurrent bean shows at once, and a concurrent one is
                // queued for show().
                if (null != splashAd)
                    if (!adBean.isConcurrent) splashAd.showAd(container);
                    else strategyModel.addModuleList(self);
            }
        }

        @Override
        public void onSplashAdFailToLoad(WindMillError windMillError, String s) {
            // A load failure stamps event "6" and reports the SDK's own error code and message
            // under code 107.
            adBean.setEvent("6", System.currentTimeMillis());
            strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), windMillError.getErrorCode(), windMillError.getMessage()), true, adBean);
            LogUtils.error(tag, new ErrorInfo(107, String.format("onSplashAdFailToLoad: on ad error, %d, %s", windMillError.getErrorCode(), windMillError.getMessage())));
        }

        @Override
        public void onSplashAdClicked(AdInfo adInfo) {
            LogUtils.debug(tag, "onSplashAdClicked");
            if (null != callback) callback.onClick(adBean);
        }

        @Override
        public void onSplashClosed(AdInfo adInfo, IWMSplashEyeAd iwmSplashEyeAd) {
            LogUtils.debug(tag, "onSplashClosed");
            if (null != callback) callback.onClose(adBean);
        }
    };
}
