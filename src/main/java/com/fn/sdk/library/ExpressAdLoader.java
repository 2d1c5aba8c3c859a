/*
 * Requests Baidu express feed ads and turns each returned view into an FnFlowData for a
 * FlowAdListener. init creates the BaiduNativeManager for the third ad id and builds request
 * parameters through a reflected builder; exec then calls loadExpressAd with expressAdListener.
 * When a non-empty load is accepted by strategyModel, the views go to the listener in order, and
 * bindAdResponses attaches click, exposure, privacy and dislike listeners to each response before
 * rendering it. adBean collects timestamped events and strategyModel receives errors throughout,
 * and init must run before exec.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.fn.sdk.api.flow.model.FnFlowData;
import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * Baidu flow advertising
 */
public class ExpressAdLoader extends AdStrategy<ExpressAdLoader> {
    // advertising activity
    private Activity activity;
    /**
     * tag is the log tag for every message in this class.
     */
    private String strategy = "", tag = "";
    /**
     * posId identifies this slot in every strategyModel call.
     */
    private String unitId = "", posId = "";
    // BaiduNativeManager
    private BaiduNativeManager nativeAdManager;
    // Request parameters
    private RequestParameters requestParams;
    private int count = 1;
    /**
     * Every callback shares it to record events and to supply channel ids.
     */
    private AdBean adBean;
    private FlowAdListener adListener;

    /**
     * Only stores its arguments; the SDK is first touched in init.
     */
    public ExpressAdLoader(Activity activity, String tag, String strategy,
                           String unitId, String posId, AdBean adBean, int count,
                           FlowAdListener listener
    ) {
        this.activity = activity;
        this.strategy = strategy;
        this.tag = tag;
        this.unitId = unitId;
        this.posId = posId;
        this.adBean = adBean;
        this.count = count;
        this.adListener = listener;
    }

    /**
     * Advertising initialization
     */
    @Override
    public ExpressAdLoader init() {
        // The manager is created before the reflection step, so it exists even when building fails
        // and requestParams stays unset.
        try {
            // Enter the loading status
            adBean.setEvent("1", System.currentTimeMillis());

            nativeAdManager = new BaiduNativeManager(activity, adBean.getThirdAdsId());

            // Create the request builder via reflection
            Object builderClass = getInstanceConstructor(String.format("%s",
                    BaiduChannelInfo.getRequestBuilderName())
            ).newInstance();
            ((RequestParameters.Builder) builderClass).downloadAppConfirmPolicy(1);
            // Build parameter build into request parameters
            requestParams = ((RequestParameters.Builder) builderClass)
                    .build();
        } catch (NoSuchMethodException | ClassNotFoundException e) {
            // A missing builder class or no-arg constructor is reported with code 106 and false as
            // the flag.
            e.printStackTrace();

            strategyModel.setError(adBean.getChannelNumber(), posId,
                    adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                    ErrorFormatter.error(adBean.getChannelName(),adBean.getChannelNumber(),106,"No channel package at present "+e.getMessage()),
                    false, adBean
            );
            LogUtils.error(tag, new ErrorInfo(106, "No channel package at present "+e.getMessage()));
            // Failures in init record event "22", while load failures in the listener record "6".
            adBean.setEvent("22", System.currentTimeMillis());
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();

            strategyModel.setError(adBean.getChannelNumber(), posId,
                    adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                    ErrorFormatter.error(adBean.getChannelName(),adBean.getChannelNumber(),106,"unknown error "+e.getMessage()),
                    false, adBean
            );
            LogUtils.error(tag, new ErrorInfo(106, "unknown error "+e.getMessage()));
            adBean.setEvent("22", System.currentTimeMillis());
        } catch (InstantiationException e) {
            e.printStackTrace();

            strategyModel.setError(adBean.getChannelNumber(), posId,
                    adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                    ErrorFormatter.error(adBean.getChannelName(),adBean.getChannelNumber(),106,"api init error "+e.getMessage()),
                    false, adBean
            );
            LogUtils.error(tag, new ErrorInfo(106, "class init error "+e.getMessage()));
            adBean.setEvent("22", System.currentTimeMillis());
        }

        return this;
    }

