/*
 * Loads template-rendered feed ads through FnGdtFlowInformation and turns each returned
 * NativeExpressADView into an FnFlowData for the FlowAdListener callback. init builds and
 * initialises the loader with expressListener and a count of one to three. exec checks the ad id
 * and starts the request, after which expressListener relays request, load, exposure, click and
 * close events. Setup errors are reported to strategyModel as 106, a missing loader at exec time
 * as 105, and load errors as 107; each is also logged and stamped on adBean as event "6".
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.fn.sdk.api.flow.model.FnFlowData;
import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.gdt.listener.FnNativeExpressADListener;
import com.fn.sdk.gdt.moduleAd.FnGdtFlowInformation;
import com.fn.sdk.strategy.databean.AdBean;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * init must run before exec; exec reports 105 when init left flowInformation null.
 */
public class GdtFlowLoader extends AdStrategy<GdtFlowLoader> {
    private Activity activity;
    private String adSlot = "";
    private String logTag = "";
    private String appId = "";
    private String placementId = "";
    private AdBean adBean;
    private FnGdtFlowInformation flowInformation; // 信息流对象
    private int loadCount = 1;
    /**
     * Every relay checks it for null, so without a callback, events are only logged and stamped.
     */
    private FlowAdListener callback;

    public GdtFlowLoader(Activity activity, String logTag, String adSlot, String appId, String placementId, AdBean adBean, int loadCount, FlowAdListener callback) {
        this.activity = activity;
        this.logTag = logTag;
        this.adSlot = adSlot;
        this.appId = appId;
        this.placementId = placementId;
        this.adBean = adBean;
        this.loadCount = loadCount;
        this.callback = callback;
    }

    @Override
    public GdtFlowLoader init() {
        try {
            // Event "1" is stamped before construction, so it is present even when init fails.
            adBean.setEvent("1", System.currentTimeMillis());
            // The loader receives loadCount clamped to 1..3 and the strategy width as it is at this moment.
            // exec clamps the loadCount field as well.
            flowInformation = new FnGdtFlowInformation(activity, appId, adBean.getThirdAdsId(), Math.max(1, Math.min(3, loadCount)), strategyModel.getStrategyParam().getWidth(), expressListener);
            // The catches below cover both the construction and this call, and any of them leaves
            // flowInformation unusable for the request.
            flowInformation.init();
        } catch (NoSuchMethodException | ClassNotFoundException e) {
            e.printStackTrace();
            strategyModel.setError(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false, adBean);
            LogUtils.error(logTag, new ErrorInfo(106, "No channel package at present " + e.getMessage()));
            adBean.setEvent("6", System.currentTimeMillis());
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            strategyModel.setError(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false, adBean);
            LogUtils.error(logTag, new ErrorInfo(106, "unknown error " + e.getMessage()));
            adBean.setEvent("6", System.currentTimeMillis());
        } catch (InstantiationException e) {
            e.printStackTrace();
            strategyModel.setError(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "api init error " + e.getMessage()), false, adBean);
            LogUtils.error(logTag, new ErrorInfo(106, "class init error " + e.getMessage()));
            adBean.setEvent("6", System.currentTimeMillis());
        }
        return this;
    }

    @Override
    public GdtFlowLoader exec() {
        // A null or empty ad id is reported as 107 and no request is made, even if init succeeded.
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            strategyModel.setError(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 107, "adId empty error"), true, adBean);
            LogUtils.error(logTag, new ErrorInfo(107, "adId empty error"));
            adBean.setEvent("6", System.currentTimeMillis());
        } else {
            if (flowInformation != null) {
                if (loadCount <= 0) {
                    loadCount = 1;
                }
                if (loadCount > 3) {
                    loadCount = 3;
                }
                // Starts the request; results arrive through expressListener.
                flowInformation.exec();
            } else {
                // Reaching here means init failed to build the loader, so 105 is reported on top
                // of init's earlier 106.
                strategyModel.setError(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false, adBean);
                LogUtils.error(logTag, new ErrorInfo(105, "ad adpi object null"));
                adBean.setEvent("6", System.currentTimeMillis());
            }
        }
        return this;
    }

    @Override
    public GdtFlowLoader show() {
        return this;
    }

    /**
     * Created at construction, so it exists when init passes it to the loader. Render success and
     * failure are only logged and never reach the callback.
     */
    private final FnNativeExpressADListener expressListener = new FnNativeExpressADListener() {
        @Override
        public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
            LogUtils.debug(logTag, "onRenderSuccess");
        }

        @Override
        public void onRenderFail(NativeExpressADView nativeExpressADView) {
            LogUtils.debug(logTag, "xxx onRenderFail:");
        }

        @Override
        public void onRequest() {
            // Tells the callback the request has started, before any result arrives.
            if (callback != null) {
                callback.onRequest(adBean);
            }
        }

        @Override
        public void onADLoaded(List<NativeExpressADView> list) {
            // Event "22" is stamped for every load result, even one that isTaskYes rejects.
            adBean.setEvent("22", System.currentTimeMillis());
            // Results are delivered only while strategyModel still accepts this source for the
            // placement; otherwise they are dropped.
            if (strategyModel.isTaskYes(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                LogUtils.debug(logTag, "onADLoad");
                // An empty list still produces an onLoaded call, with an empty result list.
                int size = list.size();
                List<FnFlowData> flowDataList = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    NativeExpressADView expressADView = list.get(i);
                    FnFlowData flowData = new FnFlowData(1);
                    // Positions count from 1 in list order.
                    flowData.setPosition(i + 1);
                    flowData.setViews(expressADView);
                    flowDataList.add(flowData);
                }
                if (callback != null) {
                    callback.onLoaded(flowDataList, adBean);
                }
            }
        }

        @Override
        public void onADExposure(NativeExpressADView nativeExpressADView) {
            LogUtils.debug(logTag, "onADExposure");
            adBean.setEvent("2", System.currentTimeMillis());
            // Exposure, click and close each wrap the view in a new FnFlowData with no position,
            // so it is not the object delivered in onLoaded.
            FnFlowData flowData = new FnFlowData(1);
            flowData.setViews(nativeExpressADView);
            if (callback != null) {
                callback.onExposure(flowData, adBean);
            }
        }

        @Override
        public void onADClicked(NativeExpressADView nativeExpressADView) {
            adBean.setEvent("3", System.currentTimeMillis());
            LogUtils.debug(logTag, "onADClicked");
            FnFlowData flowData = new FnFlowData(1);
            flowData.setViews(nativeExpressADView);
            if (callback != null) {
                callback.onClick(flowData, adBean);
            }
        }

        @Override
        public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
            LogUtils.debug(logTag, "onADLeftApplication");
        }

        @Override
        public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
            LogUtils.debug(logTag, "onADOpenOverlay");
        }

        @Override
        public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
            LogUtils.debugLine(logTag, "onADCloseOverlay");
        }

        @Override
        public void onADClosed(NativeExpressADView nativeExpressADView) {
            LogUtils.debug(logTag, "onADClosed");
            FnFlowData flowData = new FnFlowData(1);
            flowData.setViews(nativeExpressADView);
            if (callback != null) {
                callback.onClose(flowData, adBean);
            }
        }

        @Override
        public void onNoAD(int errorCode, String msg) {
            // The formatted message keeps the SDK's error code and text, while the strategy error
            // code is fixed at 107.
            strategyModel.setError(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), errorCode, msg), true, adBean);
            LogUtils.error(logTag, new ErrorInfo(107, String.format("onNoAD: on ad error, %d, %s", errorCode, msg)));
            adBean.setEvent("6", System.currentTimeMillis());
        }
    };
}
