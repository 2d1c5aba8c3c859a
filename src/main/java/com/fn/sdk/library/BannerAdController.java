/*
 * Loads and shows one banner ad at a time. handler() stores the activity, container, placement
 * token and listener, resets the state for the new load and asks BannerReporter for a strategy.
 * The response arrives either as an object or as protobuf bytes. Each strategy entry becomes an
 * AdBean, and the beans go with a StrategyParam to AdManager2, which reports progress back through
 * adCallback. adCallback records timestamps in reportParams, sends reports through BannerReporter
 * and posts event codes to messageHandler, which then calls the caller's FnBannerAdListener.
 */
package com.fn.sdk.library;

import com.fn.sdk.common.helper.LogUtils;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.Response.banner.Banner;
import com.fn.sdk.api.banner.FnBannerAdListener;
import com.fn.sdk.httpapi.databean.banner.BannerRequestResponse;
import com.fn.sdk.strategy.databean.AdBean;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BannerAdController extends BaseAdHandler2<FnBannerAdListener> {
    private Activity activity;
    private ViewGroup container;
    private FnBannerAdListener adListener;
    /**
     * Starts empty. The error paths send the unified report only after a response has set it to a
     * non-empty value.
     */
    private String orderId = "";
    /**
     * Timestamps keyed by string codes. The map is cleared at each handler() call and sent whole
     * with every reportUnifyRequest.
     */
    private Map<String, Object> reportParams = new HashMap<>();
    private static BannerAdController instance;
    private String placementId;
    private List<AdBean> adBeans;

    /**
     * adCallback posts through sendMessage, so the caller's listener runs on the Looper of the
     * thread that first built the controller, not on the thread that raised the event.
     */
    public Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case EventCodes2.EVENT_CODE_RECEIVE:
                    //调接收方法
                    if (adListener != null) {
                        adListener.onReceive();
                    }
                    break;
                case EventCodes2.EVENT_CODE_EXPOSURE:
                    //调用曝光
                    if (adListener != null) {
                        adListener.onExposure();
                    }
                    break;
                case EventCodes2.EVENT_CODE_CLOSED:
                    //关闭方法
                    if (adListener != null) {
                        adListener.onClosed();
                    }
                    break;
                case EventCodes2.EVENT_CODE_CLICKED:
                    //点击方法
                    if (adListener != null) {
                        adListener.onClicked();
                    }
                    break;
                case EventCodes2.EVENT_CODE_ERROR:
                    //错误
                    AdError2 errorBean = (AdError2) msg.obj;
                    if (adListener != null) {
                        String toastData = "获取广告失败,请稍后重新获取【" + errorBean.getRequestId() + "】";
                        adListener.onError(errorBean.getCode(), toastData, errorBean.getMessage());
                    }
                    break;
                // Any code not listed in EventCodes2 reaches the listener as an error with code
                // -1.
                default:
                    if (adListener != null) {
                        adListener.onError(-1, "获取广告失败,请稍后重新获取【-1】", "unKnow api handler");
                    }
                    break;
            }
            return false;
        }
    });


    /**
     * Lazily creates the shared controller. Every caller gets the same instance, so a new load
     * replaces the listener, container and report state of the previous one.
     */
    public static BannerAdController getInstance() {
        if (instance == null) {
            instance = new BannerAdController();
        }
        return instance;
    }

    @Override
    public void handler(Activity activity, ViewGroup container, String token, FnBannerAdListener listener) {
        this.activity = activity;
        this.container = container;
        this.placementId = token;
        this.adListener = listener;
        // Clearing orderId and adBeans keeps error reports from using the previous load's data
        // until a new response arrives.
        this.orderId = "";
        this.adBeans = null;
        if (reportParams != null) {
            reportParams.clear();
            // The first timestamp of the load is stored under key "23". Later events add their own
            // keys to the same map.
            reportParams.put("23", System.currentTimeMillis());
        }
        requestAd();
    }

    @Override
    public void handler(Activity activity, ViewGroup container, String orderId, String token, FnBannerAdListener listener) {

    }

    private void requestAd() {
        // Both success variants end in dispatchResponse. Transport errors and timeouts go straight
        // to adCallback, so the listener sees them as error events.
        BannerReporter.request(activity, placementId, new ResponseCallback<BannerRequestResponse>() {
            @Override
            public void onError(String requestId, int code, String message) {
                adCallback.onError(requestId, code, message);
            }

            @Override
            public void onTimeOut(String requestId, int code, String message) {
                adCallback.onTimeOut(requestId, code, message);
            }

            @Override
            public void onSuccess(String requestId, BannerRequestResponse response, String adsKey) {
                dispatchResponse(requestId, response, adsKey, activity, container, adCallback);
            }

            @Override
            public void onSuccess(String requestId, byte[] data, String adsKey) {
                try {
                    // If the bytes fail to parse, the load ends with error code 145 through
                    // adCallback.
                    Banner.DataBannerV5 bannerV5 = Banner.DataBannerV5.parseFrom(data);
                    BannerRequestResponse response = BannerRequestResponse.DataFormProtobufData(bannerV5);
                    LogUtils.debug("", response.toString());
                    dispatchResponse(requestId, response, adsKey, activity, container, adCallback);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    adCallback.onError(requestId, 145, e.getMessage());
                }
            }
        });
    }


    private void dispatchResponse(String requestId,
                                  BannerRequestResponse response,
                                  String adsKey,
                                  Activity activity,
                                  ViewGroup container,
                                  BannerAdListener2 adCallback) {
        // A null response ends the load with code 107. No unified report is sent if orderId is
        // still empty.
        if (response == null) {
            if (adCallback != null) {
                String toastData = "获取广告失败,请稍后重新获取【" + requestId + "】";
                adCallback.onError(requestId, 107, "ad load error");
            }
            return;
        }
        // orderId is set before the strategy check. For example, a response whose strategy array
        // is empty still sets orderId, so the code-110 error below also sends the unified report.
        orderId = response.getOrderId();
        List<AdBean> adBeans = new ArrayList<>();
        if (response.getStrategyArr() != null && response.getStrategyArr().size() > 0) {
            int size = response.getStrategyArr().size();
            for (int i = 0; i < size; i++) {
                BannerRequestResponse.StrategyArrDTO dto = response.getStrategyArr().get(i);
                String adsId = dto.getChannelIdentifier();
                // Builds one AdBean per strategy entry. The channel identifier fills two
                // positions, and the fixed 5000L and empty string are passed as they stand.
                AdBean adBean = new AdBean(requestId,
                        adsId,
                        adsId,
                        "",
                        dto.getSecretKey(),
                        dto.getThirdAppId(),
                        dto.getThirdAdsId(),
                        orderId,
                        5000L,
                        dto.getAppId(),
                        dto.getAdsId(),
                        dto.getThirdUnitId());
                adBeans.add(adBean);
                adBean.setExposeWaitStart(String.valueOf(System.currentTimeMillis()));
            }
            reportParams.put("1", System.currentTimeMillis());
            // Kept on the field so that later exposure and error reports list every candidate of
            // this load.
            this.adBeans = adBeans;
            StrategyParam param = new StrategyParam();
            param.setRequestId(requestId);
            param.setStrategyWay(response.getStrategyIdentifier());
            param.setStrategyExecNum(response.getParallelNumber());
            param.setFillingStrategy(response.getFillingStrategy());
            // AdManager2 runs the candidates using the strategy way, the parallel number and the
            // filling strategy, with adCallback as the listener for every outcome.
            AdManager2.getInstance().setStrategy(param)
                    .setParam(activity, container, adBeans, "bannerAd", adCallback).exec();
        } else {
            if (adCallback != null) {
                // An empty or missing strategy array ends the load with code 110.
                adCallback.onError(requestId, 110, "strategy data empty");
            }
        }
    }

    /**
     * Receives AdManager2's events, updates reportParams and BannerReporter, then posts an
     * EventCodes2 code to messageHandler. onRequest and onBiddingSuccess do nothing.
     */
    private final BannerAdListener2 adCallback = new BannerAdListener2() {
        @Override
        public void onRequest(AdBean adBean) {
        }

        @Override
        public void onBiddingSuccess(List<ChannelEntry> biddingIds) {
        }

        @Override
        public void onReceive(AdBean adBean) {
            // Key "22" holds the receive time unless exposure later replaces it with the bean's
            // own value.
            reportParams.put("22", System.currentTimeMillis());
            sendMessage(messageHandler, EventCodes2.EVENT_CODE_RECEIVE, adBean);
        }

        @Override
        public void onExposure(AdBean adBean) {
            adBean.setIsExpose(1);
            reportParams.put("2", System.currentTimeMillis());
            try {
                // When the bean carries a status map, its "22" entry overwrites the receive
                // timestamp. Any failure reading it is ignored so that exposure still goes ahead.
                if (adBean.statusMap != null) {
                    reportParams.put("22", adBean.getStatusMap().get("22"));
                }
            } catch (Exception ignored) {
            }
            // Report type 1 is sent for exposure. The unified report then uses the bean's own
            // order id with the full candidate list.
            BannerReporter.report(1, new AdResult(adBean));
            sendMessage(messageHandler, EventCodes2.EVENT_CODE_EXPOSURE, adBean);
            BannerReporter.reportUnifyRequest(adBean.getOrderId(), placementId, adBeans, reportParams);
        }

        @Override
        public void onClicked(AdBean adBean) {
            // Report type 3 is sent before the click event reaches the listener.
            BannerReporter.report(3, new AdResult(adBean));
            sendMessage(messageHandler, EventCodes2.EVENT_CODE_CLICKED, adBean);
        }

        @Override
        public void onClosed(AdBean adBean) {
            sendMessage(messageHandler, EventCodes2.EVENT_CODE_CLOSED, adBean);
        }

        @Override
        public void onError(String requestId, int code, String msg) {
            // The unified report with key "6" is sent only once a response has set orderId, so
            // request failures before that skip it.
            if (!TextUtils.isEmpty(orderId)) {
                reportParams.put("6", System.currentTimeMillis());
                BannerReporter.reportUnifyRequest(orderId, placementId, adBeans, reportParams);
            }
            sendMessage(messageHandler, EventCodes2.EVENT_CODE_ERROR, new AdError2(requestId, code, msg));
        }

        @Override
        public void onTimeOut(String requestId, int code, String msg) {
            // A timeout posts the error before reporting, while the onError variants report first.
            // Both paths send the same AdError2 to the listener.
            sendMessage(messageHandler, EventCodes2.EVENT_CODE_ERROR, new AdError2(requestId, code, msg));
            if (!TextUtils.isEmpty(orderId)) {
                reportParams.put("6", System.currentTimeMillis());
                BannerReporter.reportUnifyRequest(orderId, placementId, adBeans, reportParams);
            }

        }

        @Override
        public void onError(String requestId, int code, String msg, List<AdBean> errorAdBeans) {
            if (!TextUtils.isEmpty(orderId)) {
                reportParams.put("6", System.currentTimeMillis());
                BannerReporter.reportUnifyRequest(orderId, placementId, adBeans, reportParams);
            }
            sendMessage(messageHandler, EventCodes2.EVENT_CODE_ERROR, new AdError2(requestId, code, msg));
        }
    };
}