    /**
     * Perform the request
     */
    @Override
    public ExpressAdLoader exec() {
        // An empty third ad id skips the request and reports code 107. Otherwise init must already
        // have set nativeAdManager, or this call throws NullPointerException.
        if(!TextUtils.isEmpty(adBean.getThirdAdsId())) {
            // 发起请求
            nativeAdManager.loadExpressAd(requestParams, expressAdListener);
        } else {
            // 更新渠道状态信息
            strategyModel.setError(adBean.getChannelNumber(), posId,
                    adBean.getThirdAppId(), adBean.getThirdAdsId(), 107,
                    ErrorFormatter.error(adBean.getChannelName(),adBean.getChannelNumber(),107,"adId empty error"),
                    true, adBean
            );

            LogUtils.error(tag, new ErrorInfo(107, "adId empty error"));
            adBean.setEvent("22", System.currentTimeMillis());
        }
        return this;
    }
    /**
     * 传递监听
     */
    private final BaiduNativeManager.ExpressAdListener expressAdListener = new BaiduNativeManager.ExpressAdListener() {
        // Shared failure path: the SDK's code and message go into the formatted text,
        // strategyModel and the log record 107, and event "6" is timestamped.
        private void onFail(int code, String message) {
            strategyModel.setError(adBean.getChannelNumber(), posId,
                    adBean.getThirdAppId(), adBean.getThirdAdsId(), 107,
                    ErrorFormatter.error(adBean.getChannelName(),adBean.getChannelNumber(),code,message),
                    true, adBean
            );
            LogUtils.error(tag, new ErrorInfo(107, String.format("onNoAD: on ad error, %d, %s", code, message)));
            adBean.setEvent("6", System.currentTimeMillis());

        }
        @Override
        public void onLpClosed() {
            LogUtils.debug(tag, "onLpClosed");
        }

        // Only logged; unlike onNoAd, nothing reaches strategyModel or the listener.
        @Override
        public void onNativeFail(int i, String s) {
            LogUtils.debug(tag, "xxx onRenderFail:[" + i + "]" + s);
        }

        @Override
        public void onNativeLoad(List<ExpressResponse> responses) {
            // Event "22" is recorded on every load callback, even for an empty list.
            adBean.setEvent("22", System.currentTimeMillis());

            // A null or empty list ends here, and the listener is not told.
            if (responses != null && responses.size() > 0) {
                // If strategyModel does not accept the task for this channel and slot, the ads are
                // dropped: the listener is not called and nothing is rendered.
                if (!strategyModel.isTaskYes(adBean.getChannelNumber(), posId,
                        adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                    return ;
                }

                LogUtils.debug(tag, "onADLoad");
                int len = responses.size();
                List<FnFlowData> views = new ArrayList<>();
                // Positions are 1-based in response order, so three responses get positions 1, 2
                // and 3.
                for (int i = 0; i < len; i++) {
                    ExpressResponse response = responses.get(i);
                    FnFlowData flowData = new FnFlowData(8);
                    flowData.setPosition(i + 1);
                    flowData.setViews(response.getExpressAdView());
                    views.add(flowData);
                }
                // The listener receives the views before bindAdResponses attaches listeners and
                // renders them.
                if (adListener != null) {
                    adListener.onLoaded(views, adBean);
                }
                // 绑定广告回调并渲染
                bindAdResponses(responses);
            }
        }

        @Override
        public void onNoAd(int code, String message) {
            // 更新渠道状态信息
            onFail(code, message);
        }

        // Video download results are only logged.
        @Override
        public void onVideoDownloadFailed() {
            LogUtils.debug(tag, "onVideoDownloadFailed");
        }

        @Override
        public void onVideoDownloadSuccess() {
            LogUtils.debug(tag, "onVideoDownloadSuccess");
        }
    };

    /**
     * No work is needed here because the views were already handed to the listener on load.
     */
    @Override
    public ExpressAdLoader show() {
        return this;
    }

    /**
     * Sets three listeners on each response and only then calls render, so they are in place
     * before rendering starts.
     */
    private void bindAdResponses(List<ExpressResponse> responses) {
        for (final ExpressResponse response: responses) {
            response.setInteractionListener(new ExpressResponse.ExpressInteractionListener() {
                @Override
                public void onAdClick() {
                    // Click, exposure and close each wrap the response's view in a new FnFlowData
                    // with no position, so only the view identifies the ad.
                    adBean.setEvent("3", System.currentTimeMillis());
                    LogUtils.debug(tag, "onADClicked");
                    FnFlowData flowData = new FnFlowData(8);
                    flowData.setViews(response.getExpressAdView());
                    if (adListener != null) {
                        adListener.onClick(flowData, adBean);
                    }
                }

                @Override
                public void onAdExposed() {
                    // Exposure records event "2", and a click above records "3".
                    adBean.setEvent("2", System.currentTimeMillis());
                    LogUtils.debug(tag, "onADExposure");
                    FnFlowData flowData = new FnFlowData(8);
                    flowData.setViews(response.getExpressAdView());
                    if (adListener != null) {
                        adListener.onExposure(flowData, adBean);
                    }
                }

                // Render success and failure are only logged; the listener already got the view in
                // onLoaded.
                @Override
                public void onAdRenderFail(View view, String reason, int code) {
                    LogUtils.debug(tag, "onAdRenderFail");
                }

                @Override
                public void onAdRenderSuccess(View view, float width, float height) {
                    LogUtils.debug(tag, "onAdRenderSuccess");
                }

                @Override
                public void onAdUnionClick() {
                    LogUtils.debug(tag, "onAdUnionClick");
                }
            });
            // Privacy, permission and download-window events are only logged.
            response.setAdPrivacyListener(new ExpressResponse.ExpressAdDownloadWindowListener() {
                @Override
                public void adDownloadWindowClose() {
                    LogUtils.debug(tag, "adDownloadWindowClose");
                }

                @Override
                public void adDownloadWindowShow() {
                    LogUtils.debug(tag, "AdDownloadWindowShow");
                }

                @Override
                public void onADPermissionClose() {
                    LogUtils.debug(tag, "onADPermissionClose");
                }

                @Override
                public void onADPermissionShow() {
                    LogUtils.debug(tag, "onADPermissionShow");
                }

                @Override
                public void onADPrivacyClick() {
                    LogUtils.debug(tag, "onADPrivacyClick");
                }
            });
            response.setAdDislikeListener(new ExpressResponse.ExpressDislikeListener() {
                @Override
                public void onDislikeItemClick(String reason) {
                    // Choosing a dislike reason is reported to the listener as a close of that
                    // ad's view; the reason text is only logged.
                    LogUtils.debug(tag, "onDislikeItemClick" + reason);
                    LogUtils.debug(tag, "onADClosed");
                    FnFlowData flowData = new FnFlowData(8);
                    flowData.setViews(response.getExpressAdView());
                    if (adListener != null) {
                        adListener.onClose(flowData, adBean);
                    }
                }

                @Override
                public void onDislikeWindowClose() {
                    LogUtils.debug(tag, "onDislikeWindowClose");
                }

                @Override
                public void onDislikeWindowShow() {
                    LogUtils.debug(tag, "onDislikeWindowShow");
                }
            });
            // start to render
            response.render();

        }
    }
}
