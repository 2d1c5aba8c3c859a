/*
 * Wraps one Oneway splash ad that is drawn into a caller-supplied ViewGroup. init() sends
 * onRequest and builds the SDK object by reflection, and exec() then calls loadSplashAd(). When
 * the SDK reports ready and strategyModel.isTaskYes accepts the ad, onLoaded is sent and the
 * splash is shown in the container at once, unless the request is concurrent. In that case this
 * loader is registered with the model and shown later through show(). The end of the splash is
 * reported to the callback as onClose.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import mobi.oneway.export.Ad.OWSplashAd;
import mobi.oneway.export.AdListener.OWSplashAdListener;
import mobi.oneway.export.enums.OnewaySdkError;

/**
 * Description oneway的开屏分装类
 **/
public class OnewaySplashLoader extends AdStrategy<OnewaySplashLoader> {

    private String tag = "";
    private String slotId = "";
    private String channelPackage = "";
    private AdBean adBean;
    /**
     * Set only by init(); exec(), show() and onAdReady check for null before using it.
     */
    private OWSplashAd splashAd;
    /**
     * The view that showSplashAd draws into, used both for a direct show in onAdReady and for a
     * later show().
     */
    private ViewGroup container;
    private String placementId = "";
    private Activity activity;
    /**
     * Refers to the outer loader so the anonymous listener can register it with
     * strategyModel.addModuleList.
     */
    private OnewaySplashLoader self;
    private BannerAdListener3 callback;

    private OnewaySplashLoader() {
    }

    public OnewaySplashLoader(final Activity activity,
                              final String tag, final String slotId,
                              final String channelPackage, final ViewGroup container,
                              final String placementId,
                              final AdBean adBean, final BannerAdListener3 callback) {
        this.tag = tag;
        this.slotId = slotId;
        this.channelPackage = channelPackage;
        this.activity = activity;
        this.container = container;
        this.placementId = placementId;
        this.adBean = adBean;
        this.callback = callback;
        self = this;
    }

    /**
     * Created as a field initializer, so it exists before init() passes it to the SDK constructor.
     */
    private final OWSplashAdListener adListener = new OWSplashAdListener() {

        // Reports code 107 with the SDK message, logs it and records event "6"; the callback is
        // not notified of the failure.
        @Override
        public void onAdError(OnewaySdkError sdkError, String s) {
            strategyModel.setError(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    107,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 107, s), true, adBean);

            LogUtils.error(tag, new ErrorInfo(
                    107,
                    String.format("onAdError: on ad error, %d, %s", 107, s)));

            adBean.setEvent("6", System.currentTimeMillis());

        }

        @Override
        public void onAdReady() {
            LogUtils.debug(tag, "onAdReady");
            // Delivery happens only when the strategy model accepts this channel, placement, app
            // id and ad id.
            if (strategyModel.isTaskYes(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                if (callback != null) {
                    callback.onLoaded(adBean);
                }
                if (splashAd != null) {
                    // A non-concurrent request shows the splash right away; a concurrent one is
                    // handed to the model to show later.
                    if (!adBean.isConcurrent) {
                        splashAd.showSplashAd(container);
                    } else {
                        strategyModel.addModuleList(self);
                    }
                }
            }
            // Recorded after the delivery logic and outside the isTaskYes check, so it is stored
            // for every ready callback.
            adBean.setEvent("22", System.currentTimeMillis());
        }

        // The SDK end-of-splash event is passed to the callback as a close.
        @Override
        public void onAdFinish() {
            LogUtils.debug(tag, "onAdFinish");
            if (callback != null) {
                callback.onClose(adBean);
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
        public void onAdShow() {
            adBean.setEvent("2", System.currentTimeMillis());
            LogUtils.debug(tag, "onAdShow");
            if (callback != null) {
                callback.onExposure(adBean);
            }
        }


    };

    /**
     * A missing ad id is reported as 107 and a missing SDK object as 105, each followed by event
     * "6"; otherwise the load is started.
     */
    @Override
    public OnewaySplashLoader exec() {
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            strategyModel.setError(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    107,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "adId empty error"), true, adBean);
            LogUtils.error(tag, new ErrorInfo(107, "adId empty error"));
            adBean.setEvent("6", System.currentTimeMillis());
        } else if (splashAd != null) {
            // onRequest is not sent here because init() already sent it before creating the SDK
            // object.
            splashAd.loadSplashAd();
        } else {
            // This path is reached when init() was skipped or its reflective construction failed.
            strategyModel.setError(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    105,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false, adBean);
            LogUtils.error(tag, new ErrorInfo(105, "ad api object null"));
            adBean.setEvent("6", System.currentTimeMillis());
        }

        return this;
    }

    /**
     * The SDK object is built once; later calls keep it. Each catch reports code 106 with a
     * cause-specific message, logs it and records event "6".
     */
    @Override
    public OnewaySplashLoader init() {
        if (null == splashAd) {
            try {
                adBean.setEvent("1", System.currentTimeMillis());
                Constructor<?> instanceConstructor = getInstanceConstructor(
                        String.format("%s.%s", channelPackage, "Ad.OWSplashAd"), Activity.class, String.class, OWSplashAdListener.class);
                // onRequest fires after the constructor lookup succeeds but before the instance is
                // created, so a failing newInstance still follows a request notice.
                if (callback != null) callback.onRequest(adBean);
                // With channelPackage "mobi.oneway.export", the class loaded is the imported
                // OWSplashAd, built with the activity, the third-party ad id and adListener.
                splashAd = (OWSplashAd) instanceConstructor.newInstance(activity, adBean.getThirdAdsId(), adListener);
            } catch (NoSuchMethodException e) {
                strategyModel.setError(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false, adBean);
                LogUtils.error(tag, new ErrorInfo(106, "Channel interface error " + e.getMessage()));
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (ClassNotFoundException e) {
                strategyModel.setError(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false, adBean);
                LogUtils.error(tag, new ErrorInfo(106, "No channel package at present " + e.getMessage()));
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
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
     * Used for splash ads the strategy model holds after a concurrent load; it draws into the same
     * container given to the constructor.
     */
    @Override
    public OnewaySplashLoader show() {
        if (splashAd != null) {
            splashAd.showSplashAd(container);
        }
        return this;
    }
}
