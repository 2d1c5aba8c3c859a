/*
 * Drives a SpreadManager ad through the AdTask base. initAdApi checks that the SDK's AdManager and
 * SpreadManager classes load, then creates a SpreadManager. runAd starts the load and wires SDK
 * events to a BannerAdListener3 and the inherited strategyModel. show() places the ad in the
 * inherited container.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;
import com.kuaiyou.open.AdManager;
import com.kuaiyou.open.SpreadManager;
import com.kuaiyou.open.interfaces.AdViewSpreadListener;

import java.lang.reflect.InvocationTargetException;

/**
 * 开屏广告
 */
public final class SpreadAdAdapter extends AdTask<SpreadAdAdapter> {

    private SpreadManager spreadManager;
    private BannerAdListener3 listener;
    private SpreadAdAdapter self;

    public SpreadAdAdapter(
            Activity activity,
            String logTag,
            String channelTag,
            String sdkPackage,
            ViewGroup adsLinear,
            String placementId,
            AdBean adBean,
            BannerAdListener3 listener) {
        super(activity, logTag, channelTag, sdkPackage, adsLinear, placementId, adBean);
        this.listener = listener;
        this.self = this;
    }

    @Override
    public boolean initAdApi() throws NoSuchMethodException, ClassNotFoundException, InvocationTargetException, IllegalAccessException, InstantiationException {
        // Class.forName throws a checked ClassNotFoundException when either SDK class is absent,
        // so that failure surfaces from this declared method.
        Class.forName("com.kuaiyou.open.AdManager");
        Class.forName("com.kuaiyou.open.SpreadManager");
        spreadManager = AdManager.createSpreadAd();
        return true;
    }

    @Override
    public void runAd() throws Throwable {

        adBean.setEvent("1", System.currentTimeMillis());

        if (listener != null) {
            listener.onRequest(adBean);
        }

        //设置开屏广告ID
        spreadManager.loadSpreadAd(activity, adBean.getThirdAppId(), adBean.getThirdAdsId());
        //设置通知栏消息点击
        spreadManager.setSpreadNotifyType(1);
        // On API 19 and above, where SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists, hides the navigation
        // bar in sticky immersive mode.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }

        spreadManager.setSpreadListener(new AdViewSpreadListener() {
            @Override
            public void onAdClicked() {
                adBean.setEvent("3", System.currentTimeMillis());
                if (listener != null) {
                    listener.onClick(adBean);
                }
            }

            @Override
            public void onAdFailedReceived(String s) {
                adBean.setEvent("6", System.currentTimeMillis());
                // A failure uses setBidError with the inherited adType rather than a placement id.
                // It passes code 105, the flag false, and the SDK's message as text.
                strategyModel.setBidError(adBean.getChannelNumber(), adType, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 105, s), false, adBean);
            }

            @Override
            public void onAdReceived() {
            }

            @Override
            public void onAdSpreadPrepareClosed() {
                // This is the only SDK callback that is forwarded as onClose.
                if (listener != null) {
                    listener.onClose(adBean);
                }
            }

            @Override
            public void onAdDisplayed() {
                adBean.setEvent("2", System.currentTimeMillis());
                if (listener != null) {
                    listener.onExposure(adBean);
                }
            }

            @Override
            public void onRenderSuccess() {
                // Stamps event "22" and calls onLoaded before the task check, so onLoaded fires
                // even for results that strategyModel.isTaskYes rejects.
                adBean.setEvent("22", System.currentTimeMillis());
                if (listener != null) {
                    listener.onLoaded(adBean);
                }
                if (strategyModel.isTaskYes(adBean.getChannelNumber(), adType, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                    // An accepted non-concurrent ad shows at once. A concurrent one is queued
                    // through addModuleList without showing.
                    if (!adBean.isConcurrent) {
                        show();
                    } else {
                        strategyModel.addModuleList(self);
                    }
                }
            }
        });
    }

    @Override
    public SpreadAdAdapter show() {
        // The null check covers show() being called before initAdApi has created the manager.
        if (spreadManager != null)
            spreadManager.showAd(container);
        return this;
    }
}
