/*
 * Adapts the third-party native express (feed) ad to the strategy's ad task. initAdApi only checks
 * that the SDK classes can be loaded, and runAd records the request and then builds the ad into
 * the container with a listener. Readiness, exposure, click and close are stamped on adBean and
 * passed to the optional FlowAdListener with a null first argument. Readiness and load failure are
 * also reported to strategyModel, keyed by adType rather than slotId. Unlike the two other
 * adapters, this one makes no load or show call of its own.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;
import com.talnobex.appsdkdex.ads.WMAdNativeExpressPot;
import com.talnobex.common.Ilistener.XAdNativeExpressListener;

import java.lang.reflect.InvocationTargetException;

/** 信息流广告 。
 */
public final class NativeExpressAdapter extends AdTask<NativeExpressAdapter> {

    private FlowAdListener listener; // 信息流广告 的监听器
    /**
     * Assigned each time runAd runs; nothing else in this class reads it.
     */
    private WMAdNativeExpressPot pot; // 信息流广告 实例

    public NativeExpressAdapter(Activity activity, String sourceId, String sourceName, String sourceType,
                                ViewGroup container, String slotId, AdBean adBean, FlowAdListener listener) {
        super(activity, sourceId, sourceName, sourceType, container, slotId, adBean);
        this.listener = listener;
    }

    @Override
    public boolean initAdApi() throws NoSuchMethodException,
            ClassNotFoundException, InvocationTargetException,
            IllegalAccessException, InstantiationException {
        // Throws ClassNotFoundException if the SDK is absent, so the task fails at init instead of
        // at runAd.
        Class.forName("com.talnobex.appsdkdex.ads.WMAdNativeExpressPot"); // 检查 信息流广告 类是否存在
        Class.forName("com.talnobex.common.Ilistener.XAdNativeExpressListener"); // 检查 信息流广告 监听器类是否存在
        // Builds nothing; the ad object is created only in runAd.
        return true;
    }

    @Override
    public void runAd() throws Exception {
        // The request event and listener call happen here, before the SDK object exists, so the
        // empty onAdRequest callback does not record the request a second time.
        adBean.setEvent("1", System.currentTimeMillis());
        if (listener != null) {
            listener.onRequest(adBean);
        }
        pot = new WMAdNativeExpressPot(activity, adBean.getThirdAdsId(), container,
                new XAdNativeExpressListener() {
                    @Override
                    public void onAdRequest() {
                    }

                    @Override
                    public void onAdReady() {
                        adBean.setEvent("22",
                                System.currentTimeMillis());
                        if (listener != null) {
                            listener.onLoaded(null, adBean);
                        }
                        // Tells the strategy the ad is ready. Its boolean result is not used, so
                        // nothing is shown or registered from here.
                        strategyModel.isTaskYes(adBean.getChannelNumber(), adType, adBean.getThirdAppId(), adBean.getThirdAdsId());
                    }

                    @Override
                    public void onNoAd(String msg) {
                        // A failed load records event "6" and reports code 105 with the formatted
                        // channel message, keyed by adType; the listener is not told.
                        adBean.setEvent("6",
                                System.currentTimeMillis());
                        // 拉取广告准备失败，请尝试重新拉取广告
                        strategyModel.setBidError(
                                adBean.getChannelNumber(),
                                adType,
                                adBean.getThirdAppId(),
                                adBean.getThirdAdsId(),
                                105,
                                ErrorFormatter.error(adBean.getChannelName(),
                                        adBean.getChannelNumber(),
                                        105, msg),
                                false, adBean);
                    }

                    // Whether the ad is a video changes nothing here.
                    @Override
                    public void onADIsVideo(boolean b) {

                    }

                    @Override
                    public void onExposure() {
                        adBean.setEvent("2",
                                System.currentTimeMillis());
                        if (listener != null) {
                            listener.onExposure(null, adBean);
                        }
                    }

                    @Override
                    public void onClick() {
                        adBean.setEvent("3",
                                System.currentTimeMillis());
                        if (listener != null) {
                            listener.onClick(null, adBean);
                        }
                    }

                    @Override
                    public void onAdClose() {
                        // Only the listener hears of the close; the pot object is neither
                        // destroyed nor cleared.
                        if (listener != null) {
                            listener.onClose(null, adBean);
                        }
                    }
                });

    }


}
