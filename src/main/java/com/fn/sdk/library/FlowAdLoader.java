/*
 * Loads feed-style ads for a caller's FnFlowAdListener. The four-argument handler resets the
 * per-request state and calls requestFeed, which fetches a strategy response through
 * InfoflowReporter as either an object or protobuf bytes. handleResponse turns each strategy entry
 * into an AdBean and runs AdManager2 with a StrategyParam built from the response. The inner
 * callback receives channel events, stamps times into extras, reports them through
 * InfoflowReporter, and posts an EventCodes5 message to the handler, which calls the caller's
 * listener. orderId, adBeans, extras and listener live on the singleton, so a new handler call
 * overwrites the previous request's state.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.Response.flow.Flow;
import com.fn.sdk.api.flow.FnFlowAdListener;
import com.fn.sdk.api.flow.model.FnFlowData;
import com.fn.sdk.httpapi.databean.feed.FeedRequestResponse;
import com.fn.sdk.strategy.databean.AdBean;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlowAdLoader extends BaseAdHandler2<FnFlowAdListener> {
    private static FlowAdLoader instance;
    private Activity activity;
    private String adAction;
    private String orderId = "";
    private ViewGroup container;
    private FnFlowAdListener listener;
    private List<AdBean> adBeans;
    private Map<String, Object> extras = new HashMap<>();
    /**
     * Both values are copied into each StrategyParam built in handleResponse, so they must be set
     * before handler is called.
     */
    private int paramCount = 1, width = 0;

    public static FlowAdLoader getInstance() {
        if (instance == null) {
            instance = new FlowAdLoader();
        }
        return instance;
    }

    public FlowAdLoader setParamCount(int count) {
        paramCount = count;
        return this;
    }

    public FlowAdLoader setWidth(int width) {
        this.width = width;
        return this;
    }

    @Override
    public void handler(Activity activity, ViewGroup container, String adAction, String extras, FnFlowAdListener listener) {

    }

    /**
     * Created with no Looper argument, so the Handler binds to the Looper of the thread that
     * constructs the FlowAdLoader, and every listener call below runs on that thread.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case EventCodes5.EVENT_CODE_LOADED:
                    EventData data5 = (EventData) message.obj;
                    if (listener != null) {
                        listener.onLoaded(data5.getFeedDataList());
                    }
                    break;
                case EventCodes5.EVENT_CODE_EXPOSURE:
                    if (listener != null) {
                        listener.onExposure();
                    }
                    break;
                case EventCodes5.EVENT_CODE_CLOSED:
                    EventData data3 = (EventData) message.obj;
                    if (listener != null) {
                        listener.onClose(data3.getFnFlowData());
                    }
                    break;
                case EventCodes5.EVENT_CODE_CLICKED:
                    if (listener != null) {
                        listener.onClick();
                    }
                    break;
                // The tip shown to the user embeds the request id; the listener receives the code,
                // that tip and the raw message.
                case EventCodes5.EVENT_CODE_ERROR:
                    AdError2 data = (AdError2) message.obj;
                    String tip = "获取广告失败,请稍后重新获取【" + data.getRequestId() + "】";
                    if (listener != null) {
                        listener.onError(data.getCode(), tip, data.getMessage());
                    }
                    break;
                // Any code outside EventCodes5 reaches the listener as error -1.
                default:
                    if (listener != null) {
                        listener.onError(-1, "获取广告失败,请稍后重新获取【-1】", "unKnow api handler");
                    }
                    break;

            }
            return false;
        }
    });

    private void requestFeed() {

        // Errors and timeouts both go to callback.onError, so they pass through the same error
        // reporting and message posting as strategy failures.
        InfoflowReporter.request(activity, adAction, new ResponseCallback<FeedRequestResponse>() {
            @Override
            public void onError(String requestId, int code, String msg) {
                callback.onError(requestId, code, msg);
            }

            @Override
            public void onTimeOut(String requestId, int code, String msg) {
                callback.onError(requestId, code, msg);
            }

            @Override
            public void onSuccess(String requestId, FeedRequestResponse body, String realRequestJson) {
                handleResponse(requestId, body, realRequestJson, activity, container, callback);
            }

            @Override
            public void onSuccess(String requestId, byte[] body, String realRequestJson) {
                try {
                    // Protobuf bytes are parsed and converted to the same FeedRequestResponse used
                    // by the object path; a parse failure is reported as code 145.
                    Flow.DataInfoflowV5 dataInfoflowV5 = Flow.DataInfoflowV5.parseFrom(body);
                    FeedRequestResponse pojo = FeedRequestResponse.DataFormProtobufData(dataInfoflowV5);
                    HttpClient.debug("", pojo.toString());
                    handleResponse(requestId, pojo, realRequestJson, activity, container, callback);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    callback.onError(requestId, 145, e.getMessage());
                }
            }
        });
    }

    private void handleResponse(String requestId, FeedRequestResponse body, String realRequestJson, Activity activity, ViewGroup container, FlowAdListener callback) {
        // A null body is reported as 107 and nothing further runs.
        if (body == null) {
            if (callback != null) {
                callback.onError(requestId, 107, "ad load error");
            }
            return;
        }
        //解析json结果体
        orderId = body.getOrderId();
        List<AdBean> adBeans = new ArrayList<>();
        if (body.getStrategyArr().size() > 0) {
            int adSize = body.getStrategyArr().size();
            for (int i = 0; i < adSize; i++) {
                FeedRequestResponse.StrategyArrDTO adData = body.getStrategyArr().get(i);
                // Each bean takes the channel identifier for both of its first two identity
                // fields, an empty string, the shared orderId and the same 5000L value for every
                // bean.
                AdBean bean = new AdBean(requestId,
                        adData.getChannelIdentifier(),
                        adData.getChannelIdentifier(),
                        "",
                        adData.getSecretKey(),
                        adData.getThirdAppId(),
                        adData.getThirdAdsId(), orderId, 5000L, adData.getAppId(), adData.getAdsId(), adData.getThirdUnitId());
                adBeans.add(bean);
                bean.setExposeWaitStart(String.valueOf(System.currentTimeMillis()));
            }
            // extras collects timestamps under string keys: "23" when the request starts, "1" once
            // the beans are built, "2" on exposure, "6" on error, plus "22" copied from the bean's
            // status map.
            extras.put("1", System.currentTimeMillis());
            // Kept on the loader so the exposure and error reports can send the full bean list.
            FlowAdLoader.this.adBeans = adBeans;
            StrategyParam param = new StrategyParam();
            param.setRequestId(requestId);
            param.setStrategyWay(body.getStrategyIdentifier());
            param.setStrategyExecNum(body.getParallelNumber());
            param.setFillingStrategy(body.getFillingStrategy());
            param.setParamCount(paramCount);
            param.setWidth(width);
            // AdManager2 gets the shared callback as its listener and the fixed action "fLowAd",
            // not the caller's adAction.
            AdManager2
                    .getInstance()
                    .setStrategy(param)
                    .setParam(activity, container, adBeans, "fLowAd", callback)
                    .exec();
        } else {
            if (callback != null) {
                // A response with no strategy entries is reported as 110 without running
                // AdManager2.
                callback.onError(requestId, 110, "strategy data empty");
            }
        }
    }

    public final FlowAdListener callback = new FlowAdListener() {
        @Override
        public void onRequest(AdBean adBean) {

        }

        @Override
        public void onLoaded(List<FnFlowData> feedDataList, AdBean adBean) {
            EventData data = new EventData(feedDataList, adBean);
            sendMessage(handler, EventCodes5.EVENT_CODE_LOADED, data);
        }

        @Override
        public void onExposure(FnFlowData fnFlowData, AdBean adBean) {
            // The exposure flag and the "2" and "22" extras must be set before reportUnifyRequest
            // below, since that call sends them.
            adBean.setIsExpose(1);
            extras.put("2", System.currentTimeMillis());
            try {
                if (adBean.statusMap != null) {
                    extras.put("22", adBean.getStatusMap().get("22"));
                }
            } catch (Exception e) {
            }
            // Reports event type 1 with the item's position, or 0 when no flow item is given;
            // clicks use type 3.
            InfoflowReporter.report(1, fnFlowData != null ? fnFlowData.getPosition() : 0, new AdResult(adBean));
            sendMessage(handler, EventCodes5.EVENT_CODE_EXPOSURE, adBean);
            // Here adBeans is the loader's field, because this method has no parameter of that
            // name.
            InfoflowReporter.reportUnifyRequest(adBean.getOrderId(), adAction, adBeans, extras);
        }

        @Override
        public void onClick(FnFlowData fnFlowData, AdBean adBean) {
            InfoflowReporter.report(3, fnFlowData != null ? fnFlowData.getPosition() : 0, new AdResult(adBean));
            sendMessage(handler, EventCodes5.EVENT_CODE_CLICKED, adBean);
        }

        @Override
        public void onClose(FnFlowData fnFlowData, AdBean adBean) {
            EventData eventData = new EventData(fnFlowData, adBean);
            sendMessage(handler, EventCodes5.EVENT_CODE_CLOSED, eventData);
        }

        @Override
        public void onBiddingSuccess(List<ChannelEntry> list) {

        }

        @Override
        public void onError(String requestId, int code, String msg, List<AdBean> adBeans) {
            // The unify report is sent only once a response has supplied an orderId; earlier
            // failures are only posted to the listener.
            if (!TextUtils.isEmpty(orderId)) {
                extras.put("6", System.currentTimeMillis());
                InfoflowReporter.reportUnifyRequest(orderId, adAction, FlowAdLoader.this.adBeans, extras);
            }
            sendMessage(handler, EventCodes5.EVENT_CODE_ERROR, new AdError2(requestId, code, msg));
        }

        @Override
        public void onError(String requestId, int code, String msg) {
            if (!TextUtils.isEmpty(orderId)) {
                extras.put("6", System.currentTimeMillis());
                InfoflowReporter.reportUnifyRequest(orderId, adAction, adBeans, extras);
            }
            sendMessage(handler, EventCodes5.EVENT_CODE_ERROR, new AdError2(requestId, code, msg));
        }

        @Override
        public void onTimeOut(String requestId, int code, String msg) {
            if (!TextUtils.isEmpty(orderId)) {
                extras.put("6", System.currentTimeMillis());
                InfoflowReporter.reportUnifyRequest(orderId, adAction, adBeans, extras);
            }
            sendMessage(handler, EventCodes5.EVENT_CODE_ERROR, new AdError2(requestId, code, msg));
        }
    };

    @Override
    public void handler(Activity activity, ViewGroup container, String adAction, FnFlowAdListener listener) {
        // Clears orderId, adBeans and extras before the new request, keeping only the "23" start
        // time, so data from an earlier call is not reported again.
        this.activity = activity;
        this.container = container;
        this.adAction = adAction;
        this.listener = listener;
        this.orderId = "";
        this.adBeans = null;
        if (extras != null) {
            extras.clear();
            extras.put("23", System.currentTimeMillis());
        }
        requestFeed();
    }

}
