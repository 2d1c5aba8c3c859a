/*
 * Shows an interstitial through InstlManager on top of AdTask. initAdApi checks that the SDK
 * classes are present and creates the manager, and runAd starts the load and registers a listener.
 * That listener turns SDK callbacks into adBean events, NativeAdListener calls and strategyModel
 * updates. When the ad is ready, it is shown at once or, for concurrent beans, queued through
 * addModuleList for a later show(). runAd uses instlManager without a null check, so initAdApi
 * must have succeeded first.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;
import com.kuaiyou.open.AdManager;
import com.kuaiyou.open.InstlManager;
import com.kuaiyou.open.interfaces.AdViewInstlListener;

import java.lang.reflect.InvocationTargetException;

public final class KuaiyouInterstitialAdapter extends AdTask<KuaiyouInterstitialAdapter> {
    private InstlManager instlManager;
    private NativeAdListener listener;
    /**
     * Lets the anonymous listener pass this adapter to strategyModel.addModuleList, and is
     * returned from show().
     */
    private KuaiyouInterstitialAdapter self;

    public KuaiyouInterstitialAdapter(Activity activity, String logTag, String slotName, String placementId, ViewGroup container, String adSlotId, AdBean adBean, NativeAdListener listener) {
        super(activity, logTag, slotName, placementId, container, adSlotId, adBean);
        this.listener = listener;
        self = this;
    }

    @Override
    public boolean initAdApi() throws NoSuchMethodException, ClassNotFoundException, InvocationTargetException, IllegalAccessException, InstantiationException {
        // Class.forName throws ClassNotFoundException when the SDK is absent, and the throws
        // clause passes that to the caller before createInstlAd is reached.
        Class.forName("com.kuaiyou.open.AdManager");
        Class.forName("com.kuaiyou.open.InstlManager");
        instlManager = AdManager.createInstlAd();
        return true;
    }

    @Override
    public void runAd() throws Throwable {
        // Event "1" and listener.onRequest mark the request before loading starts.
        adBean.setEvent("1", System.currentTimeMillis());
        if (listener != null) {
            listener.onRequest(adBean);
        }
        // The SDK callbacks below are attached right after this load call, using the same
        // instlManager.
        instlManager.loadInstlAd(activity, adBean.getThirdAppId(), adBean.getThirdAdsId(), true);
        instlManager.setInstlListener(new AdViewInstlListener() {
            @Override
            public void onAdReceived() {

            }

            @Override
            public void onAdReady() {
                adBean.setEvent("22", System.currentTimeMillis());
                if (listener != null) {
                    listener.onOpen(adBean);
                }
                // adType (from AdTask) is the slot key here. Only an accepted task is shown or
                // queued, but event "22" and onOpen happen first regardless.
                if (strategyModel.isTaskYes(adBean.getChannelNumber(), adType, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                    if (!adBean.isConcurrent) {
                        show();
                    } else {
                        strategyModel.addModuleList(self);
                    }
                }
            }

            @Override
            public void onAdFailedReceived(String s) {
                adBean.setEvent("6", System.currentTimeMillis());
                // A failed load is recorded through setBidError with code 105, the SDK message s
                // and flag false, after event "6".
                strategyModel.setBidError(adBean.getChannelNumber(), adType, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 105, s), false, adBean);
            }

            @Override
            public void onAdClicked() {
                // Event "3" is stamped before the click reaches the listener.
                adBean.setEvent("3", System.currentTimeMillis());
                if (listener != null) {
                    listener.onClick(adBean);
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
            public void onAdClosed() {
                if (listener != null) {
                    listener.onClose(adBean);
                }
            }
        });
    }


    @Override
    public KuaiyouInterstitialAdapter show() {
        if (instlManager != null) {
            // Does nothing when initAdApi never created the manager; otherwise it displays the
            // loaded interstitial on the stored activity.
            instlManager.showInstl(activity);
        }
        return self;
    }
}
