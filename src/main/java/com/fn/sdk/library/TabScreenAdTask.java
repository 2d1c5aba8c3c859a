/*
 * Loads and opens one tab-screen ad through the channel SDK, reporting to the AdBean's event log,
 * strategyModel and a NativeAdListener. As with the reward task, init must obtain the holder by
 * reflection before exec can request an ad. On delivery the task notifies onCached and stores the
 * ad and its bean. It then opens the ad at once unless adData.isConcurrent is set; in that case it
 * adds itself to strategyModel's module list and waits for show. This task keeps no reward or
 * close flags, and exec does not check adData for null.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;
import com.bravavik.android.FoxSDK;
import com.bravavik.android.adx.base.FoxADXADBean;
import com.bravavik.android.adx.base.FoxADXConstant;
import com.bravavik.android.adx.response.BidResponse;
import com.bravavik.android.adx.view.tabscreen.FoxADXTabScreenAd;
import com.bravavik.android.adx.view.tabscreen.FoxADXTabScreenHolder;
import com.bravavik.android.adx.view.tabscreen.FoxADXTabScreenHolderImpl;
import com.bravavik.android.view.bean.MessageData;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TabScreenAdTask extends AdStrategy<TabScreenAdTask> {
    /**
     * Lets the anonymous load listener reach this task's field and methods and pass the task to
     * strategyModel.
     */
    private TabScreenAdTask self;
    private Activity activity;
    private String logTag = "";
    private String requestId = "";
    private String placementId = "";
    private String slotId = "";
    private AdBean adData;
    private NativeAdListener callback;
    /**
     * Set only by init; while it is null, exec reports error 105 instead of loading.
     */
    private FoxADXTabScreenHolderImpl tabScreenHolder;
    /**
     * Filled in when an ad is delivered and the task is accepted; openAd needs both this field and
     * adBean.
     */
    private FoxADXTabScreenAd tabScreenAd;
    private FoxADXADBean adBean;
    /**
     * Attached in openAd, so these callbacks fire only for an ad opened by this task; callback is
     * null-checked before each call.
     */
    private FoxADXTabScreenAd.LoadAdInteractionListener interactionListener = new FoxADXTabScreenAd.LoadAdInteractionListener() {
        @Override
        public void onAdActivityClose(String s) {
            LogUtils.debug(logTag, "onAdActivityClose");

        }

        @Override
        public void onAdClick() {
            LogUtils.debug(logTag, "onAdClick");
            if (callback != null) {
                callback.onClick(adData);
            }
        }

        @Override
        public void onAdCloseClick() {
            LogUtils.debug(logTag, "onAdCloseClick");
            if (callback != null) {
                callback.onClose(adData);
            }
        }

        @Override
        public void onAdExposure() {
            // Event "2" is stamped before onExposure goes to the listener.
            adData.setEvent("2", System.currentTimeMillis());
            LogUtils.debug(logTag, "onAdExposure");
            if (callback != null) {
                callback.onExposure(adData);
            }
        }

        @Override
        public void onAdLoadFailed() {
            LogUtils.debug(logTag, "onAdFailed");
            // The failure is reported with outer code 107 and formatted code 123; this path stamps
            // no event "6" and does not notify the listener.
            strategyModel.setError(adData.getChannelNumber(), slotId, adData.getThirdAppId(), adData.getThirdAdsId(), 107,
                    ErrorFormatter.error(adData.getChannelName(), adData.getChannelNumber(),
                            123,
                            "onAdFailed"),
                    true, adData);
            LogUtils.error(logTag, new ErrorInfo(107,
                    String.format("onInterstitialAdLoadError: on ad error, %d, %s", 123, "onAdFailed")));
        }

        @Override
        public void onAdLoadSuccess() {
            LogUtils.debug(logTag, "onInterstitialAdLoadSuccess");

        }

        @Override
        public void onAdMessage(MessageData messageData) {
            LogUtils.debug(logTag, "onAdMessage");
        }
    };

    private TabScreenAdTask() {}

    /**
     * Only stores the request context; nothing is loaded until init and exec run.
     */
    public TabScreenAdTask(Activity activity, String logTag, String requestId, String placementId,
                    String slotId, AdBean data, NativeAdListener listener) {
        this.self = this;
        this.activity = activity;
        this.logTag = logTag;
        this.requestId = requestId;
        this.placementId = placementId;
        this.slotId = slotId;
        this.adData = data;
        this.callback = listener;
    }


    @Override
    public TabScreenAdTask init() {
        // Runs the lookup only while the holder is null. Event "1" is stamped first, and caching
        // is turned off here, while the reward task turns it on.
        if (tabScreenHolder == null) {
            try {
                adData.setEvent("1", System.currentTimeMillis());
                // Obtain the holder from the channel SDK's helper class via reflection
                Method mMethodInit = getStaticMethod(String.format("%s.%s", ChannelConfig2.getPackageName(), "view.holder.FoxNativeAdHelper"), "getADXTabScreenVideoHolder");
                tabScreenHolder = (FoxADXTabScreenHolderImpl) mMethodInit.invoke(null);
                tabScreenHolder.setCached(false);
            } catch (NoSuchMethodException | ClassNotFoundException e) {
                // A missing class and a missing method share one message. Both catches print the
                // stack trace, log through LogUtils and leave the holder null.
                e.printStackTrace();
                strategyModel.setError(adData.getChannelNumber(), slotId, adData.getThirdAppId(), adData.getThirdAdsId(), 106, ErrorFormatter.error(adData.getChannelName(), adData.getChannelNumber(), 106,
                        "No channel package at present " + e.getMessage()), false, adData);
                LogUtils.error(logTag, new ErrorInfo(106, ("No channel package at present " + e.getMessage())));
                adData.setEvent("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
                strategyModel.setError(adData.getChannelNumber(), slotId, adData.getThirdAppId(), adData.getThirdAdsId(),
                        106,
                        ErrorFormatter.error(adData.getChannelName(), adData.getChannelNumber(), 106, "unknown error " + e.getMessage()), false,
                        adData);
                LogUtils.error(logTag, new ErrorInfo(106, ("unknown error " + e.getMessage())));
                adData.setEvent("6", System.currentTimeMillis());
            }
        }
        return this;
    }

    @Override
    public TabScreenAdTask exec() {
        // adData must be non-null, since the first check already reads from it.
        if (TextUtils.isEmpty(adData.getThirdAdsId())) {
            strategyModel.setError(adData.getChannelNumber(), slotId, adData.getThirdAppId(),
                    adData.getThirdAdsId(), 107, ErrorFormatter.error(adData.getChannelName(), adData.getChannelNumber(),
                            107,
                            "adId empty error"), true,
                    adData);
            LogUtils.error(logTag, new ErrorInfo(107,
                    "adId empty error"));
            adData.setEvent("6", System.currentTimeMillis());
        } else {
            if (tabScreenHolder != null) {
                if (callback != null) {
                    callback.onRequest(adData);
                }
                // The third-party ad id must parse as a decimal integer, or Integer.parseInt
                // throws.
                tabScreenHolder.loadAd(Integer.parseInt(adData.getThirdAdsId()), "", new FoxADXTabScreenHolder.LoadAdListener() {
                    @Override
                    public void onAdCacheCancel(FoxADXADBean adBean) {
                        LogUtils.debug(logTag, "onAdCacheCancel");
                    }

                    @Override
                    public void onAdCacheEnd(FoxADXADBean adBean) {
                        LogUtils.debug(logTag, "onAdCacheEnd");
                    }

                    @Override
                    public void onAdCacheFail(FoxADXADBean adBean) {
                        LogUtils.debug(logTag, "onAdCacheFail");
                    }

                    @Override
                    public void onAdCacheSuccess(FoxADXADBean adBean) {
                        LogUtils.debug(logTag, "onAdCacheSuccess");
                    }

                    @Override
                    public void onAdGetSuccess(FoxADXTabScreenAd tabScreenAd) {
                        // Event "22" is stamped before the null check, so it is recorded even when
                        // the SDK delivers no ad.
                        adData.setEvent("22", System.currentTimeMillis());
                        if (tabScreenAd == null) {
                            return;
                        }
                        LogUtils.debug(logTag, "onAdGetSuccess:" + tabScreenAd.getECPM());

                        // When isTaskYes returns false, the delivered ad is dropped and neither
                        // the ad nor its bean is stored.
                        if (strategyModel.isTaskYes(adData.getChannelNumber(), slotId, adData.getThirdAppId(), adData.getThirdAdsId())) {
                            if (callback != null) {
                                callback.onCached(adData);
                            }
                            // Written through self because the parameter shadows the field of the
                            // same name.
                            self.tabScreenAd = tabScreenAd;
                            adBean = tabScreenAd.getFoxADXADBean();
                            // Non-concurrent requests open at once. Concurrent ones join
                            // strategyModel's module list and wait for show to be called.
                            if (!adData.isConcurrent) {
                                self.openAd();
                            } else {
                                strategyModel.addModuleList(self);
                            }

                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        // The SDK's code and message are kept in the formatted error; unlike the
                        // other failures here, no event "6" is stamped.
                        strategyModel.setError(adData.getChannelNumber(), slotId, adData.getThirdAppId(),
                                adData.getThirdAdsId(), 107, ErrorFormatter.error(adData.getChannelName(), adData.getChannelNumber(),
                                        code,
                                        message), true,
                                adData);
                        LogUtils.error(logTag, new ErrorInfo(107,
                                String.format("onError: on ad error, %d, %s", code, message)));
                    }

                    @Override
                    public void servingSuccessResponse(BidResponse bidResponse) {
                        LogUtils.debug(logTag, "servingSuccessResponse");
                    }
                });
            } else {
                strategyModel.setError(adData.getChannelNumber(), slotId, adData.getThirdAppId(), adData.getThirdAdsId(),
                        105,
                        ErrorFormatter.error(adData.getChannelName(), adData.getChannelNumber(), 105, "ad api object null"), false,
                        adData);
                LogUtils.error(logTag, new ErrorInfo(105, ("ad api object null")));
                adData.setEvent("6", System.currentTimeMillis());
            }
        }

        return this;
    }

    @Override
    public TabScreenAdTask show() {
        // Has no holder check of its own; openAd does nothing until an ad and its bean are stored.
        openAd();
        return this;
    }

    private void openAd() {
        // Does nothing when nothing has loaded. Here the win price is set before the listener, the
        // reverse of the reward task's order, and both come before openActivity.
        if (adBean != null && tabScreenAd != null) {
            tabScreenAd.setWinPrice(FoxSDK.getSDKName(), tabScreenAd.getECPM(), FoxADXConstant.CURRENCY.RMB);
            tabScreenAd.setLoadAdInteractionListener(interactionListener);
            tabScreenAd.openActivity(adBean);
        }

    }

}
