/*
 * Adapts the imported SplashAd SDK to the strategy framework for one splash slot. init builds the
 * request parameters and the SplashAd by reflection, exec starts the load, and the SDK then drives
 * the interactionListener callbacks. Each outcome goes two ways: to the inherited strategyModel
 * (errors and registration of the loaded ad) and to the optional BannerAdListener3 callback
 * (request, loaded, exposure, close, click). init must run before exec, since exec reports error
 * 105 while splashAd is still null. The ad is shown in onADLoaded for a non-concurrent adBean, or
 * later through show or bindingShow.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashAdListener;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * 开屏广告
 */
public class BaiduSplashAdapter extends BidChannel<BaiduSplashAdapter> {
    private Activity activity;
    private ViewGroup adContainer;
    private AdBean adBean;
    private BannerAdListener3 callback;
    private SplashAd splashAd;
    private String logTag = "";
    private String bidKey = "";
    private String extraKey = "";
    private String adSlotId = "";
    /**
     * Holds this same instance so that the anonymous listener, where this means the listener, can
     * hand the adapter to strategyModel.addModuleList.
     */
    private BaiduSplashAdapter selfRef;

    private BaiduSplashAdapter() {
    }

    /**
     * Only stores its arguments; no SDK object exists until init runs.
     */
    public BaiduSplashAdapter(Activity activity, String logTag, String bidKey, String extraKey, ViewGroup container,
                              String adSlotId, AdBean adBean, BannerAdListener3 callback) {
        this.logTag = logTag;
        this.bidKey = bidKey;
        this.extraKey = extraKey;
        this.activity = activity;
        this.adContainer = container;
        this.adSlotId = adSlotId;
        this.adBean = adBean;
        this.callback = callback;

        this.selfRef = this;
    }

