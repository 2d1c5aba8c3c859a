/*
 * Loads one banner express ad from the channel SDK and renders it into a container. init gets the
 * SDK's ad manager by reflection, creates the native loader and builds an AdSlot sized to the
 * screen. exec then starts the banner load. loadListener, bindInteraction and bindDislike carry
 * the result through rendering, display and closing. The view is attached in onRenderSuccess
 * rather than in show, and each failure reports to strategyModel, logs an ErrorInfo and stamps
 * event "6".
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

/**
 * Description : 穿山甲横幅模板广告
 */
public class TouTiaoExpressAd extends AdStrategy<TouTiaoExpressAd> {
    private String tag = "";
    private String subTag = "";
    private String sdkPackage = "";
    private String positionId = "";
    private Activity activity;
    private ViewGroup container;
    /**
     * Created in init. exec needs both this and adSlot, so a failure after the loader is made but
     * before the slot is built still takes the "ad api object null" branch.
     */
    private TTAdNative nativeLoader;
    private AdSlot adSlot;
    private AdBean adBean;
    private BannerAdListener2 callback;
    private Context context;

    private TouTiaoExpressAd() {

    }

    public TouTiaoExpressAd(Activity activity, String tag, String subTag, String packageName, ViewGroup container, String positionId, AdBean adBean, BannerAdListener2 callback) {
        this.tag = tag;
        this.subTag = subTag;
        this.sdkPackage = packageName;
        this.activity = activity;
        this.container = container;
        this.positionId = positionId;
        this.adBean = adBean;
        this.callback = callback;
    }

    @Override
    public TouTiaoExpressAd init() {
        if (nativeLoader == null) {
            try {
                adBean.setEvent("1", System.currentTimeMillis());
                DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                TTAdManager adManager = (TTAdManager) getStaticMethod(String.format("%s.%s", sdkPackage, "TTAdSdk"), "getAdManager").invoke(null);
                nativeLoader = adManager.createAdNative(activity);
                adManager.requestPermissionIfNecessary(activity);
                // Screen width in dp, truncated to a whole number
                int expressViewWidth = (int) (dm.widthPixels / dm.density);
                AdSlot.Builder build = ((AdSlot.Builder) getInstanceConstructor(String.format("%s.%s", sdkPackage, "AdSlot$Builder")).newInstance());
                // Asks for one ad whose accepted size is 20 dp narrower than the screen and half
                // that width tall. For a 1080-pixel screen at density 3.0 the width is 360 dp,
                // giving 340 by 170.
                adSlot = build.setCodeId(adBean.getThirdAdsId())
                        .setAdCount(1)
                        .setExpressViewAcceptedSize(expressViewWidth - 20, (expressViewWidth - 20) / 2)
                        .build();
            } catch (NoSuchMethodException e) {
                strategyModel.setError(adBean.getChannelNumber(), positionId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false, adBean);
                LogUtils.error(tag, new ErrorInfo(106, "No channel package at present " + e.getMessage()));
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (ClassNotFoundException e) {
                strategyModel.setError(adBean.getChannelNumber(), positionId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false, adBean);
                LogUtils.error(tag, new ErrorInfo(106, "Channel interface error " + e.getMessage()));
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                strategyModel.setError(adBean.getChannelNumber(), positionId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false, adBean);
                LogUtils.error(tag, new ErrorInfo(106, "unknown error " + e.getMessage()));
                adBean.setEvent("6", System.currentTimeMillis());
            }
        }

        return this;
    }

    @Override
    public TouTiaoExpressAd exec() {
        // A null or empty ad id is rejected before any SDK call. It passes true as the
        // strategyModel flag, unlike the missing-loader case below.
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            strategyModel.setError(adBean.getChannelNumber(), positionId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "adId empty error"), true, adBean);
            LogUtils.error(tag, new ErrorInfo(107, "adId empty error"));
            adBean.setEvent("6", System.currentTimeMillis());
        } else if (nativeLoader != null && adSlot != null) {
            // onRequest is announced before the load starts; the outcome arrives on loadListener,
            // not through this method.
            if (callback != null) {
                callback.onRequest(adBean);
            }
            nativeLoader.loadBannerExpressAd(adSlot, loadListener);
        } else {
            strategyModel.setError(adBean.getChannelNumber(), positionId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false, adBean);
            LogUtils.error(tag, new ErrorInfo(105, "ad api object null"));
            adBean.setEvent("6", System.currentTimeMillis());
        }

