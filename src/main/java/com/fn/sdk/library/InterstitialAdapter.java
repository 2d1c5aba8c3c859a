/*
 * Wraps the third-party interstitial ad in the strategy's ad task lifecycle. initChannel checks
 * that the SDK classes load and builds the ad with a listener, and runAd starts loading it. The
 * SDK callbacks then stamp timed events on adBean, pass them to the optional NativeAdListener, and
 * report readiness or failure to strategyModel. When the strategy accepts a ready ad, it is either
 * shown at once or handed back for concurrent bidding, and bindingShow shows it later only if that
 * bid won. initChannel must run before runAd, show or bindingShow, since each of them does nothing
 * while interstitialAd is null.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;
import com.talnobex.appsdkdex.ads.WMAdInterstitial;
import com.talnobex.common.Ilistener.XAdInterstitialListener;

import java.lang.reflect.InvocationTargetException;

/**
 * 插屏广告
 */
public final class InterstitialAdapter extends AbstractAdTask<InterstitialAdapter> {

    /**
     * Created by initChannel and destroyed in onAdClose; it stays null if initChannel never ran or
     * threw.
     */
    private WMAdInterstitial interstitialAd; // 插屏广告
    private NativeAdListener listener; // 插屏广告的监听器
    /**
     * Always the same object as this; the anonymous SDK listener uses it because inside that class
     * this refers to the listener.
     */
    private InterstitialAdapter self; // 用于标记自己

    public InterstitialAdapter(Activity activity, String sourceId,
                               String sourceName, String sourceType, ViewGroup container, String slotId, AdBean adBean,
                               NativeAdListener listener) {
        super(activity, sourceId, sourceName, sourceType, container, slotId,
                adBean);
        this.listener = listener;
        self = this;
    }

    @Override
    public boolean initChannel() throws NoSuchMethodException,
            ClassNotFoundException, InvocationTargetException,
            IllegalAccessException, InstantiationException {
        // Class.forName throws ClassNotFoundException when the SDK is not on the classpath, so
        // initChannel fails before any ad object is built.
        Class.forName("com.talnobex.appsdkdex.ads.WMAdInterstitial"); // 插屏广告的路径
        Class.forName("com.talnobex.common.Ilistener.XAdInterstitialListener"); // 插屏广告监听器的路径
        interstitialAd = new WMAdInterstitial(activity, adBean.getThirdAdsId(), new XAdInterstitialListener() {
            @Override
            public void onAdRequest() {
                adBean.setEvent("1", System.currentTimeMillis());
                if (listener != null) {
                    listener.onRequest(adBean); // 调用插接广告的请求方法
                }
            }

            @Override
            public void onAdReady() {
                adBean.setEvent("22",
                        System.currentTimeMillis());
                if (listener != null) {
                    listener.onOpen(adBean);
                }
                // Only an ad the strategy accepts for this channel, slot and ids is used. A
                // non-concurrent one shows immediately, and a concurrent one is registered so the
                // bidding can decide later through bindingShow.
                if (strategyModel.isTaskYes(
                        adBean.getChannelNumber(), slotId,
                        adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                    if (!adBean.isConcurrent) {
                        show();
                    } else {
                        strategyModel.addModuleList(
                                self);
                    }
                }
                // 是否为SafeAdTask
                if (strategyModel instanceof SafeAdTask) {
                    // 为模块添加实例模块
                    strategyModel
                            .addModuleList(
                                    interstitialAd.getECPM(),
                                    slotId, adBean, self);
                }
            }

            @Override
            public void onExposure() {
                adBean.setEvent("2", System.currentTimeMillis());
                if (listener != null) {
                    listener.onExposure(adBean);
                }
            }

            @Override
            public void onClick() {
                adBean.setEvent("3", System.currentTimeMillis());
                if (listener != null) {
                    listener.onClick(adBean);
                }
            }

            @Override
            public void onAdClose() {
                if (listener != null) {
                    listener.onClose(adBean);
                }
                // The close reaches the listener before the SDK object is destroyed.
                interstitialAd.destroy(); // 销毁插屏广告
            }

            @Override
            public void onNoAd(String msg) {
                // A failed load records event "6" and reports code 105 with the formatted channel
                // message to the strategy only; the listener is not told.
                adBean.setEvent("6",
                        System.currentTimeMillis());
                // 拉取广告准备失败，请尝试重新拉取广告
                strategyModel.setBidError(
                        adBean.getChannelNumber(),
                        slotId,
                        adBean.getThirdAppId(),
                        adBean.getThirdAdsId(),
                        105,
                        ErrorFormatter.error(adBean.getChannelName(),
                                adBean.getChannelNumber(),
                                105, msg),
                        false, adBean);
            }
        });
        return true;
    }

    @Override
    public void runAd() throws Throwable {
        // Loading is requested only once initChannel has built the ad; if runAd is called earlier,
        // it does nothing.
        if (interstitialAd != null) {
            interstitialAd.load(); // 拉取插屏广告
        }
    }

    @Override
    public InterstitialAdapter show() {
        if (interstitialAd != null) {
            // 调用插屏广告的显示方法
            interstitialAd.show(activity);
        }
        return this;
    }


    @Override
    public InterstitialAdapter bindingShow(boolean isWin, int price, int ePrice) {
        // A won bid shows its loaded ad on the UI thread; a lost one shows nothing.
        if (isWin) activity.runOnUiThread(this::show);
        return this;
    }
}
