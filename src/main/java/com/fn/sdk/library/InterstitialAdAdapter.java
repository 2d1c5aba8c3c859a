/*
 * Wraps an InterstitialAdLoader so the inherited strategyModel can drive it through init, exec and
 * show. init creates the loader reflectively from sdkPackage. exec builds an interstitial slot
 * from the AdBean, attaches the load and interaction listeners, and starts loading. After a load
 * that strategyModel.isTaskYes accepts, a non-concurrent bean is shown at once, while a concurrent
 * one hands the adapter to strategyModel. Setup and load errors go to strategyModel.setError, and
 * SDK events are forwarded to the NativeAdListener.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.cloudcode.AdLoadListener;
import com.alibaba.sdk.android.cloudcode.AdSlot;
import com.alibaba.sdk.android.cloudcode.AdSlotType;
import com.alibaba.sdk.android.cloudcode.InterstitialAdLoader;
import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;

public class InterstitialAdAdapter extends AdStrategy<InterstitialAdAdapter> {

    /**
     * Holds this adapter so the anonymous AdLoadListener can pass it to addModuleList; inside that
     * listener a bare this would refer to the listener.
     */
    private InterstitialAdAdapter self;
    private Activity activity;
    private String logTag = "";
    private String channelTag = "";
    private String sdkPackage = "";
    private String placementId = "";
    private AdBean adBean;
    private NativeAdListener callback;
    private InterstitialAdLoader adLoader;

    /**
     * Created once per adapter and attached in exec. Maps onShowed to onExposure, onClosed to
     * onClose and onClicked to onClick, and each call is skipped when no callback was given.
     */
    private final InterstitialAdLoader.AdInteractListener interactListener = new InterstitialAdLoader.AdInteractListener() {
        @Override
        public void onShowed() {
            LogUtils.debug(logTag, "onShowed");
            if (callback != null) {
                callback.onExposure(adBean);
            }
        }

        @Override
        public void onAction(int actionType, int actionValue) {
            // Only logged; the action type and value reach no callback.
            LogUtils.debug(logTag, String.format("onAction: %d, %d", actionType, actionValue));
        }

        @Override
        public void onClosed() {
            LogUtils.debug(logTag, "onClosed");
            if (callback != null) {
                callback.onClose(adBean);
            }
        }

        @Override
        public void onClicked() {
            LogUtils.debug(logTag, "onClicked");
            if (callback != null) {
                callback.onClick(adBean);
            }
        }
    };

    private InterstitialAdAdapter() {
    }

    @SuppressWarnings("all")
    public InterstitialAdAdapter(
            Activity activity,
            String logTag,
            String channelTag,
            String sdkPackage,
            String placementId,
            AdBean adBean,
            NativeAdListener callback) {
        this.activity = activity;
        this.logTag = logTag;
        this.channelTag = channelTag;
        this.sdkPackage = sdkPackage;
        this.placementId = placementId;
        this.adBean = adBean;
        this.callback = callback;
        self = this;
    }

    @Override
    public InterstitialAdAdapter exec() {
        // A null or empty third-party ad id stops here. It is reported with code 107 and the flag
        // true, and no slot is built.
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            strategyModel.setError(
                    adBean.getChannelNumber(),
                    placementId,
                    adBean.getThirdAppId(),
                    adBean.getThirdAdsId(),
                    107,
                    ErrorFormatter.error(
                            adBean.getChannelName(),
                            adBean.getChannelNumber(),
                            107,
                            "adId empty error"
                    ),
                    true,
                    adBean
            );
            LogUtils.error(logTag, new ErrorInfo(107, "adId empty error"));
        } else {
            if (adLoader != null) {
                // The slot takes only the third-party ad id and the INTERSTITIAL type. The app id
                // and placementId are used only in the error and task calls.
                AdSlot attrs = new AdSlot.Builder()
                        .slotId(adBean.getThirdAdsId())
                        .slotType(AdSlotType.INTERSTITIAL)
                        .build();
                adLoader.setAdSlot(attrs);
                adLoader.setAdLoadListener(new AdLoadListener() {
                    @Override
                    public void loadSuccess() {
                        LogUtils.debug(logTag, "loadSuccess");
                        // Load results are acted on only when strategyModel.isTaskYes accepts this
                        // channel, placement, app id and ad id. Otherwise the ad is not reported
                        // as cached, shown or queued.
                        if (strategyModel.isTaskYes(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                            if (callback != null) {
                                callback.onCached(adBean);
                            }
                            // A non-concurrent bean shows immediately if the loader reports ready.
                            // A concurrent bean hands the adapter to strategyModel through
                            // addModuleList and does not show here.
                            if (!adBean.isConcurrent) {
                                if (adLoader.isReadyToShow()) {
                                    adLoader.show();
                                }
                            } else {
                                strategyModel.addModuleList(self);
                            }
                        }
                    }

                    @Override
                    public void loadFail(String code, String message) {
                        LogUtils.debug(logTag, new ErrorInfo(107, String.format("loadFail: on ad error, %s, %s", code, message)));
                        // Reported with code 107 and the flag true. The SDK's code and message are
                        // folded into the text, e.g. code "40001" and message "no fill" give
                        // "code:40001,msg:no fill".
                        strategyModel.setError(
                                adBean.getChannelNumber(),
                                placementId,
                                adBean.getThirdAppId(),
                                adBean.getThirdAdsId(),
                                107,
                                ErrorFormatter.error(
                                        adBean.getChannelName(),
                                        adBean.getChannelNumber(),
                                        107,
                                        String.format("code:%s,msg:%s", code, message)
                                ),
                                true,
                                adBean
                        );
                    }
                });
                // Both listeners are attached before loadAd, so results and interaction events
                // from this request reach them.
                adLoader.setAdInteractListener(interactListener);
                // onRequest fires before loadAd is called, so the callback receives it ahead of
                // any onCached from this load.
                if (callback != null) {
                    callback.onRequest(adBean);
                }
                adLoader.loadAd();
            }
        }
        return this;
    }

    @Override
    public InterstitialAdAdapter init() {
        if (adLoader == null) {
            try {
                // Joins sdkPackage and InterstitialAdLoader with a dot, e.g. sdkPackage "x.y"
                // gives "x.y.InterstitialAdLoader". It then constructs that class reflectively,
                // passing the activity as its Context argument.
                adLoader = (InterstitialAdLoader) getInstanceConstructor(String.format("%s.%s", sdkPackage, "InterstitialAdLoader"), Context.class)
                        .newInstance(activity);
            } catch (NoSuchMethodException e) {
                // Each reflection failure is reported with code 106 and the flag false. Only the
                // message prefix differs (interface error, missing package or unknown error), and
                // the exception message is appended.
                strategyModel.setError(
                        adBean.getChannelNumber(),
                        placementId,
                        adBean.getThirdAppId(),
                        adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.error(
                                adBean.getChannelName(),
                                adBean.getChannelNumber(),
                                106,
                                "Channel interface error " +
                                        e.getMessage()),
                        false,
                        adBean);
            } catch (ClassNotFoundException e) {
                strategyModel.setError(
                        adBean.getChannelNumber(),
                        placementId,
                        adBean.getThirdAppId(),
                        adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.error(
                                adBean.getChannelName(),
                                adBean.getChannelNumber(),
                                106,
                                "No channel package at present " + e.getMessage()
                        ),
                        false,
                        adBean);
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                strategyModel.setError(
                        adBean.getChannelNumber(),
                        placementId,
                        adBean.getThirdAppId(),
                        adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.error(
                                adBean.getChannelName(),
                                adBean.getChannelNumber(),
                                106,
                                "unknown error " + e.getMessage()
                        ),
                        false,
                        adBean);
            }
        }
        return this;
    }

    @Override
    public InterstitialAdAdapter show() {
        // Shows only when the loader reports ready. init must have produced a loader before this
        // is called.
        if (adLoader.isReadyToShow()) {
            adLoader.show();
        }
        return this;
    }
}
