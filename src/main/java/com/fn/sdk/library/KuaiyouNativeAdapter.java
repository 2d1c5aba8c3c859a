/*
 * Loads native express ads through NativeManager on top of AdTask and hands them to a
 * FlowAdListener. initAdApi checks three SDK classes and creates the manager, then runAd requests
 * ads at 320 by 120 and registers a receive listener. Each received NativeAd is rendered and
 * wrapped in an FnFlowData of type 3 with a 1-based position, the ad and its native view. The
 * whole list goes to listener.onLoaded. Per-ad callbacks report clicks and exposures, while render
 * and receive failures go to strategyModel.setBidError with code 105.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.fn.sdk.api.flow.model.FnFlowData;
import com.fn.sdk.strategy.databean.AdBean;
import com.kuaiyou.open.AdManager;
import com.kuaiyou.open.NativeAd;
import com.kuaiyou.open.NativeManager;
import com.kuaiyou.open.interfaces.AdNativeInteractionListener;
import com.kuaiyou.open.interfaces.AdViewNativeListener;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public final class KuaiyouNativeAdapter extends AdTask<KuaiyouNativeAdapter> {
    private FlowAdListener listener;
    /**
     * Created in initAdApi; runAd dereferences it without a null check, so initAdApi must succeed
     * first.
     */
    private NativeManager nativeManager;


    public KuaiyouNativeAdapter(Activity activity, String logTag, String slotName, String placementId, ViewGroup container, String adSlotId, AdBean adBean, FlowAdListener listener) {
        super(activity, logTag, slotName, placementId, container, adSlotId, adBean);
        this.listener = listener;
    }

    @Override
    public boolean initAdApi() throws NoSuchMethodException, ClassNotFoundException, InvocationTargetException, IllegalAccessException, InstantiationException {

        // Each Class.forName throws ClassNotFoundException if the SDK is missing, and the
        // exception reaches the caller before createNativeAd runs.
        Class.forName("com.kuaiyou.open.AdManager");
        Class.forName("com.kuaiyou.open.NativeManager");
        Class.forName("com.kuaiyou.open.NativeAd");
        nativeManager = AdManager.createNativeAd();
        return true;
    }

    @Override
    public void runAd() throws Exception {
        // Event "1" and onRequest are recorded before the load call.
        adBean.setEvent("1", System.currentTimeMillis());
        if (listener != null) {
            listener.onRequest(adBean);
        }
        nativeManager.loadNativeAd(activity, adBean.getThirdAppId(), adBean.getThirdAdsId());
        nativeManager.requestAd(1);
        nativeManager.setAdSize(320, 120);
        nativeManager.setNativeListener(new AdViewNativeListener() {
            @Override
            public void onNativeAdReceived(ArrayList<NativeAd> nativeAds) {
                // When isTaskYes rejects the task, the received ads are dropped: no event "22", no
                // wrapping and no onLoaded.
                if (strategyModel.isTaskYes(adBean.getChannelNumber(), adType, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                    adBean.setEvent("22", System.currentTimeMillis());
                    // The callbacks below capture this list, and onClose reports its first entry,
                    // the one with position 1.
                    List<FnFlowData> viewHolder = new ArrayList<>();
                    for (int i = 0; i < nativeAds.size(); i++) {
                        NativeAd nativeAd = nativeAds.get(i);
                        // Rendering is requested first; the interaction callbacks fire later,
                        // after the wrappers below have been added to the list.
                        nativeAd.renderExpressNativeAd(new AdNativeInteractionListener() {
                            @Override
                            public void onAdClosed(View view) {
                                if (listener != null) {
                                    listener.onClose(viewHolder.get(0), adBean);
                                }
                            }

                            @Override
                            public void onNativeViewClicked(View view) {
                                // Each click builds a new FnFlowData around the clicked view, with
                                // no position and no ad set, rather than reusing the loaded entry.
                                FnFlowData nativeAdDataDto = new FnFlowData(3);
                                nativeAdDataDto.setViews(view);
                                if (listener != null) {
                                    listener.onClick(nativeAdDataDto, adBean);
                                }
                            }

                            @Override
                            public void onNativeViewDisplayed(View view) {
                                FnFlowData nativeAdDataDto = new FnFlowData(3);
                                nativeAdDataDto.setViews(view);
                                if (listener != null) {
                                    listener.onExposure(nativeAdDataDto, adBean);
                                }
                            }

                            @Override
                            public void onNativeViewRenderFailed(String message) {
                                // A render failure for one ad is reported with the same code 105
                                // bid error used for a failed load, using the render message.
                                adBean.setEvent("6", System.currentTimeMillis());
                                strategyModel.setBidError(adBean.getChannelNumber(), adType, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 105, message), false, adBean);
                            }

                            @Override
                            public void onNativeViewRendered(View view) {
                            }
                        });
                        FnFlowData viewHolder2 = new FnFlowData(3);
                        // Positions start at 1: with two ads, i = 0 and 1 give positions 1 and 2.
                        viewHolder2.setPosition(i + 1);
                        viewHolder2.setAds(nativeAd);
                        // The view is read from the ad right after its render request, and that
                        // view is what the caller receives in onLoaded.
                        viewHolder2.setViews(nativeAd.getNativeView());
                        viewHolder.add(viewHolder2);
                    }
                    // Called once with the whole list, even when nativeAds is empty and the list
                    // therefore has no entries.
                    if (listener != null) {
                        listener.onLoaded(viewHolder, adBean);
                    }
                }

            }

            @Override
            public void onNativeAdReceiveFailed(String message) {
                // A failed load stamps event "6" and records a code 105 bid error carrying the SDK
                // message; no listener callback is made.
                adBean.setEvent("6", System.currentTimeMillis());
                strategyModel.setBidError(adBean.getChannelNumber(), adType, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 105, message), false, adBean);

            }
        });
    }
}
