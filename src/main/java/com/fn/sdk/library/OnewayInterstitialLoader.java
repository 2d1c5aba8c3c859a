/*
 * Wraps one Oneway interstitial ad for the strategy layer. init() builds the SDK ad object by
 * reflection, then exec() asks it to load, and both report failures to strategyModel and adBean.
 * The SDK answers through adListener: readiness is checked with strategyModel.isTaskYes and then
 * either shows the ad at once or hands this loader to the model. Show, click and close events are
 * forwarded to the NativeAdListener. Call init() before exec(), because exec() reports a 105 error
 * when no SDK object exists yet.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import mobi.oneway.export.Ad.OWInterstitialAd;
import mobi.oneway.export.AdListener.OWInterstitialAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

/**
 * Description oneway的插屏分装类
 **/
public class OnewayInterstitialLoader extends AdStrategy<OnewayInterstitialLoader> {

    private String tag = "";
    private String slotId = "";
    private String channelPackage = "";
    private String placementId = "";
    private AdBean adBean;
    private NativeAdListener callback;
    /**
     * Stays null until init() builds it by reflection; exec(), show() and onAdReady all check for
     * null before using it.
     */
    private OWInterstitialAd interstitialAd;
    private Activity activity;
    /**
     * Points back at this loader so the anonymous adListener can pass the outer object to
     * strategyModel.addModuleList, since "this" inside the listener is the listener itself.
     */
    private OnewayInterstitialLoader selfRef;

    private OnewayInterstitialLoader() {
    }

    public OnewayInterstitialLoader(final Activity paramActivity, final String paramTag,
                                    final String paramSlotId,
                                    final String paramChannelPackage,
                                    final String paramPlacementId,
                                    final AdBean paramAdBean,
                                    final NativeAdListener paramCallback) {
        this.activity = paramActivity;
        this.tag = paramTag;
        this.slotId = paramSlotId;
        this.channelPackage = paramChannelPackage;
        this.placementId = paramPlacementId;
        this.adBean = paramAdBean;
        this.callback = paramCallback;
        this.selfRef = this;

    }

    /**
     * Built as a field initializer, so it already exists when init() passes it to the SDK
     * constructor. It reads adBean, callback and interstitialAd only when a callback fires.
     */
    private final OWInterstitialAdListener adListener = new OWInterstitialAdListener() {
        @Override
        public void onAdClose(String placementId, OnewayAdCloseType type) {
            LogUtils.debug(tag, "onAdClose");
            if (callback != null) {
                callback.onClose(adBean);
            }
        }

        // Reports error code 107 with the SDK message s to the shared strategy model, logs it, and
        // records event "6" on adBean; the callback is not notified.
        @Override
        public void onSdkError(OnewaySdkError onewaySdkError, String s) {
            strategyModel.setError(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    107,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 107, s), true, adBean);
            LogUtils.error(tag, new ErrorInfo(
                    107,
                    String.format("onSdkError: on ad error, %d, %s", 107, s)));
            adBean.setEvent("6", System.currentTimeMillis());
        }

        @Override
        public void onAdShow(String placementId) {
            LogUtils.debug(tag, "onAdShow");
            if (callback != null) {
                callback.onExposure(adBean);
            }
        }

        @Override
        public void onAdClick(String placementId) {
            LogUtils.debug(tag, "onAdClick");
            if (callback != null) {
                callback.onClick(adBean);
            }
        }

        // Event "22" is recorded every time the SDK reports ready, even when isTaskYes rejects the
        // ad and nothing else happens.
        @Override
        public void onAdReady() {
            adBean.setEvent("22", System.currentTimeMillis());

            // The ad is delivered only if the strategy model accepts this channel, placement, app
            // id and ad id; otherwise the ready ad is ignored.
            if (strategyModel.isTaskYes(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                if (callback != null) {
                    callback.onCached(adBean);
                }
                //如果是非并行请求,展示广告
                if (!adBean.isConcurrent) {
                    // In the non-concurrent case the ad is shown here directly, and onOpen fires
                    // only when it is both present and ready.
                    if (interstitialAd != null && interstitialAd.isReady()) {
                        interstitialAd.show(activity);
                        //展示广告统计
                        if (callback != null) {
                            callback.onOpen(adBean);
                        }
                    }

                } else {
                    // In concurrent mode the loader is not shown here; it is handed to the
                    // strategy model instead.
                    strategyModel.addModuleList(selfRef);
                }

            }
        }

        @Override
        public void onAdFinish(String placementId, OnewayAdCloseType type, String s) {
            LogUtils.debug(tag, "onAdFinish");
        }
    };

    /**
     * There are three outcomes: a missing ad id gives error 107, an SDK object from init() gives a
     * load request, and no SDK object gives error 105.
     */
    @Override
    public OnewayInterstitialLoader exec() {
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            strategyModel.setError(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    107,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 107, "adId empty error"), true, adBean);
            LogUtils.error(tag, new ErrorInfo(107, "adId empty error"));
            adBean.setEvent("6", System.currentTimeMillis());
        } else if (interstitialAd != null) {
            // onRequest is reported just before loadAd(), so the callback sees the request only
            // when a load actually starts.
            if (callback != null) callback.onRequest(adBean);
            interstitialAd.loadAd();
        } else {
            // This path is reached when init() was never called or its reflective construction
            // failed.
            strategyModel.setError(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    105,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false, adBean);
            LogUtils.error(tag, new ErrorInfo(105, "ad api object null"));
            adBean.setEvent("6", System.currentTimeMillis());
        }
        return this;
    }

    /**
     * Builds the SDK object only once; a repeat call keeps the existing instance. Each reflective
     * failure is reported as code 106 with a message that tells apart a missing class, a missing
     * constructor and other errors, and then event "6" is recorded.
     */
    @Override
    public OnewayInterstitialLoader init() {
        if (null == interstitialAd) {
            try {
                adBean.setEvent("1", System.currentTimeMillis());
                // The class name is built from channelPackage. For example, "mobi.oneway.export"
                // gives "mobi.oneway.export.Ad.OWInterstitialAd", the imported class, and the
                // constructor is looked up by the signature (Activity, String,
                // OWInterstitialAdListener).
                Constructor<?> instanceConstructor = getInstanceConstructor(
                        String.format("%s.%s", channelPackage, "Ad.OWInterstitialAd"), Activity.class, String.class, OWInterstitialAdListener.class);
                // The third-party ad id becomes the SDK placement, and adListener receives every
                // SDK callback for this object.
                interstitialAd = (OWInterstitialAd) instanceConstructor.newInstance(activity, adBean.getThirdAdsId(), adListener);
            } catch (NoSuchMethodException e) {
                strategyModel.setError(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false, adBean);
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (ClassNotFoundException e) {
                strategyModel.setError(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false, adBean);
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                strategyModel.setError(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false, adBean);
                adBean.setEvent("6", System.currentTimeMillis());
            }
        }
        return this;
    }


    /**
     * Used by the strategy model for ads it is holding; the SDK show call runs only when the ad
     * object exists and reports ready.
     */
    @Override
    public OnewayInterstitialLoader show() {
        if (interstitialAd != null && interstitialAd.isReady()) {
            interstitialAd.show(activity);
        }
        if (callback != null) {
            callback.onOpen(adBean);
        }
        return this;
    }
}
