/*
 * Loads a content-feed ad for one slot. handler stores the caller's activity, container and
 * listener, resets per-request state and requests the slot's strategy, which arrives either as a
 * parsed response or as protobuf bytes. handleResponse turns each strategy entry into an AdBean
 * and passes the list, with the private callback, to the AdManager2 singleton. Events that come
 * back through that callback are posted to messageHandler, which unpacks them and calls the public
 * FnCpuAdListener. orderId, adBeans and statusMap are shared across these steps and feed the
 * unified request reports sent on impression and failure.
 */
package com.fn.sdk.library;

import com.fn.sdk.common.helper.LogUtils;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.Response.banner.Banner;
import com.fn.sdk.api.cpu.FnCpuAdListener;
import com.fn.sdk.api.cpu.model.FnCpuData;
import com.fn.sdk.httpapi.databean.banner.BannerRequestResponse;
import com.fn.sdk.strategy.databean.AdBean;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CpuAdManager extends BaseAdHandler2<FnCpuAdListener> {
    /**
     * There is one shared instance, and each handler call overwrites the fields below, so a second
     * request replaces the listener and state of the first.
     */
    private static CpuAdManager instance;
    private Activity activity;
    private ViewGroup container;
    private FnCpuAdListener listener;
    private String adSlotId;
    private String loadChannel;
    private boolean darkMode;
    private String fontSize;
    private List<AdBean> adBeans;
    /**
     * Set from the strategy response; while it is empty, the failure paths in callback skip the
     * unified request report.
     */
    private String orderId = "";
    //统计
    private Map<String, Object> statusMap = new HashMap<>();

    /**
     * Creates the instance lazily on the first call; messageHandler is built at that moment, so it
     * binds to the Looper of the thread making that first call.
     */
    public static CpuAdManager getInstance() {
        if (instance == null) {
            instance = new CpuAdManager();
        }
        return instance;
    }

    public String getFontSize() {
        return fontSize;
    }

    public String getLoadChanel() {
        return loadChannel;
    }

    public boolean isDarkMode() {
        return darkMode;
    }

    /**
     * The setters return this so they can be chained before handler; their values are read only
     * when handleResponse builds the AdBeans, so they must be set before the response arrives.
     */
    public CpuAdManager setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
        return this;
    }

    public CpuAdManager setFontSize(String fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public CpuAdManager setLoadChanel(String loadChanel) {
        this.loadChannel = loadChanel;
        return this;
    }

    @Override
    public void handler(Activity activity, ViewGroup container, String mAppId, String mPosId, FnCpuAdListener listener) {

    }

    /**
     * Starts one load; fields are replaced first because the response callbacks read them rather
     * than parameters.
     */
    @Override
    public void handler(Activity activity, ViewGroup container, String mPosId, FnCpuAdListener listener) {
        this.activity = activity;
        this.container = container;
        this.adSlotId = mPosId;
        this.listener = listener;
        // Clearing orderId and adBeans stops a failure that comes before the new response from
        // reporting against the previous request's data.
        this.orderId = "";
        this.adBeans = null;

        // statusMap collects timestamps under string keys for the unified report; clearing it
        // makes each request start with only its start time, stored under key 23.
        if (statusMap != null) {
            statusMap.clear();
            statusMap.put("23", System.currentTimeMillis());
        }
        requestAd();
    }

    /**
     * Both success overloads end in handleResponse with the same activity and container. Errors
     * and timeouts go straight to callback, where the unified report is skipped because orderId is
     * still empty at that point.
     */
    private void requestAd() {
        BaiduReporter.request(activity, adSlotId, new ResponseCallback<BannerRequestResponse>() {
            @Override
            public void onError(String requestId, int error, String message) {
                callback.onError(requestId, error, message);
            }

            @Override
            public void onTimeOut(String requestId, int code, String msg) {
                callback.onTimeOut(requestId, code, msg);
            }

            //json返回
            @Override
            public void onSuccess(String requestId, BannerRequestResponse result, String str) {
                handleResponse(requestId, result, str, activity, container, callback);
            }

            //protobuf返回
            @Override
            public void onSuccess(String requestId, byte[] bytes, String str) {
                // Protobuf payloads are parsed into a Banner.DataBannerV5 and converted to the
                // same BannerRequestResponse type the JSON path receives, so handleResponse
                // handles both formats alike.
                try {
                    Banner.DataBannerV5 banner = Banner.DataBannerV5.parseFrom(bytes);
                    BannerRequestResponse response = BannerRequestResponse.DataFormProtobufData(banner);
                    LogUtils.debug("", response.toString());
                    handleResponse(requestId, response, str, activity, container, callback);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    // A malformed payload is reported as error code 145 with the parser's message,
                    // and this reaches the listener through messageHandler.
                    callback.onError(requestId, 145, e.getMessage());
                }
            }
        });
    }

    /**
     * The listener parameter is the private callback, not the public listener field, so every
     * error here goes through the reporting and message path.
     */
    private void handleResponse(String requestId, BannerRequestResponse result, String str, Activity activity, ViewGroup container, CpuAdListener listener) {
        if (result == null) {
            if (listener != null) {
                String msg = "获取广告失败,请稍后重新获取【" + requestId + "】";
                listener.onError(requestId, 107, "ad load error");
            }
        } else {
            // orderId is stored before the strategy check, so even the empty-strategy error below
            // triggers the unified report.
            orderId = result.getOrderId();
            List<AdBean> data = new ArrayList<AdBean>();
            if (result.getStrategyArr().size() > 0) {
                int adSize = result.getStrategyArr().size();
                // For example, a response with three strategy entries yields three AdBeans in the
                // same order. They share requestId, orderId and the fixed 5000L value, and each
                // carries its own channel identifier, keys and ids.
                for (int i = 0; i < adSize; i++) {
                    BannerRequestResponse.StrategyArrDTO strategyArrDTO = result.getStrategyArr().get(i);
                    AdBean adBean = new AdBean(requestId, strategyArrDTO.getChannelIdentifier(),
                            strategyArrDTO.getChannelIdentifier(), "",
                            strategyArrDTO.getSecretKey(),
                            strategyArrDTO.getThirdAppId(),
                            strategyArrDTO.getThirdAdsId(),
                            orderId, 5000L, strategyArrDTO.getAppId(),
                            strategyArrDTO.getAdsId(), getLoadChanel());
                    // The font size setting is stored as the bean's extra info, and the dark-mode
                    // flag is stored through setCanPreload.
                    adBean.setExtraInfo(getFontSize());
                    adBean.setCanPreload(isDarkMode());
                    data.add(adBean);
                    adBean.setExposeWaitStart(String.valueOf(System.currentTimeMillis()));
                }
                // The timestamp under key 1 marks that the beans were built; adBeans is kept for
                // the later unified reports.
                statusMap.put("1", System.currentTimeMillis());
                this.adBeans = data;
                // The strategy way, parallel count and filling strategy come from the response;
                // AdManager2 runs the beans with them under the "cpuAd" type.
                StrategyParam strategyParam = new StrategyParam();
                strategyParam.setRequestId(requestId);
                strategyParam.setStrategyWay(result.getStrategyIdentifier());
                strategyParam.setStrategyExecNum(result.getParallelNumber());
                strategyParam.setFillingStrategy(result.getFillingStrategy());
                //加载并返回广告数据
                AdManager2.getInstance()
                        .setStrategy(strategyParam)
                        .setParam(activity, container, data, "cpuAd", listener)
                        .exec();
            } else if (listener != null) {
                // Reached when the strategy array is empty; code 110 then goes through callback to
                // the listener.
                listener.onError(requestId, 110, "strategy data empty");
            }
        }
    }

    /**
     * Receives channel-level events from AdManager2 and turns each one into a message for
     * messageHandler; reporting and statusMap updates happen here, before the message is posted.
     */
    private final CpuAdListener callback = new CpuAdListener() {
        @Override
        public void onLoaded(AdBean bean, FnCpuData data) {
            statusMap.put("22", System.currentTimeMillis());
            sendMessage(messageHandler, EventCodes4.EVENT_CODE_LOADED, data);
        }

        @Override
        public void onExit(AdBean bean) {
            sendMessage(messageHandler, EventCodes4.EVENT_CODE_EXIT, bean);
        }

        @Override
        public void onAdClicked(AdBean bean) {
            // A click is reported with type 3 before the event is forwarded; an impression uses
            // type 1.
            BaiduReporter.report(3, new AdResult(bean));
            sendMessage(messageHandler, EventCodes4.EVENT_CODE_AD_CLICKED, bean);
        }

        @Override
        public void onContentClicked(AdBean bean) {
            sendMessage(messageHandler, EventCodes4.EVENT_CODE_CONTENT_CLICKED, bean);
        }

        @Override
        public void onContentStatus(AdBean bean, Map<String, Object> map) {
            sendMessage(messageHandler, EventCodes4.EVENT_CODE_CONTENT_STATUS, map);
        }

        @Override
        public void onError(String requestId, int errorCode, String errorMessage, List<AdBean> data) {
            // All three failure overrides behave the same way. With a known orderId they stamp key
            // 6 and send the unified report, then forward an AdError2 carrying the code and
            // message.
            if (!TextUtils.isEmpty(orderId)) {
                statusMap.put("6", System.currentTimeMillis());
                BaiduReporter.reportUnifyRequest(orderId, adSlotId, adBeans, statusMap);
            }
            sendMessage(messageHandler, EventCodes4.EVENT_CODE_ERROR, new AdError2(requestId, errorCode, errorMessage));
        }

        @Override
        public void onAdImpression(AdBean bean, String msg) {
            // The bean is marked exposed and the impression time is stored under key 2 before
            // reporting, so the unified report carries both.
            bean.setIsExpose(1);
            statusMap.put("2", System.currentTimeMillis());
            try {
                // Copies the bean's own key-22 time into the shared map; any exception from this
                // lookup is ignored so the impression is still reported.
                if (bean.statusMap != null) {
                    statusMap.put("22", bean.getStatusMap().get("22"));
                }
            } catch (Exception e) {
            }
            BaiduReporter.report(1, new AdResult(bean));
            sendMessage(messageHandler, EventCodes4.EVENT_CODE_AD_IMPRESSION, msg);
            BaiduReporter.reportUnifyRequest(bean.getOrderId(), adSlotId, adBeans, statusMap);
        }

        @Override
        public void onContentImpression(AdBean bean, String msg) {
            sendMessage(messageHandler, EventCodes4.EVENT_CODE_CONTENT_IMPRESSION, msg);
        }

        @Override
        public void onError(String requestId, int errorCode, String errorMessage) {

            if (!TextUtils.isEmpty(orderId)) {
                statusMap.put("6", System.currentTimeMillis());
                BaiduReporter.reportUnifyRequest(orderId, adSlotId, adBeans, statusMap);
            }
            sendMessage(messageHandler, EventCodes4.EVENT_CODE_ERROR, new AdError2(requestId, errorCode, errorMessage));
        }

        @Override
        public void onTimeOut(String requestId, int errorCode, String errorMessage) {
            if (!TextUtils.isEmpty(orderId)) {
                statusMap.put("6", System.currentTimeMillis());
                BaiduReporter.reportUnifyRequest(orderId, adSlotId, adBeans, statusMap);
            }
            sendMessage(messageHandler, EventCodes4.EVENT_CODE_ERROR, new AdError2(requestId, errorCode, errorMessage));
        }

        @Override
        public void onBiddingSuccess(List<ChannelEntry> list) {

        }

        @Override
        public void onRequest(AdBean bean) {

        }
    };

    /**
     * Unpacks each EventCodes4 message and calls the matching FnCpuAdListener method, skipping the
     * call when listener is null.
     */
    public Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case EventCodes4.EVENT_CODE_ERROR:
                    AdError2 mError = (AdError2) msg.obj;
                    if (listener != null) {
                        // The listener gets the code, a user-facing text containing the request
                        // id, and the underlying message as separate arguments.
                        String msg1 = "获取广告失败,请稍后重新获取【" + mError.getRequestId() + "】";
                        listener.onError(mError.getCode(), msg1, mError.getMessage());
                    }
                    break;
                case EventCodes4.EVENT_CODE_AD_IMPRESSION:
                    if (listener != null) {
                        listener.onAdImpression((String) msg.obj);
                    }
                    break;
                case EventCodes4.EVENT_CODE_CONTENT_IMPRESSION:
                    if (listener != null) {
                        listener.onContentImpression((String) msg.obj);
                    }
                    break;
                case EventCodes4.EVENT_CODE_AD_CLICKED:
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                    break;
                case EventCodes4.EVENT_CODE_CONTENT_CLICKED:
                    if (listener != null) {
                        listener.onContentClicked();
                    }
                    break;
                case EventCodes4.EVENT_CODE_CONTENT_STATUS:
                    if (listener != null) {
                        Map map = (Map) msg.obj;
                        listener.onContentStatus(map);
                    }
                    break;
                case EventCodes4.EVENT_CODE_LOADED:
                    FnCpuData data = (FnCpuData) msg.obj;
                    // Load data is delivered only when it is present; a null payload is dropped
                    // without any callback.
                    if (data != null && listener != null) {
                        listener.onLoad(data);
                    }
                    break;
                case EventCodes4.EVENT_CODE_EXIT:
                    if (listener != null) {
                        listener.onExit();
                    }
                    break;
                // Any unrecognised message code becomes error -1.
                default:
                    if (listener != null) {
                        String msg1 = "获取广告失败,请稍后重新获取【-1】";
                        String msg2 = "unKnow api handler";
                        listener.onError(-1, msg1, msg2);
                    }
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });
}
