/*
 * Requests a splash ad through the bravavik ADX holder and renders its view into the caller's
 * container. init() fetches the holder through a reflectively found static factory and turns off
 * its caching. exec() then loads by numeric ad id. On a successful load the view and bean are
 * kept; once the strategy accepts the result, the ad renders at once, or, when the record is
 * concurrent, is queued on the strategy so that a later show() renders it. The interaction
 * listener forwards clicks, exposure and close. Skip and timeout also destroy the holder and view.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;
import com.bravavik.android.FoxSDK;
import com.bravavik.android.adx.base.FoxADXADBean;
import com.bravavik.android.adx.base.FoxADXConstant;
import com.bravavik.android.adx.response.BidResponse;
import com.bravavik.android.adx.view.splash.FoxADXShView;
import com.bravavik.android.adx.view.splash.FoxADXSplashAd;
import com.bravavik.android.adx.view.splash.FoxADXSplashHolder;
import com.bravavik.android.adx.view.splash.FoxADXSplashHolderImpl;
import com.bravavik.android.view.bean.MessageData;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SplashAdLoader3 extends AdStrategy<SplashAdLoader3> {

    private Activity activity;
    private ViewGroup container;
    private String slotId = "";
    private String logTag = "";
    private String requestId = "";
    private String extraParam = "";
    private Context context;
    private AdBean adData;
    private BannerAdListener3 callback;

    /**
     * Set only by init(). exec() reports error 105 while it is null.
     */
    private FoxADXSplashHolderImpl splashHolder;
    /**
     * The loaded splash view and its bean are filled in by onAdGetSuccess and read by renderAd.
     */
    private FoxADXShView shView;
    private FoxADXADBean nativeAdBean;
    private SplashAdLoader3 selfRef;

    private SplashAdLoader3() {
    }

    public SplashAdLoader3(Activity activity, String logTag, String requestId, String extraParam, ViewGroup container, String slotId, AdBean adData, BannerAdListener3 callback) {
        this.logTag = logTag;
        this.requestId = requestId;
        this.extraParam = extraParam;
        this.activity = activity;
        this.container = container;
        this.slotId = slotId;
        this.adData = adData;
        this.callback = callback;
        // selfRef lets the anonymous load listener pass this loader to
        // strategyModel.addModuleList.
        selfRef = SplashAdLoader3.this;
    }

    @Override
    public SplashAdLoader3 exec() {
        // thirdAdsId must also parse as a decimal int, for example "12345", because loadAd below
        // receives Integer.parseInt of it. A non-numeric id throws there.
        if (TextUtils.isEmpty(adData.getThirdAdsId())) {
            strategyModel.setError(adData.getChannelNumber(), slotId, adData.getThirdAppId(), adData.getThirdAdsId(), 107,
                    ErrorFormatter.error(adData.getChannelName(), adData.getChannelNumber(), 106, "adId empty error"), true, adData);
            LogUtils.error(logTag, new ErrorInfo(107, "adId empty error"));
            adData.setEvent("6", System.currentTimeMillis());
            return this;
        }
        if (splashHolder != null) {
            if (callback != null) {
                // onRequest fires before the asynchronous load, so listeners see it even when the
                // load fails.
                callback.onRequest(adData);
            }
            splashHolder.loadAd(Integer.parseInt(adData.getThirdAdsId()), "", new FoxADXSplashHolder.LoadAdListener() {

                @Override
                public void onAdCacheCancel(FoxADXADBean bean) {
                    LogUtils.debug(logTag, "onAdCacheCancel");
                }

                @Override
                public void onAdCacheEnd(FoxADXADBean bean) {
                    LogUtils.debug(logTag, "onAdCacheEnd");
                }

                @Override
                public void onAdCacheFail(FoxADXADBean bean) {
                    LogUtils.debug(logTag, "onAdCacheFail");
                }

                @Override
                public void onAdCacheSuccess(FoxADXADBean bean) {
                    LogUtils.debug(logTag, "onAdCacheSuccess");
                }

                @Override
                public void onAdGetSuccess(FoxADXSplashAd ad) {
                    adData.setEvent("22", System.currentTimeMillis());

                    // A null ad leaves only event "22"; nothing is stored or reported.
                    if (ad != null) {
                        LogUtils.debug(logTag, "onAdGetSuccess:" + ad.getECPM());
                        shView = (FoxADXShView) ad.getView();
                        nativeAdBean = ad.getFoxADXADBean();
                        if (strategyModel.isTaskYes(adData.getChannelNumber(), slotId, adData.getThirdAppId(), adData.getThirdAdsId())) {
                            if (callback != null) {
                                callback.onLoaded(adData);
                            }
                            // A non-concurrent record renders immediately. A concurrent one waits
                            // in the strategy's module list until show() is called.
                            if (!adData.isConcurrent) {
                                SplashAdLoader3.this.renderAd();
                            } else {
                                strategyModel.addModuleList(selfRef);
                            }
                        }
                    }
                }

                @Override
                public void onError(int code, String message) {
                    // SDK errors are recorded under 107, with the SDK's code and message kept in
                    // the formatted text.
                    strategyModel.setError(adData.getChannelNumber(), slotId, adData.getThirdAppId(), adData.getThirdAdsId(), 107,
                            ErrorFormatter.error(adData.getChannelName(), adData.getChannelNumber(), code, message), true, adData);
                    LogUtils.error(logTag, new ErrorInfo(107, String.format("onError: on ad error, %d, %s", code, message)));
                    adData.setEvent("6", System.currentTimeMillis());
                }

                @Override
                public void servingSuccessResponse(BidResponse bidResponse) {
                    LogUtils.debug(logTag, "servingSuccessResponse");
                }
            });
        } else {
            strategyModel.setError(adData.getChannelNumber(), slotId, adData.getThirdAppId(), adData.getThirdAdsId(), 105,
                    ErrorFormatter.error(adData.getChannelName(), adData.getChannelNumber(), 105, "ad api object null"), false, adData);
            LogUtils.error(logTag, new ErrorInfo(105, "ad api object null"));
            adData.setEvent("6", System.currentTimeMillis());
        }
        return this;
    }

    /**
     * Attached in renderAd, so it only receives events for an ad that has been shown.
     */
    private final FoxADXSplashAd.LoadAdInteractionListener adListener = new FoxADXSplashAd.LoadAdInteractionListener() {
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
        public void onAdExposure() {
            // Exposure stamps event "2" before notifying the listener.
            adData.setEvent("2", System.currentTimeMillis());
            LogUtils.debug(logTag, "onAdExposure");
            if (callback != null) {
                callback.onExposure(adData);
            }
        }

        @Override
        public void onAdJumpClick() {
            LogUtils.debug(logTag, "onAdJumpClick");
            // Skip reports a close, then destroys the holder and the view. Each is null-checked
            // because either may never have been set.
            if (callback != null) {
                callback.onClose(adData);
            }
            if (splashHolder != null) {
                splashHolder.destroy();
            }
            if (shView != null) {
                shView.destroy();
            }
        }

        @Override
        public void onAdLoadFailed() {
            LogUtils.debug(logTag, "onAdLoadFailed");
            // setError and the log record 107, while the formatted message carries 110.
            strategyModel.setError(adData.getChannelNumber(), slotId, adData.getThirdAppId(), adData.getThirdAdsId(), 107,
                    ErrorFormatter.error(adData.getChannelName(), adData.getChannelNumber(), 110, "onAdLoadFailed"), true, adData);
            LogUtils.error(logTag, new ErrorInfo(107, String.format("onError: on ad error, %d, %s", 110, "onAdLoadFailed")));
            adData.setEvent("6", System.currentTimeMillis());
        }

        @Override
        public void onAdLoadSuccess() {
            LogUtils.debug(logTag, "onAdLoadSuccess");
        }

        @Override
        public void onAdMessage(MessageData messageData) {
            LogUtils.debug(logTag, "onAdMessage");
        }

        // Timeout reports a close and releases both holder and view, like the skip path.
        @Override
        public void onAdTimeOut() {
            // Timeout follows the same close-and-destroy sequence as the skip path.
            LogUtils.error(logTag, "onTimeout");
            if (callback != null) {
                callback.onClose(adData);
            }
            if (splashHolder != null) {
                splashHolder.destroy();
            }
            if (shView != null) {
                shView.destroy();
            }
        }
    };

    @Override
    public SplashAdLoader3 init() {
        // Once a load has stored shView, later init() calls reuse the existing holder instead of
        // fetching a new one.
        if (shView == null) {
            try {
                adData.setEvent("1", System.currentTimeMillis());
                // The factory class name is built from ChannelConfig2's package name. The static
                // method is invoked with a null receiver.
                Method method = getStaticMethod(String.format("%s.%s", ChannelConfig2.getPackageName(), "view.holder.FoxNativeAdHelper"), "getADXSplashHolder");
                splashHolder = (FoxADXSplashHolderImpl) method.invoke(null);
                // Caching is turned off on the holder before any load is issued.
                splashHolder.setCached(false);
            } catch (NoSuchMethodException e) {
                strategyModel.setError(adData.getChannelNumber(), slotId, adData.getThirdAppId(), adData.getThirdAdsId(), 106,
                        ErrorFormatter.error(adData.getChannelName(), adData.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false, adData);
                LogUtils.error(logTag, new ErrorInfo(106, "No channel package at present " + e.getMessage()));
                adData.setEvent("6", System.currentTimeMillis());
            } catch (ClassNotFoundException e) {
                strategyModel.setError(adData.getChannelNumber(), slotId, adData.getThirdAppId(), adData.getThirdAdsId(), 106,
                        ErrorFormatter.error(adData.getChannelName(), adData.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false, adData);
                LogUtils.error(logTag, new ErrorInfo(106, "Channel interface error " + e.getMessage()));
                adData.setEvent("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException e) {
                strategyModel.setError(adData.getChannelNumber(), slotId, adData.getThirdAppId(), adData.getThirdAdsId(), 106,
                        ErrorFormatter.error(adData.getChannelName(), adData.getChannelNumber(), 106, "unknown error " + e.getMessage()), false, adData);
                LogUtils.error(logTag, new ErrorInfo(106, "unknown error " + e.getMessage()));
                adData.setEvent("6", System.currentTimeMillis());
            }
        }
        return this;
    }

    @Override
    public SplashAdLoader3 show() {
        // Used on the concurrent path after the strategy picks this loader. It does the same
        // rendering as the immediate path.
        renderAd();
        return this;
    }

    private void renderAd() {
        // A null container skips attaching the view, but showAd below still runs when shView
        // exists.
        if (container != null) {
            container.removeAllViews();
            container.addView(shView);
        }
        if (shView != null) {
            // The win price reported is the view's own ECPM in RMB, tagged with the SDK name, just
            // before the listener is attached and the ad shown.
            shView.setWinPrice(FoxSDK.getSDKName(), shView.getECPM(), FoxADXConstant.CURRENCY.RMB);
            shView.setAdListener(adListener);
            shView.showAd(activity, nativeAdBean);
        }
    }

}
