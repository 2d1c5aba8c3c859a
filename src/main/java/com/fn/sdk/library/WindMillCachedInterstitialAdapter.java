/*
 * Wraps an interstitial ad from a third-party SDK in the AdStrategy steps init, exec and show, and
 * reports its progress to a NativeAdListener. init builds the SDK request and ad objects by
 * reflection, and exec attaches the listener and starts a load. The listener then records events
 * on the AdBean, reports load errors to strategyModel, and forwards clicks, closes, caching and
 * exposure to the callback. After a load that strategyModel still wants, a concurrent AdBean hands
 * this adapter to strategyModel, and any other AdBean shows the ad at once. Closing the ad starts
 * the next load with the same listener still attached.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.interstitial.WMInterstitialAd;
import com.velrilio.sdk.interstitial.WMInterstitialAdListener;
import com.velrilio.sdk.models.AdInfo;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class WindMillCachedInterstitialAdapter extends AdStrategy<WindMillCachedInterstitialAdapter> {

    /**
     * Only init creates this, by reflection. It stays null if a class or constructor cannot be
     * found, and exec then records that as error 105.
     */
    private WMInterstitialAd interstitialAd;
    private Activity activity;
    private String logTag = "";
    private String sourceTag = "";
    private String sourceId = "";
    private String adPositionId = "";
    private AdBean adBean;
    /**
     * May be null, so every forward to it is guarded.
     */
    private NativeAdListener callback;
    /**
     * Holds this adapter so the anonymous listener can pass the adapter itself, not the listener,
     * to strategyModel.addModuleList.
     */
    private WindMillCachedInterstitialAdapter self;

    /**
     * Leaves every field unset, so usable instances come from the public constructor.
     */
    private WindMillCachedInterstitialAdapter() {
    }

    /**
     * exec registers this listener on the SDK ad. Every handler reads the adapter's fields and the
     * shared strategyModel.
     */
    private final WMInterstitialAdListener adListener = new WMInterstitialAdListener() {
        @Override
        public void onInterstitialAdClicked(AdInfo adInfo) {
            LogUtils.debug(logTag, "onInterstitialAdClicked");

            if (callback != null) {
                callback.onClick(adBean);
            }
        }

        @Override
        public void onInterstitialAdClosed(AdInfo adInfo) {
            //关闭后加载下一条广告
            if (interstitialAd != null) {
                // Reloading keeps a fresh ad coming. The same listener stays attached, so
                // onInterstitialAdLoadSuccess runs again for the next ad.
                interstitialAd.loadAd();
            }

            LogUtils.debug(logTag, "onInterstitialAdClosed");

            if (callback != null) {
                callback.onClose(adBean);
            }
        }

        @Override
        public void onInterstitialAdLoadError(WindMillError windMillError, String s) {
            // The SDK's own error code and message go into the formatted text, while the recorded
            // code is 107. This path passes true to setError, where the init and null-ad failures
            // pass false.
            LogUtils.debug(logTag, "onInterstitialAdLoadError");

            // 收集错误类型
            strategyModel.setError(adBean.getChannelNumber(), adPositionId,
                    adBean.getThirdAppId(), adBean.getThirdAdsId(), 107,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), windMillError.getErrorCode(), windMillError.getMessage()), true, adBean);

            //上报error
            LogUtils.error(logTag, new ErrorInfo(107,
                    String.format("onInterstitialAdLoadError: on ad error, %d, %s", windMillError.getErrorCode(), windMillError.getMessage())));

            //上报事件
            adBean.setEvent("6", System.currentTimeMillis());
        }

        @Override
        public void onInterstitialAdLoadSuccess(String s) {

            // Recorded before the strategy check, so the event is kept even when strategyModel no
            // longer wants this load.
            adBean.setEvent("22", System.currentTimeMillis());

            LogUtils.debug(logTag, "onInterstitialAdLoadSuccess");

            // isTaskYes decides from channel number, position id, third app id and ad id. When it
            // returns false, nothing is forwarded, registered or shown.
            if (strategyModel.isTaskYes(adBean.getChannelNumber(), adPositionId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                if (callback != null) {
                    callback.onCached(adBean);
                }

                // A concurrent AdBean registers this adapter with strategyModel and leaves showing
                // to a later show call. Any other AdBean shows the ad right here if the SDK
                // reports it ready.
                if (adBean.isConcurrent) {
                    strategyModel.addModuleList(self);
                } else {
                    //缓存直接展示
                    if (interstitialAd != null && interstitialAd.isReady()) {
                        interstitialAd.show(activity, null);
                    }
                }
            }
        }

        @Override
        public void onInterstitialAdPlayEnd(AdInfo adInfo) {
            LogUtils.debug(logTag, "onInterstitialAdPlayEnd");
        }

        @Override
        public void onInterstitialAdPlayError(WindMillError windMillError, String s) {
            LogUtils.debug(logTag, "onInterstitialAdPlayError");
        }

        @Override
        public void onInterstitialAdPlayStart(AdInfo adInfo) {

            // Exposure is recorded and forwarded when playback starts, not when the ad loads.
            adBean.setEvent("2", System.currentTimeMillis());

            LogUtils.debug(logTag, "onInterstitialAdPlayStart");

            if (callback != null) {
                callback.onExposure(adBean);
            }
        }
    };

    /**
     * The activity given here is used both to construct the SDK ad in init and to show it. The
     * position id and AdBean feed every error report.
     */
    public WindMillCachedInterstitialAdapter(Activity ac, String tag, String sdkTag, String id, String positionId, AdBean ad, NativeAdListener c) {
        activity = ac;

        logTag = tag;

        sourceTag = sdkTag;

        sourceId = id;

        adPositionId = positionId;

        adBean = ad;

        callback = c;

        self = this;
    }

    @Override
    public WindMillCachedInterstitialAdapter exec() {
        // TextUtils.isEmpty treats null as empty too, so a missing ad id is rejected before the
        // SDK is touched and recorded as error 107.
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            // 收集错误类型
            strategyModel.setError(adBean.getChannelNumber(), adPositionId,
                    adBean.getThirdAppId(), adBean.getThirdAdsId(), 107,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 107, "adId empty error"), true, adBean);

            //上报error
            LogUtils.error(logTag, new ErrorInfo(107, "adId empty error"));

            //上报事件
            adBean.setEvent("6", System.currentTimeMillis());
        } else {
            // Null here means init was not called or its reflection failed, and that case is
            // recorded as error 105.
            if (interstitialAd != null) {
                // The listener is attached and onRequest fires before loadAd, so the callback
                // hears of the request before any load result can arrive.
                interstitialAd.setInterstitialAdListener(adListener);

                if (callback != null) {
                    callback.onRequest(adBean);
                }

                interstitialAd.loadAd();
            } else {
                // 收集错误类型
                strategyModel.setError(adBean.getChannelNumber(), adPositionId,
                        adBean.getThirdAppId(), adBean.getThirdAdsId(), 105,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(),
                                105, "ad api object null"), false, adBean);

                //上报error
                LogUtils.error(logTag, new ErrorInfo(105, "ad api object null"));

                //上报事件
                adBean.setEvent("6", System.currentTimeMillis());
            }
        }

        // Returning this lets calls chain, for example init() then exec().
        return this;
    }

    @Override
    public WindMillCachedInterstitialAdapter init() {
        // Repeated calls reuse the existing ad instead of building another.
        if (interstitialAd == null) {
            // Any reflection failure leaves interstitialAd null and is recorded as error 106. The
            // message prefix tells a missing constructor, a missing class and a failure during
            // construction apart.
            try {
                //上报事件
                adBean.setEvent("1", System.currentTimeMillis());

                // The request is built from the third ad id, with null for its second String
                // argument and its Map argument.
                Object mRequest = getInstanceConstructor(String.format("%s.%s",
                        "com.velrilio.sdk.interstitial", "WMInterstitialAdRequest"), String.class, String.class, Map.class).newInstance(adBean.getThirdAdsId(), null, null);

                // The ad constructor is looked up with the request's runtime class as its second
                // parameter type.
                interstitialAd = (WMInterstitialAd) getInstanceConstructor(String.format("%s.%s",
                        "com.velrilio.sdk.interstitial", "WMInterstitialAd"), Activity.class, mRequest.getClass()).newInstance(activity, mRequest);
            } catch (NoSuchMethodException e) {
                // 收集错误类型
                strategyModel.setError(adBean.getChannelNumber(), adPositionId,
                        adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(),
                                106, "Channel interface error " + e.getMessage()), false, adBean);

                //上报事件
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (ClassNotFoundException e) {
                // 收集错误类型
                strategyModel.setError(adBean.getChannelNumber(), adPositionId,
                        adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(),
                                106, "No channel package at present " + e.getMessage()), false, adBean);

                //上报事件
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                // 收集错误类型
                strategyModel.setError(adBean.getChannelNumber(), adPositionId,
                        adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(),
                                106, "unknown error " + e.getMessage()), false, adBean);

                //上报事件
                adBean.setEvent("6", System.currentTimeMillis());
            }
        }

        return this;
    }

    @Override
    public WindMillCachedInterstitialAdapter show() {
        // Only a ready ad is shown. Before a load succeeds this returns without effect.
        if (interstitialAd != null && interstitialAd.isReady()) {
            interstitialAd.show(activity, null);
        }

        return this;
    }
}
