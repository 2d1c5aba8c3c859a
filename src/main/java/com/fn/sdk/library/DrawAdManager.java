/*
 * Runs a draw-style video ad request for one placement and relays every ad event to the caller's
 * FnDrawAdListener. handler() stores the caller's arguments, resets per-request state and asks
 * VideoxxlReporter for the placement's strategy. The response, which arrives either as an object
 * or as protobuf bytes, becomes a list of AdBean entries that is handed to AdManager2 with
 * adCallback as its listener. adCallback records timestamps in extraParams, sends reports and
 * posts a coded message through uiHandler, whose switch calls the matching listener method.
 * Failures at any stage end in the same EVENT_CODE_ERROR message.
 */
package com.fn.sdk.library;

import com.fn.sdk.common.helper.LogUtils;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.Response.drawFlow.DrawFlow;
import com.fn.sdk.api.draw.FnDrawAdListener;
import com.fn.sdk.api.draw.FnDrawData;
import com.fn.sdk.httpapi.databean.drawflow.DrawFlowRequestResponse;
import com.fn.sdk.strategy.databean.AdBean;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uses sendMessage, getUserId and getExtraInfo from BaseAdHandler2, which is typed here to
 * FnDrawAdListener.
 */
public class DrawAdManager extends BaseAdHandler2<FnDrawAdListener> {
    /**
     * Holds the one manager that getInstance hands out. Since handler() overwrites the activity,
     * container, placement and listener on it while adCallback and uiHandler stay the same
     * objects, a second request sends the events of an earlier one to the new listener.
     */
    private static DrawAdManager instance;
    /**
     * activity
     */
    private Activity activity;
    /**
     * adView's container
     */
    private ViewGroup container;
    /**
     * adView's placement id
     */
    private String placementId;
    private String scene;
    /**
     * fn sdk ad listener
     */
    private FnDrawAdListener adListener;
    /**
     * ad beans list ,all strategy platform of this placement id
     */
    private List<AdBean> adBeans;
    /**
     * current exposure adBean
     */
    private AdBean currentAdBean;
    private String sessionKey;

    /**
     * Order id of the current response; it is empty until handleDrawFlowResponse sets it, and
     * handler() resets it. The error and timeout callbacks send the unify report only while it is
     * non-empty, so a failure before any response sends none.
     */
    private String orderId = "";

    /**
     * Timing values keyed by string codes, each set to System.currentTimeMillis() at some step of
     * the request. The map is cleared and reseeded on each handler() call and passed whole to
     * VideoxxlReporter.reportUnifyRequest.
     */
    private Map<String, Object> extraParams = new HashMap<>();

    /**
     * Copied into the StrategyParam of each response that has strategies; it is 1 until
     * setParamCount changes it.
     */
    private int paramCount = 1;

    /**
     * get instance
     *
     * @return the shared instance
     */
    public static DrawAdManager getInstance() {
        // Created on the first call and returned unchanged afterwards.
        if (instance == null) {
            instance = new DrawAdManager();
        }
        return instance;
    }