        return this;
    }

    @Override
    public TouTiaoExpressAd show() {
        return this;
    }

    private final TTAdNative.NativeExpressAdListener loadListener = new TTAdNative.NativeExpressAdListener() {
        @Override
        public void onError(int i, String s) {
            // The SDK's code and message go to ErrorFormatter, and the error is reported with flag
            // true.
            strategyModel.setError(adBean.getChannelNumber(), positionId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), i, s), true, adBean);
            LogUtils.error(tag, new ErrorInfo(107, String.format("onError: on ad error, %d, %s", i, s)));
            adBean.setEvent("6", System.currentTimeMillis());
        }

        @Override
        public void onNativeExpressAdLoad(final List<TTNativeExpressAd> ads) {
            // A null or empty result records an error and event "6", then returns.
            if (ads == null || ads.size() == 0) {
                strategyModel.setError(adBean.getChannelNumber(), positionId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 107, "ad list empty"), true, adBean);
                LogUtils.error(tag, new ErrorInfo(107, "ad list empty"));
                adBean.setEvent("6", System.currentTimeMillis());
                return;
            }

            // Render and binding run on the UI thread. Only the first ad of the list is used,
            // which matches the single-ad request made in init.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TTNativeExpressAd nativeExpressAd = ads.get(0);
                    // The rotation interval is 30 seconds, written in milliseconds as 30 * 1000 =
                    // 30000.
                    nativeExpressAd.setSlideIntervalTime(30 * 1000);
                    // Listeners are bound before render so that onRenderSuccess and onRenderFail
                    // reach them.
                    bindInteraction(nativeExpressAd);
                    nativeExpressAd.render();
                }
            });
        }
    };

    /**
     * Attaches click, show and render callbacks, then the dislike handler. Clicks stamp event "3"
     * and exposures stamp event "2", each before the callback is notified.
     */
    private void bindInteraction(TTNativeExpressAd ads) {
        ads.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                adBean.setEvent("3", System.currentTimeMillis());
                LogUtils.debug(tag, "onAdClicked");
                if (callback != null) {
                    callback.onClicked(adBean);
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                adBean.setEvent("2", System.currentTimeMillis());
                LogUtils.debug(tag, "onAdShow");
                if (callback != null) {
                    callback.onExposure(adBean);
                }
            }

            // A render failure records an error and event "6".
            @Override
            public void onRenderFail(View view, String msg, int code) {
                LogUtils.debug(tag, "onRenderFail");
                strategyModel.setError(adBean.getChannelNumber(), positionId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), code, msg), true, adBean);
                LogUtils.error(tag, new ErrorInfo(107, String.format("onRenderFail: %d, %s", code, msg)));
                adBean.setEvent("6", System.currentTimeMillis());
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                LogUtils.debug(tag, "onRenderSuccess");
                // Event "22" is stamped on every render success, before isTaskYes decides whether
                // the view is shown.
                adBean.setEvent("22", System.currentTimeMillis());
                if (strategyModel.isTaskYes(adBean.getChannelNumber(), positionId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                    // Clearing the container first means it ends up holding only this view, and
                    // onReceive follows the add.
                    container.removeAllViews();
                    container.addView(view);
                    if (callback != null) {
                        callback.onReceive(adBean);
                    }
                }
            }
        });

        bindDislike(ads, false);
        // The download listener is only attached for download-type ads
        if (ads.getInteractionType() != 4) {
            return;
        }

        // The download callbacks only log; none of them stamps an AdBean event or reaches the
        // callback.
        ads.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                LogUtils.debug(tag, "点击开始下载");

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                LogUtils.debug(tag, "onDownloadActive");
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                LogUtils.debug(tag, "onDownloadPaused");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                LogUtils.debug(tag, "onDownloadFailed");

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                LogUtils.debug(tag, "onDownloadFinished");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                LogUtils.debug(tag, "onInstalled");
            }

        });
    }

    /**
     * Picking a dislike reason empties the container when it is non-null and then reports
     * onClosed. Cancelling or showing the dislike dialog only logs.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                if (container != null) {
                    container.removeAllViews();
                }

                if (callback != null) {
                    callback.onClosed(adBean);
                }
            }

            @Override
            public void onCancel() {
                LogUtils.debug(tag, "点击取消");
            }

            @Override
            public void onShow() {
                LogUtils.debug(tag, "dislike onShow");
            }
        });
    }
}
