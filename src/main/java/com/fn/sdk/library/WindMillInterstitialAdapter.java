/*
 * Runs an interstitial ad from a third-party SDK through the AdStrategy steps init, exec and show,
 * and forwards its events to a RewardVideoAdListener. init creates the SDK request and ad objects
 * by reflection, and exec registers the listener and requests a load. The listener then records
 * events on the AdBean, reports load errors to strategyModel, and notifies the callback of loads,
 * clicks, playback start and closes. A load that strategyModel still wants is shown immediately,
 * and a close triggers the next load, so the listener, not show, decides when the ad appears.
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

public class WindMillInterstitialAdapter extends AdStrategy<WindMillInterstitialAdapter> {

    /**
     * Set only by init through reflection. If it stays null, exec records error 105 instead of
     * loading.
     */
    private WMInterstitialAd interstitialAd;
    private Activity activity;
    private String logTag = "";
    private String sourceTag = "";
    private String sourceId = "";
    private String adPositionId = "";
    private AdBean adBean;
    /**
     * May be null, so each call to it is guarded.
     */
    private RewardVideoAdListener callback;

    /**
     * Leaves every field unset, so working instances come from the public constructor.
     */
    private WindMillInterstitialAdapter() {
    }

    /**
     * exec attaches this listener before loading. Its handlers rely on the fields the public
     * constructor sets.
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
                // Starting a new load on close means a later successful load will show the next ad
                // straight away through onInterstitialAdLoadSuccess.
                interstitialAd.loadAd();
            }

            LogUtils.debug(logTag, "onInterstitialAdClosed");

            if (callback != null) {
                callback.onClose(adBean);
            }
        }

        @Override
        public void onInterstitialAdLoadError(WindMillError windMillError, String s) {
            // Error 107 is recorded with the SDK's code and message in the formatted text. This
            // path passes true to setError, where the init and null-ad failures pass false.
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

            // Recorded before isTaskYes, so it is kept even when the load is no longer wanted.
            adBean.setEvent("22", System.currentTimeMillis());

            LogUtils.debug(logTag, "onInterstitialAdLoadSuccess");

            // When strategyModel rejects this channel, position and ad id combination, the loaded
            // ad is neither announced nor shown.
            if (strategyModel.isTaskYes(adBean.getChannelNumber(), adPositionId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                if (callback != null) {
                    callback.onLoaded(adBean);
                }

                // Unlike a deferred flow, the ad is shown here as soon as it is ready, with no
                // concurrency branch.
                if (interstitialAd != null && interstitialAd.isReady()) {
                    interstitialAd.show(activity, null);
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

            // Recorded when the SDK reports playback start, and then forwarded as onPlayStart.
            adBean.setEvent("2", System.currentTimeMillis());

            LogUtils.debug(logTag, "onInterstitialAdPlayStart");

            if (callback != null) {
                callback.onPlayStart(adBean);
            }
        }
    };

    /**
     * Stores the activity used both to construct and to show the ad, and the identifiers that
     * every error report uses.
     */
    public WindMillInterstitialAdapter(Activity ac, String tag, String sdkTag, String id, String positionId, AdBean ad, RewardVideoAdListener c) {
        activity = ac;

        logTag = tag;

        sourceTag = sdkTag;

        sourceId = id;

        adPositionId = positionId;

        adBean = ad;

        callback = c;
    }

    @Override
    public WindMillInterstitialAdapter exec() {
        // null counts as empty for TextUtils.isEmpty, so a missing ad id stops here as error 107
        // without contacting the SDK.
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
            // Null when init was skipped or its reflection threw, and that case is recorded as
            // error 105.
            if (interstitialAd != null) {
                // The listener goes on and onRequest fires before loadAd, so no load result can
                // arrive unheard.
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

        // Returns this so calls can be chained after init.
        return this;
    }

    @Override
    public WindMillInterstitialAdapter init() {
        // Builds the SDK objects only once, and later calls keep the existing ad.
        if (interstitialAd == null) {
            // Each reflection failure is recorded as error 106 and leaves interstitialAd null. The
            // message prefix separates a missing constructor, a missing class and a failure inside
            // construction.
            try {
                //上报事件
                adBean.setEvent("1", System.currentTimeMillis());

                // The request takes the third ad id and null for its second String argument and
                // its Map argument.
                Object mRequest = getInstanceConstructor(String.format("%s.%s",
                        "com.velrilio.sdk.interstitial", "WMInterstitialAdRequest"), String.class, String.class, Map.class).newInstance(adBean.getThirdAdsId(), null, null);

                // The ad constructor is found with the request's runtime class as its second
                // parameter type, and the result is cast to WMInterstitialAd.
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

        // Returns this whether or not the ad was created, so callers learn of failure only through
        // strategyModel and the AdBean event.
        return this;
    }

    @Override
    public WindMillInterstitialAdapter show() {
        // Returns without acting, because the load listener shows the ad itself.
        return this;
    }
}