    /**
     * Shows the loaded splash only when fetch is true and init produced a SplashAd; the show call
     * is posted through runOnUiThread, so the caller need not be on the main thread.
     */
    @Override
    public BaiduSplashAdapter bindingShow(boolean fetch, int w, int h) {
        if (splashAd != null && fetch) {
            this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    splashAd.show(adContainer);
                }
            });
        }
        return this;
    }

    /**
     * Chooses among three outcomes: an empty third-party ad id fails at once (TextUtils.isEmpty
     * treats both null and "" as empty), a null splashAd because init was skipped or failed
     * reports 105, and otherwise the callback hears onRequest before load is called.
     */
    @Override
    public BaiduSplashAdapter exec() {
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            strategyModel.setBidError(adBean.getChannelNumber(), adSlotId, adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 107,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "adId empty error"), true, adBean);
            LogUtils.error(this.logTag, new ErrorInfo(107, "adId empty error"));
            adBean.setEvent("6", System.currentTimeMillis());
        } else {
            if (splashAd != null) {
                // 加载广告
                if (callback != null) {
                    callback.onRequest(adBean);
                }
                splashAd.load();
            } else {
                strategyModel.setBidError(adBean.getChannelNumber(), adSlotId, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 105,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false, adBean);
                LogUtils.error(this.logTag, new ErrorInfo(105, "ad api object null"));
                adBean.setEvent("6", System.currentTimeMillis());
            }
        }
        return this;
    }

    /**
     * Builds the SplashAd at most once: a second call while splashAd is set does nothing, and a
     * failed call leaves it null, so exec reports 105 and a later init can retry.
     */
    @Override
    public BaiduSplashAdapter init() {
        if (splashAd == null) {
            try {
                adBean.setEvent("1", System.currentTimeMillis());

                // The builder class is looked up by the name BaiduChannelInfo supplies and created
                // through its no-argument constructor, so the concrete RequestParameters.Builder
                // type is decided at runtime.
                Constructor<?> baseConstructor = getInstanceConstructor(String.format("%s",
                        BaiduChannelInfo.getRequestBuilderName()));
                RequestParameters.Builder splashBuilder = (RequestParameters.Builder) baseConstructor.newInstance();

                // 设置请求超时时间
                splashBuilder.addExtra("timeout", "4200");
                // 设置开屏下载广告展示是否开启交互界面（开启后将会有下载进度、应用信息等）
                splashBuilder.addExtra("displayDownloadInfo", "false");
                // 设置开屏点击后是否以半插屏形式展示落地页
                splashBuilder.addExtra("use_dialog_frame", "false");

                RequestParameters splashParams = splashBuilder.build();

                // Looks up the four-argument SplashAd constructor (Context, String,
                // RequestParameters, SplashAdListener). The activity serves as the Context, and
                // interactionListener, set when the adapter was constructed, receives every load
                // and display event.
                Constructor<?> instanceConstructor = getInstanceConstructor(String.format("%s.%s",
                        BaiduChannelInfo.getPackageName(), "SplashAd"),
                        Context.class,
                        String.class,
                        RequestParameters.class,
                        SplashAdListener.class);

                splashAd = (SplashAd) instanceConstructor.newInstance(
                        activity,
                        adBean.getThirdAdsId(),
                        splashParams,
                        interactionListener);
            } catch (NoSuchMethodException e) {
                // Every init failure is reported with code 106 and false as the flag, then logged
                // and stamped with event "6"; the three catch branches differ only in their
                // message text.
                strategyModel.setBidError(adBean.getChannelNumber(), adSlotId, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 106,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false, adBean);
                LogUtils.error(this.logTag, new ErrorInfo(106, "No channel package at present " + e.getMessage()));
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (ClassNotFoundException e) {
                strategyModel.setBidError(adBean.getChannelNumber(), adSlotId, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 106,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false, adBean);
                LogUtils.error(this.logTag, new ErrorInfo(106, "Channel interface error " + e.getMessage()));
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                strategyModel.setBidError(adBean.getChannelNumber(), adSlotId, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 106,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false, adBean);
                LogUtils.error(this.logTag, new ErrorInfo(106, "unknown error " + e.getMessage()));
                adBean.setEvent("6", System.currentTimeMillis());
            }
        }
        return this;
    }

    /**
     * Displays directly in the container; unlike bindingShow, it does not post to the UI thread
     * and has no fetch flag.
     */
    @Override
    public BaiduSplashAdapter show() {
        if (splashAd != null) {
            splashAd.show(adContainer);
        }
        return this;
    }

    /**
     * Built during construction, so it already exists when init passes it to SplashAd; as an inner
     * class it reads the adapter's adBean, adSlotId, callback and strategyModel directly.
     */
    private final SplashInteractionListener interactionListener = new SplashInteractionListener() {
        @Override
        public void onLpClosed() {
            LogUtils.debug(BaiduSplashAdapter.this.logTag, "onLpClosed");
        }

        // A load failure is reported with code 107 and the SDK's message, passing true as the flag
        // just as exec's empty-id branch does; the callback receives no error call.
        @Override
        public void onAdFailed(String s) {
            strategyModel.setBidError(adBean.getChannelNumber(), adSlotId, adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 107,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 107, s), true, adBean);
            LogUtils.error(BaiduSplashAdapter.this.logTag, new ErrorInfo(107, String.format("onSplashAdFailToLoad: on ad error, %d, %s", 107, s)));
            adBean.setEvent("6", System.currentTimeMillis());
        }

        // Only when strategyModel.isTaskYes returns true is the callback told and the ad either
        // shown at once (non-concurrent) or registered through selfRef for later showing
        // (concurrent); event "22" is stamped in every case.
        @Override
        public void onADLoaded() {
            //请求成功
            LogUtils.debug(BaiduSplashAdapter.this.logTag, "onSplashAdSuccessLoad");
            if (strategyModel.isTaskYes(adBean.getChannelNumber(), adSlotId, adBean.getThirdAppId(),
                    adBean.getThirdAdsId())) {
                if (callback != null) {
                    callback.onLoaded(adBean);
                }
                if (splashAd != null) {
                    if (!adBean.isConcurrent) {
                        splashAd.show(adContainer);
                    } else {
                        strategyModel.addModuleList(selfRef);
                    }
                }
            }
            adBean.setEvent("22", System.currentTimeMillis());
            // A SafeAdTask also gets the ad registered with its price. getECPMLevel must be an
            // integer string, so "85" becomes 85; any exception, such as NumberFormatException
            // from a non-numeric level, is only logged. A concurrent ad under a SafeAdTask can
            // therefore reach addModuleList through both overloads.
            if (strategyModel instanceof SafeAdTask) {
                try {
                    strategyModel.addModuleList(
                            Integer.parseInt(splashAd.getECPMLevel()), adSlotId, adBean, BaiduSplashAdapter.this);
                } catch (Exception e) {
                    LogUtils.debug(BaiduSplashAdapter.this.logTag, "bd splash ad price is error");
                }
            }
        }

        // Exposure is the only display event here that stamps adBean; dismiss and click only log
        // and notify the callback.
        @Override
        public void onAdPresent() {
            //曝光
            LogUtils.debug(BaiduSplashAdapter.this.logTag, "onAdPresent");
            if (callback != null) {
                callback.onExposure(adBean);
            }
            adBean.setEvent("2", System.currentTimeMillis());
        }

        @Override
        public void onAdDismissed() {
            LogUtils.debug(BaiduSplashAdapter.this.logTag, "onAdDismissed");
            if (callback != null) {
                callback.onClose(adBean);
            }
        }

        @Override
        public void onAdClick() {
            LogUtils.debug(BaiduSplashAdapter.this.logTag, "onSplashAdClicked");
            if (callback != null) {
                callback.onClick(adBean);
            }
        }

        // Cache results trigger nothing; showing is driven only by onADLoaded, show and
        // bindingShow.
        @Override
        public void onAdCacheSuccess() {

        }

        @Override
        public void onAdCacheFailed() {

        }
    };

}
