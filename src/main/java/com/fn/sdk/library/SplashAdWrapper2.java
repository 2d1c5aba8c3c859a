/*
 * Wraps one splash ad from the com.talnobex SDK as an AbstractAdTask. runAd stamps event codes on
 * the AdBean, builds the WMAdSplashad2 with the container and third-party ad id, and lets its
 * callbacks drive everything after that. Exposure and click go to the BannerAdListener3, a missing
 * ad becomes a bid error, and a dismiss closes and destroys the ad. On load, the strategyModel
 * decides whether to show the ad at once or hold this wrapper, and a SafeAdTask strategy also
 * receives the ad's ECPM, after which bindingShow shows only the winner.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;
import com.talnobex.appsdkdex.ads.WMAdSplashad2;
import com.talnobex.common.Ilistener.XAdSplashListener2;

import java.lang.reflect.InvocationTargetException;

/**
 * wangmai的开屏包装类
 **/
public final class SplashAdWrapper2 extends AbstractAdTask<SplashAdWrapper2> {
    /**
     * May be null; each callback checks it, while event stamps and strategy reports still happen.
     */
    private BannerAdListener3 listener;
    /**
     * Outer wrapper reference for use inside the anonymous listener, handed to the strategy in
     * concurrent mode.
     */
    private SplashAdWrapper2 self;

    /**
     * Set by runAd; until then show and destroyAd do nothing.
     */
    private WMAdSplashad2 splashAd;

    public SplashAdWrapper2(Activity activity, String type, String typeName, String adsType, ViewGroup container, String slotId, AdBean adBean,
                            BannerAdListener3 listener) {
        super(activity, type, typeName, adsType, container, slotId, adBean);
        this.listener = listener;
        self = this;
    }

    /**
     * A missing class throws ClassNotFoundException to the caller instead of returning false, so
     * this method only ever returns true.
     */
    @Override
    public boolean initChannel() throws NoSuchMethodException, ClassNotFoundException, InvocationTargetException,
            IllegalAccessException, InstantiationException {
        //检查开屏接口是否存在
        Class.forName("com.talnobex.appsdkdex.ads.WMAdSplashad2");
        Class.forName("com.talnobex.common.Ilistener.XAdSplashListener2");
        return true;
    }

    @Override
    public void runAd() throws Throwable {

        // Event code "1" is stamped before the request callback.
        adBean.setEvent("1", System.currentTimeMillis());
        if (listener != null) {
            listener.onRequest(adBean);
        }


        splashAd = new WMAdSplashad2(activity, container, adBean.getThirdAdsId(), new XAdSplashListener2() {
            // Both dismiss paths report a close and then release the SDK ad through destroyAd.
            @Override
            public void onAdZoomOutDismissed() {
                if (listener != null) {
                    listener.onClose(adBean);
                }
                destroyAd();
            }

            @Override
            public void onAdZoomOutClick() {

            }

            @Override
            public void onAdDismissed() {
                if (listener != null) {
                    listener.onClose(adBean);
                }
                destroyAd();
            }

            @Override
            public void onAdZoomOut() {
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
            public void onNoAd(String s) {
                // The SDK's reason text s is formatted under fixed code 105, and the listener gets
                // no callback.
                adBean.setEvent("6", System.currentTimeMillis());
                strategyModel.setBidError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 105, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(),
                                105, s), false, adBean);
            }

            @Override
            public void onAdRequest() {

                adBean.setEvent("22", System.currentTimeMillis());
                if (listener != null) {
                    listener.onLoaded(adBean);
                }

                // When the strategy accepts the task, a non-concurrent bean shows immediately;
                // otherwise this wrapper waits in the strategy's module list.
                if (strategyModel.isTaskYes(adBean.getChannelNumber(), slotId,
                        adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                    if (!adBean.isConcurrent) {
                        show();
                    } else {
                        strategyModel.addModuleList(self);
                    }
                }
                //策略为SafeAdTask时，将ECPM与广告实例加入策略
                if (strategyModel instanceof SafeAdTask) {
                    // This check is separate from the one above, so under a SafeAdTask that also
                    // accepted the task, the wrapper can be shown or listed and also registered
                    // with its ECPM.
                    strategyModel.addModuleList(splashAd.getECPM(), slotId, adBean, SplashAdWrapper2.this);
                }
            }
        });
    }

    /**
     * Releases the SDK ad if one exists; called after each dismiss.
     */
    public void destroyAd() {
        if (splashAd != null) {
            splashAd.destroy();
        }
    }

    //开屏展示
    @Override
    public SplashAdWrapper2 show() {
        // Does nothing before runAd has created the ad; returns this for chaining.
        if (splashAd != null) {
            splashAd.show(activity);
        }
        return this;
    }

    @Override
    public SplashAdWrapper2 bindingShow(boolean isWin, int price, int ePrice) {
        // A won bid shows its loaded ad on the UI thread; a lost one shows nothing.
        if (isWin) activity.runOnUiThread(this::show);
        return this;
    }
}
