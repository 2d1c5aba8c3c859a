/*
 * Loads a native ad through the ad SDK and binds its interaction events to the given container
 * instead of showing it directly. initAdApi has to run before runAd: it checks the SDK classes,
 * builds request parameters whose load listener stores the ad and attaches the callbacks, and
 * creates the request that runAd fires. Exposures, clicks and closes reach the FlowAdListener with
 * a null view and the adBean. A load failure reaches the listener as error 107, while an
 * interaction failure goes to the strategy model as error 105.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;
import com.qumeng.advlib.api.AiClkAdManager;
import com.qumeng.advlib.core.AdRequestParam;
import com.qumeng.advlib.core.IMultiAdObject;
import com.qumeng.advlib.core.IMultiAdRequest;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

@Deprecated
public final class NativeAd2 extends AdTask<NativeAd2> {
    private FlowAdListener listener;
    private IMultiAdObject adObject;
    private IMultiAdRequest adRequest;
    private AdRequestParam requestParam;

    public NativeAd2(
            Activity activity,
            String userCode,
            String userAppID,
            String extraSdkTag,
            ViewGroup container,
            String extraId,
            AdBean bean,
            FlowAdListener listener) {
        super(activity, userCode, userAppID, extraSdkTag, container, extraId, bean);
        this.listener = listener;
    }

    @Override
    public void runAd() throws Exception {
        // The listener may be null, so each call to it is guarded.
        if (listener != null) {
            listener.onRequest(adBean);
        }
        // If initAdApi did not create a request, nothing is requested and no load or interaction
        // callbacks follow.
        if (adRequest != null) {
            adRequest.invokeADV(requestParam);
        }
    }

    @Override
    public boolean initAdApi() throws NoSuchMethodException, ClassNotFoundException, InvocationTargetException, IllegalAccessException, InstantiationException {
        Bundle extraBundle = new Bundle();

        // fails early when the Qumeng SDK is not on the classpath
        Class.forName("com.qumeng.advlib.core.AdRequestParam");
        Class.forName("com.qumeng.advlib.core.IMultiAdObject");
        Class.forName("com.qumeng.advlib.core.IMultiAdRequest");

        requestParam = new AdRequestParam.Builder()
                .adslotID(adBean.getThirdAdsId())
                .adType(3)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject adObject) {
                        NativeAd2.this.adObject = adObject;
                        adBean.setEvent("22", System.currentTimeMillis());
                        // When isTaskYes refuses, the ad stays stored but no events are bound, so
                        // no exposure, click or close callbacks will ever reach the listener.
                        if (!strategyModel.isTaskYes(adBean.getChannelNumber(), adType, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                            return;
                        }
                        // The container is both the view the ad binds to and the only entry in the
                        // list of clickable views.
                        adObject.bindEvent(container, Arrays.asList(new View[]{container}), new AdRequestParam.ADInteractionListener() {
                            @Override
                            public void onADExposed() {
                                adBean.setEvent("2", System.currentTimeMillis());
                                if (listener != null) {
                                    // In each interaction callback the view argument is null, so
                                    // listeners can identify the ad only through adBean.
                                    listener.onExposure(null, adBean);
                                }
                            }

                            @Override
                            public void onAdClick() {
                                if (listener != null) {
                                    listener.onClick(null, adBean);
                                }
                            }

                            @Override
                            public void onAdClose(Bundle bundle) {
                                if (listener != null) {
                                    listener.onClose(null, adBean);
                                }
                            }

                            @Override
                            public void onAdFailed(String s) {
                                // An interaction failure records event "6" and goes to the
                                // strategy model as code 105; the listener is not told.
                                adBean.setEvent("6", System.currentTimeMillis());
                                strategyModel.setBidError(
                                        adBean.getChannelNumber(),
                                        adType,
                                        adBean.getThirdAppId(),
                                        adBean.getThirdAdsId(),
                                        105,
                                        ErrorFormatter.error(
                                                adBean.getChannelName(),
                                                adBean.getChannelNumber(),
                                                105, s), false, adBean);
                            }
                        });

                    }

                    @Override
                    public void onAdFailed(String s) {
                        // A load failure, unlike an interaction failure, bypasses the strategy
                        // model and reaches the listener with the request id, code 107 and the SDK
                        // message.
                        adBean.setEvent("6", System.currentTimeMillis());
                        if (listener != null) {
                            listener.onError(
                                    adBean.getRequestId(),
                                    107,
                                    s);
                        }
                    }
                })
                .extraBundle(extraBundle)
                .build();
        // Returns false only when createAdRequest yields null, while missing SDK classes throw
        // from Class.forName instead.
        adRequest = AiClkAdManager.getInstance().createAdRequest();
        return adRequest != null;
    }
}
