/*
 * Adapts a reflectively created FnFlow object to the strategy framework for feed ads, where one
 * request can return several views. init builds the FnFlow from the flowPackage name, and exec
 * asks it to load adCount ads with flowListener. The listener wraps each returned View in an
 * FnFlowData before handing the list to the FlowAdListener callback. Errors go to
 * strategyModel.setError, and SDK load errors also reach the callback. show does nothing, because
 * the ads reach the caller as views.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.fn.sdk.api.flow.model.FnFlowData;
import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;
import com.dormelor.sdk.api.FnFlow;
import com.dormelor.sdk.api.FnFlowListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

//流量
public class FlowAdAdapter extends AdStrategy<FlowAdAdapter> {
    private Activity activity;
    private String channelKey = "";
    private String logTag = "";
    private String flowPackage = "";
    private String slotId = "";
    private AdBean adBean;
    /**
     * The number of ads requested from loadAd; the public constructor always overwrites this
     * default of 1.
     */
    private int adCount = 1;
    private FlowAdListener callback;
    private FnFlow flow;

    private FlowAdAdapter() {
    }

    public FlowAdAdapter(Activity activity, String logTag, String channelKey, String flowPackage, String slotId, AdBean adBean, int adCount, FlowAdListener callback) {
        this.activity = activity;
        this.logTag = logTag;
        this.channelKey = channelKey;
        this.flowPackage = flowPackage;
        this.slotId = slotId;
        this.adBean = adBean;
        this.adCount = adCount;
        this.callback = callback;
    }

    @Override
    public FlowAdAdapter show() {
        return this;
    }

    /**
     * Needs a successful init first: with a non-empty ad id but flow still null, it reports 105.
     * The callback hears onRequest before loadAd receives the activity, the third-party ad id,
     * adCount and flowListener.
     */
    @Override
    public FlowAdAdapter exec() {

        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 107,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 107, "adId empty error"), true, adBean);
            LogUtils.error(this.logTag, new ErrorInfo(107, "adId empty error"));
            adBean.setEvent("6", System.currentTimeMillis());
        } else {
            if (flow != null) {
                if (callback != null) {
                    callback.onRequest(adBean);
                }
                flow.loadAd(activity, adBean.getThirdAdsId(), adCount, flowListener);
            } else {
                strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 105,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false, adBean);
                LogUtils.error(this.logTag, new ErrorInfo(105, "ad api object null"));
                adBean.setEvent("6", System.currentTimeMillis());
            }
        }
        return this;
    }

    /**
     * Unlike the other adapters, this has no null guard, so each call builds a new FnFlow and
     * replaces the old one. With flowPackage "com.dormelor.sdk", the class loaded is
     * "com.dormelor.sdk.api.FnFlow".
     */
    @Override
    public FlowAdAdapter init() {
        try {
            adBean.setEvent("1", System.currentTimeMillis());
            Constructor<?> instanceConstructor = getInstanceConstructor(String.format("%s.%s", flowPackage, "api.FnFlow"));
            flow = (FnFlow) instanceConstructor.newInstance();
        } catch (NoSuchMethodException | ClassNotFoundException e) {
            // A missing class or constructor, and access or constructor-thrown errors, also print
            // the stack trace. Every init failure reports 106 with false as the flag and leaves
            // flow as it was before the call.
            e.printStackTrace();
            strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 106,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false, adBean);
            LogUtils.error(this.logTag, new ErrorInfo(106, "No channel package at present " + e.getMessage()));
            adBean.setEvent("6", System.currentTimeMillis());
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 106,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false, adBean);
            LogUtils.error(this.logTag, new ErrorInfo(106, "unknown error " + e.getMessage()));
            adBean.setEvent("6", System.currentTimeMillis());
        } catch (InstantiationException e) {
            // This branch differs from the unknown-error branch above only in not printing the
            // stack trace; the report is the same.
            strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 106,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false, adBean);
            LogUtils.error(this.logTag, new ErrorInfo(106, "unknown error " + e.getMessage()));
            adBean.setEvent("6", System.currentTimeMillis());
        }
        return this;
    }

    /**
     * Public and built when the adapter is constructed, so it is ready when exec passes it to
     * loadAd.
     */
    public FnFlowListener flowListener = new FnFlowListener() {
        // Event "22" is stamped on every delivery, but the callback gets the list only when
        // isTaskYes returns true. Positions are 1-based, so three views become entries at
        // positions 1, 2 and 3. An empty views list reaches the callback as an empty list.
        @Override
        public void onLoaded(List<View> views) {
            adBean.setEvent("22", System.currentTimeMillis());
            if (strategyModel.isTaskYes(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(),
                    adBean.getThirdAdsId())) {
                LogUtils.debug(logTag, "onADLoad");
                int count = views.size();
                List<FnFlowData> valid = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    FnFlowData adModel = new FnFlowData(3);
                    adModel.setPosition(i + 1);
                    adModel.setViews(views.get(i));
                    valid.add(adModel);
                }
                if (callback != null) {
                    callback.onLoaded(valid, adBean);
                }
            }
        }

        // The SDK supplies no view for clicks or exposures, so null is passed as the FnFlowData;
        // click stamps event "3" and exposure stamps "2".
        @Override
        public void onClick() {
            adBean.setEvent("3", System.currentTimeMillis());
            if (callback != null) {
                callback.onClick(null, adBean);
            }
        }

        // Wraps the closed view in a new FnFlowData with no position set, so the callback gets a
        // fresh object rather than one from the onLoaded list.
        @Override
        public void onClose(View view) {
            FnFlowData adModel = new FnFlowData(3);
            adModel.setViews(view);
            if (callback != null) {
                callback.onClose(adModel, adBean);
            }
        }

        @Override
        public void onExposure() {
            adBean.setEvent("2", System.currentTimeMillis());
            if (callback != null) {
                callback.onExposure(null, adBean);
            }
        }

        // The SDK's code appears only in the formatted texts, while setError, ErrorInfo and the
        // callback carry 107. With logTag "flow", code 40001 and message "no fill", the callback
        // text is "[flow] onError: on ad error, 40001, no fill". The callback gets
        // adBean.getRequestId(), not the requestId argument.
        @Override
        public void onError(int code, String msgDes, String requestId) {
            strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 107,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), code, msgDes), true, adBean);
            LogUtils.error(logTag, new ErrorInfo(107, String.format("[%s] onError: on ad error, %d, %s", logTag, code, msgDes)));
            if (callback != null) {
                callback.onError(adBean.getRequestId(), 107, String.format("[%s] onError: on ad error, %d, %s", logTag, code, msgDes));
            }
            adBean.setEvent("6", System.currentTimeMillis());
        }
    };
}