    /**
     * handler event message
     */
    public Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case DrawEventCode.EVENT_CODE_LOADED:
                    DrawEventData drawEventData = (DrawEventData) message.obj;
                    // Each case checks for null, so events are dropped when handler() was given no
                    // listener.
                    if (adListener != null) {
                        // LOADED payloads come from the list constructor, so only the list is read
                        // here; the other event cases read the single FnDrawData.
                        adListener.onLoaded(drawEventData.getDrawsDataList());
                    }
                    break;
                case DrawEventCode.EVENT_CODE_EXPOSURE:
                    DrawEventData drawEventDataForExposure = (DrawEventData) message.obj;
                    if (adListener != null) {
                        adListener.onExposure(drawEventDataForExposure.getFnDrawData());
                    }
                    break;
                case DrawEventCode.EVENT_CODE_VIDEO_PLAY_START:
                    DrawEventData drawEventDataForStart = (DrawEventData) message.obj;
                    if (adListener != null) {
                        adListener.onVideoPlayStart(drawEventDataForStart.getFnDrawData());
                    }
                    break;
                case DrawEventCode.EVENT_CODE_VIDEO_PLAY_PAUSE:
                    DrawEventData drawEventDataForPause = (DrawEventData) message.obj;
                    if (adListener != null) {
                        adListener.onVideoPlayPause(drawEventDataForPause.getFnDrawData());
                    }
                    break;
                case DrawEventCode.EVENT_CODE_VIDEO_PLAY_RESUME:
                    DrawEventData drawEventDataForResume = (DrawEventData) message.obj;
                    if (adListener != null) {
                        adListener.onVideoPlayResume(drawEventDataForResume.getFnDrawData());
                    }
                    break;
                case DrawEventCode.EVENT_CODE_VIDEO_PLAY_END:
                    DrawEventData drawEventDataForEnd = (DrawEventData) message.obj;
                    if (adListener != null) {
                        adListener.onVideoPlayEnd(drawEventDataForEnd.getFnDrawData());
                    }
                    break;
                case DrawEventCode.EVENT_CODE_VIDEO_PLAY_ERROR:
                    DrawEventData drawEventDataForVideoPlayError = (DrawEventData) message.obj;
                    if (adListener != null) {
                        adListener.onVideoPlayError(drawEventDataForVideoPlayError.getFnDrawData());
                    }
                    break;
                case DrawEventCode.EVENT_CODE_CLICKED:
                    DrawEventData drawEventDataForClicked = (DrawEventData) message.obj;
                    if (adListener != null) {
                        adListener.onClick(drawEventDataForClicked.getFnDrawData());
                    }
                    break;
                case DrawEventCode.EVENT_CODE_ERROR:
                    AdError2 adErrorForDraw = (AdError2) message.obj;
                    // The request id goes in brackets in the user-facing description, and the raw
                    // message is passed as the third argument; for example, request id "r1" ends
                    // the description with "【r1】".
                    String errorDesc = "获取广告失败,请稍后重新获取【" + adErrorForDraw.getRequestId() + "】";
                    if (adListener != null) {
                        adListener.onError(adErrorForDraw.getCode(), errorDesc, adErrorForDraw.getMessage());
                    }
                    break;
                case DrawEventCode.EVENT_CODE_LOAD_CONFIG:
                    VideoLoadConfig videoLoadConfig = (VideoLoadConfig) message.obj;
                    if (adListener != null) adListener.loadConfig(videoLoadConfig.getVideoTime(), videoLoadConfig.getVideoCount());
                    break;
                // Any code outside 1 to 10 reaches the listener as error -1, with "unKnow api
                // handler" as the detail.
                default:
                    if (adListener != null) {
                        adListener.onError(-1, "获取广告失败,请稍后重新获取【" + -1 + "】", "unKnow api handler");
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback, as the
            // Handler.Callback contract defines.
            return false;
        }
    });

    /**
     * draw ad callback
     */
    public final DrawAdListener2 adCallback = new DrawAdListener2() {
        // One listener object serves the manager for its whole life and is passed to both
        // AdManager2 and requestDrawFlow. Each event method here posts through uiHandler instead
        // of calling adListener directly; onRequest and onBiddingSuccess do nothing.
        @Override
        public void onRequest(AdBean adBean) {
        }

        @Override
        public void onLoaded(List<FnDrawData> nativeAdsDataList, AdBean adBean) {
            // The load time is stored before the message is posted; onExposure may later replace
            // it with the bean's own statusMap value.
            extraParams.put("22",System.currentTimeMillis());
            DrawEventData drawEventData = new DrawEventData(nativeAdsDataList, adBean);
            sendLoaded(uiHandler, DrawEventCode.EVENT_CODE_LOADED, drawEventData);
        }

        @Override
        public void onExposure(FnDrawData drawData, AdBean adBean) {
            // Marks this bean as exposed before the reports below read it.
            adBean.setIsExpose(1);
            extraParams.put("2",System.currentTimeMillis());
            try{
                // Copies the bean's own "22" entry over the value stored by onLoaded when the bean
                // has a status map; any exception from the lookup is ignored, so exposure handling
                // carries on.
                if(adBean.statusMap != null) extraParams.put("22",adBean.getStatusMap().get("22"));
            }catch (Exception e){}
            // The position falls back to 0 when no draw data is given.
            VideoxxlReporter.report(1, drawData != null?drawData.getPosition():0, new AdResult(adBean));
            DrawEventData drawEventData = new DrawEventData(drawData, adBean);
            sendExposure(uiHandler, DrawEventCode.EVENT_CODE_EXPOSURE, drawEventData);
            // Kept after this request ends, because handler() does not clear it;
            // reportLastExposureToReward reads it.
            currentAdBean = adBean;

            // Uses the bean's own order id, not the manager's orderId field.
            VideoxxlReporter.reportUnifyRequest(adBean.getOrderId() ,  placementId, adBeans, extraParams);
        }

        @Override
        public void onVideoPlayStart(FnDrawData drawData, AdBean adBean) {
            DrawEventData drawEventData = new DrawEventData(drawData, adBean);
            sendVideoPlayStart(uiHandler, DrawEventCode.EVENT_CODE_VIDEO_PLAY_START, drawEventData);
        }

        @Override
        public void onVideoPlayPause(FnDrawData drawData, AdBean adBean) {
            DrawEventData drawEventData = new DrawEventData(drawData, adBean);
            sendVideoPlayPause(uiHandler, DrawEventCode.EVENT_CODE_VIDEO_PLAY_PAUSE, drawEventData);
        }

        @Override
        public void onVideoPlayResume(FnDrawData drawData, AdBean adBean) {
            DrawEventData drawEventData = new DrawEventData(drawData, adBean);
            sendVideoPlayResume(uiHandler, DrawEventCode.EVENT_CODE_VIDEO_PLAY_RESUME, drawEventData);
        }

        @Override
        public void onVideoPlayEnd(FnDrawData drawData, AdBean adBean) {
            DrawEventData drawEventData = new DrawEventData(drawData, adBean);
            sendVideoPlayEnd(uiHandler, DrawEventCode.EVENT_CODE_VIDEO_PLAY_END, drawEventData);
        }

        @Override
        public void onVideoPlayError(FnDrawData drawData, AdBean adBean) {
            DrawEventData drawEventData = new DrawEventData(drawData, adBean);
            sendVideoPlayError(uiHandler, DrawEventCode.EVENT_CODE_VIDEO_PLAY_ERROR, drawEventData);
        }

        @Override
        public void onClick(FnDrawData drawData, AdBean adBean) {
            // The click report uses the same position fallback as the exposure report.
            VideoxxlReporter.report(3, drawData != null?drawData.getPosition():0, new AdResult(adBean));
            DrawEventData drawEventData = new DrawEventData(drawData, adBean);
            sendClick(uiHandler, DrawEventCode.EVENT_CODE_CLICKED, drawEventData);
        }

        @Override
        public void onError(String requestId, int code, String message, List<AdBean> adBeanList) {
            // The three failure methods share this body: stamp "6", send the unify report if an
            // order exists, then post EVENT_CODE_ERROR with an AdError2. The four-argument form
            // ignores adBeanList.
            if(!TextUtils.isEmpty(orderId)) {
                extraParams.put("6",System.currentTimeMillis());
                VideoxxlReporter.reportUnifyRequest(orderId ,  placementId, adBeans, extraParams);
            }
            sendError(uiHandler, DrawEventCode.EVENT_CODE_ERROR, new AdError2(requestId, code, message));
        }

        @Override
        public void onError(String requestId, int code, String message) {
            if(!TextUtils.isEmpty(orderId)) {
                extraParams.put("6",System.currentTimeMillis());
                VideoxxlReporter.reportUnifyRequest(orderId ,  placementId, adBeans, extraParams);
            }
            sendError(uiHandler, DrawEventCode.EVENT_CODE_ERROR, new AdError2(requestId, code, message));
        }

        @Override
        public void onTimeOut(String requestId, int code, String message) {
            if(!TextUtils.isEmpty(orderId)) {
                extraParams.put("6",System.currentTimeMillis());
                VideoxxlReporter.reportUnifyRequest(orderId ,  placementId, adBeans, extraParams);
            }
            sendError(uiHandler, DrawEventCode.EVENT_CODE_ERROR, new AdError2(requestId, code, message));
        }

        @Override
        public void onBiddingSuccess(List<ChannelEntry> failChannels) {
        }

        @Override
        public void loadConfig(int videoTime, int videoCount) {
            // Non-positive values fall back to defaults: loadConfig(0, -2) posts
            // VideoLoadConfig(3, 10), while loadConfig(5, 4) posts its values unchanged.
            sendLoadConfig(uiHandler, DrawEventCode.EVENT_CODE_LOAD_CONFIG, new VideoLoadConfig(videoTime <= 0 ? 3 : videoTime, videoCount <= 0 ? 10 : videoCount));
        }
    };

    @Override
    public void handler(Activity activity, ViewGroup container, String placementId, String scene, FnDrawAdListener adInstanceListener) {
    }

    /**
     * fn sdk ad handler
     *
     * @param activity      sdk client's activity
     * @param container     ad view's container
     * @param placementId   ad placement id
     * @param adInstanceListener     fn sdk ad listener
     */
    @Override
    public void handler(Activity activity, ViewGroup container, String placementId, FnDrawAdListener adInstanceListener) {
        this.activity = activity;
        this.container = container;
        this.placementId = placementId;
        this.adListener = adInstanceListener;
        // Clearing orderId and adBeans keeps error reports from reusing the previous response's
        // order and strategy list.
        this.orderId = "";
        this.adBeans = null;

        // Reseeds the timing map with the start time of this request.
        if(extraParams != null){
            extraParams.clear();
            extraParams.put("23",System.currentTimeMillis());
        }

        // Returns right after starting the network request; its outcome reaches adCallback through
        // requestDrawFlow.
        requestDrawFlow();
    }

    /**
     * handle draw ad response result
     */
    private void handleDrawFlowResponse(String requestId, DrawFlowRequestResponse drawFlowResponse, String url, Activity activity, ViewGroup viewGroup, DrawAdListener2 adCallback) {
        // A null response becomes error 107 through adCallback, which also posts EVENT_CODE_ERROR
        // to the listener.
        if (drawFlowResponse == null) {
            if (adCallback != null) {
                adCallback.onError(requestId, 107, "ad load error");
            }
            return;
        }

        // Set before the strategy check, so an empty strategy list still leaves orderId non-empty;
        // the 110 error then sends the unify report while adBeans is still null.
        orderId = drawFlowResponse.getOrderId();

        List<AdBean> list = new ArrayList<AdBean>();
        if (drawFlowResponse.getStrategyArr().size() > 0) {
            int strategySize = drawFlowResponse.getStrategyArr().size();
            for (int i = 0; i < strategySize; i++) {
                DrawFlowRequestResponse.StrategyArrDTO strategyArrDTO = drawFlowResponse.getStrategyArr().get(i);
                AdBean adBean;
                // Builds one AdBean per strategy entry, in response order, each carrying this
                // requestId and orderId; the channel identifier fills two constructor slots.
                list.add(adBean = new AdBean(requestId, strategyArrDTO.getChannelIdentifier(), strategyArrDTO.getChannelIdentifier(), "",
                        strategyArrDTO.getSecretKey(),strategyArrDTO.getThirdAppId(),strategyArrDTO.getThirdAdsId(),orderId,5000L, strategyArrDTO.getAppId(),
                        strategyArrDTO.getAdsId(),strategyArrDTO.getThirdUnitId()));
                // The user id and extra info from the base class are applied only when they are
                // non-empty.
                if (!TextUtils.isEmpty(getUserId())) adBean.setUserId(getUserId());
                if (!TextUtils.isEmpty(getExtraInfo())) adBean.setExtraInfo(getExtraInfo());
                adBean.setExposeWaitStart(String.valueOf(System.currentTimeMillis()));
            }
            extraParams.put("1",System.currentTimeMillis());
            // adBeans is assigned only after the whole list is built.
            adBeans = list;
            StrategyParam param = new StrategyParam();
            param.setRequestId(requestId);
            param.setStrategyWay(drawFlowResponse.getStrategyIdentifier());
            param.setStrategyExecNum(drawFlowResponse.getParallelNumber());
            param.setFillingStrategy(drawFlowResponse.getFillingStrategy());
            param.setParamCount(paramCount);
            // Hands the list, the strategy settings and adCallback to AdManager2 under the
            // "drawAd" type, then starts the run with exec().
            AdManager2.getInstance().setStrategy(param)
                    .setParam(activity, viewGroup, list, "drawAd", adCallback)
                    .exec();

            // Sent after exec() is called; the response's vxxlTime and vxxlNum pass through
            // loadConfig, which applies the defaults.
            if (adCallback != null) {
                adCallback.loadConfig(drawFlowResponse.vxxlTime, drawFlowResponse.vxxlNum);
            }
        } else {
            // For example, a response with zero strategy entries ends as error 110 "strategy data
            // empty".
            if (adCallback != null) {
                adCallback.onError(requestId, 110, "strategy data empty");
            }
        }
    }

    /**
     * request draw ad data
     */
    private void requestDrawFlow() {
        // The reply can take two success shapes: a response object that is already built, or raw
        // protobuf bytes. A network error and a timeout both reach adCallback.onError, so the
        // listener sees a timeout as an ordinary EVENT_CODE_ERROR.
        VideoxxlReporter.requestDrawFlow(activity, placementId, new ResponseCallback<DrawFlowRequestResponse>() {
            @Override
            public void onError(String requestId, int i, String error) {
                adCallback.onError(requestId, i, error);
            }

            @Override
            public void onTimeOut(String requestId, int i, String error) {
                adCallback.onError(requestId, i, error);
            }

            @Override
            public void onSuccess(String requestId, DrawFlowRequestResponse data, String jsonStr) {
                handleDrawFlowResponse(requestId, data, jsonStr, activity, container, adCallback);
            }

            @Override
            public void onSuccess(String requestId, byte[] data, String errorCode) {
                try {
                    // The bytes are parsed as DrawFlow.DataVideoInfoflowV5 and converted to the
                    // same response type, so both success paths share handleDrawFlowResponse; the
                    // third callback argument goes into its url slot.
                    DrawFlow.DataVideoInfoflowV5 responseDataVideoInfoflowV5 = DrawFlow.DataVideoInfoflowV5.parseFrom(data);
                    DrawFlowRequestResponse drawFlowRequestResponse = DrawFlowRequestResponse.DataFormProtobufData(responseDataVideoInfoflowV5);
                    LogUtils.debug("", drawFlowRequestResponse.toString());
                    handleDrawFlowResponse(requestId, drawFlowRequestResponse, errorCode, activity, container, adCallback);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    adCallback.onError(requestId, 145, e.getMessage());
                }
            }
        });
    }

    //report the last exposed ad bean
    public void reportLastExposureToReward(int rewardType){
        // Reports the last exposed bean with rewardType in the second argument, the slot that
        // exposure and click use for position. It does nothing before any exposure.
        if(currentAdBean != null) VideoxxlReporter.report(5, rewardType ,new AdResult(currentAdBean));
    }

    /**
     * Returns this for chaining. The value applies to responses handled after the call, so set it
     * before handler().
     */
    public DrawAdManager setParamCount(int paramCount) {
        this.paramCount = paramCount;
        return this;
    }

    //event publish methods
    private void sendLoadConfig(Handler handler, int code, Object object) {
        // Each send helper passes its arguments unchanged to the inherited sendMessage; the
        // helpers differ only in name.
        sendMessage(handler, code, object);
    }

    private void sendError(Handler handler, int code, Object object) {
        sendMessage(handler, code, object);
    }

    private void sendExposure(Handler handler, int code, Object object) {
        sendMessage(handler, code, object);
    }

    private void sendLoaded(Handler handler, int code, Object object) {
        sendMessage(handler, code, object);
    }

    private void sendVideoPlayStart(Handler handler, int code, Object object) {
        sendMessage(handler, code, object);
    }

    private void sendVideoPlayPause(Handler handler, int code, Object object) {
        sendMessage(handler, code, object);
    }

    private void sendVideoPlayResume(Handler handler, int code, Object object) {
        sendMessage(handler, code, object);
    }

    private void sendVideoPlayEnd(Handler handler, int code, Object object) {
        sendMessage(handler, code, object);
    }

    private void sendVideoPlayError(Handler handler, int code, Object object) {
        sendMessage(handler, code, object);
    }

    private void sendClick(Handler handler, int code, Object object) {
        sendMessage(handler, code, object);
    }


    /**
     * These static accessors and forwarders take the manager explicitly and give outside code
     * access to its private state and private send methods. setCurrentAdBean returns the bean it
     * was given.
     */
    public static AdBean setCurrentAdBean(DrawAdManager manager, AdBean adBean) {
        manager.currentAdBean = adBean;
        return adBean;
    }

    public static FnDrawAdListener getAdListener(DrawAdManager manager) {
        return manager.adListener;
    }

    public static Map getExtraParams(DrawAdManager manager) {
        // Returns the live map, so changes made by callers show up in later reports.
        return manager.extraParams;
    }

    public static String getPlacementId(DrawAdManager manager) {
        return manager.placementId;
    }

    public static List getAdBeans(DrawAdManager manager) {
        return manager.adBeans;
    }

    public static String getOrderId(DrawAdManager manager) {
        return manager.orderId;
    }

    public static Activity getActivity(DrawAdManager manager) {
        return manager.activity;
    }

    public static ViewGroup getContainer(DrawAdManager manager) {
        return manager.container;
    }

    public static void handleDrawFlowResponse(DrawAdManager manager, String requestId, DrawFlowRequestResponse response, String jsonStr, Activity activity, ViewGroup vg, DrawAdListener2 listener2) {
        // Forwards with the same arguments to the private handleDrawFlowResponse.
        manager.handleDrawFlowResponse(requestId, response, jsonStr, activity, vg,  listener2);
    }

    public static void sendExposure(DrawAdManager manager, Handler uiHandler, int event_code_exposure, Object drawEventData) {
        manager.sendExposure(uiHandler, event_code_exposure, drawEventData);
    }

    public static void sendLoaded(DrawAdManager manager, Handler uiHandler, int event_code_loaded, Object drawEventData) {
        manager.sendLoaded(uiHandler, event_code_loaded, drawEventData);
    }

    public static void sendLoadConfig(DrawAdManager manager, Handler uiHandler, int event_code_loaded, Object drawEventData) {
        manager.sendLoadConfig(uiHandler, event_code_loaded, drawEventData);
    }

    /**
     * The three error forwarders are identical; each posts through sendError.
     */
    public static void sendErrorFromErrorCallback(DrawAdManager manager, Handler uiHandler, int event_code_loaded, Object drawEventData) {
        manager.sendError(uiHandler, event_code_loaded, drawEventData);
    }

    public static void sendErrorFromTimeOut(DrawAdManager manager, Handler uiHandler, int event_code_loaded, Object drawEventData) {
        manager.sendError(uiHandler, event_code_loaded, drawEventData);
    }

    public static void sendErrorFromError(DrawAdManager manager, Handler uiHandler, int event_code_loaded, Object drawEventData) {
        manager.sendError(uiHandler, event_code_loaded, drawEventData);
    }

    public static void sendVideoPlayEnd(DrawAdManager manager, Handler uiHandler, int event_code_loaded, Object drawEventData) {
        manager.sendVideoPlayEnd(uiHandler, event_code_loaded, drawEventData);
    }

    public static void sendVideoPlayError(DrawAdManager manager, Handler uiHandler, int event_code_loaded, Object drawEventData) {
        manager.sendVideoPlayError(uiHandler,  event_code_loaded,  drawEventData);
    }

    public static void sendVideoPlayPause(DrawAdManager manager, Handler uiHandler, int event_code_loaded, Object drawEventData) {
        manager.sendVideoPlayPause(uiHandler, event_code_loaded,  drawEventData);
    }

    public static void sendVideoPlayResume(DrawAdManager manager, Handler uiHandler, int event_code_loaded, Object drawEventData) {
        manager.sendVideoPlayResume(uiHandler, event_code_loaded, drawEventData);
    }

    public static void sendVideoPlayStart(DrawAdManager manager, Handler uiHandler, int event_code_loaded, Object drawEventData) {
        manager.sendVideoPlayStart(uiHandler, event_code_loaded, drawEventData);
    }

    public static void sendClick(DrawAdManager manager, Handler uiHandler, int event_code_loaded, Object drawEventData) {
        manager.sendClick(uiHandler, event_code_loaded, drawEventData);
    }
}
