/*
 * Drives a full-screen video ad request from server strategy to the app's FnFullScreenAdListener.
 * handler stores the call's context, resets per-request state and asks FullInsertionReporter for a
 * strategy response; dispatchResponse turns each strategy entry into an AdBean and runs them
 * through the AdManager2 singleton, which show later uses. Strategy events arrive on the private
 * adListener, which records timestamps in reportParams, sends reports and posts EventCodes
 * messages to callbackHandler; that Handler then calls the public listener. One lazily created
 * instance holds the state of whichever request was started last.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.Response.interstitial.Interstitial;
import com.fn.sdk.api.fullScreenVideo.FnFullScreenAdListener;
import com.fn.sdk.httpapi.databean.interstitial.InterstitialRequestResponse;
import com.fn.sdk.strategy.databean.AdBean;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FullScreenVideoAd extends BaseAdHandler2<FnFullScreenAdListener> {
    private static FullScreenVideoAd instance;
    private String posId;
    private Activity activity;
    private ViewGroup container;
    private FnFullScreenAdListener listener;
    private int direction;
    private List<AdBean> adBeans;
    /**
     * Empty until a response arrives; error paths send the unified report only when it is
     * non-empty, so failures before any response skip it.
     */
    private String orderId = "";
    /**
     * Timestamps and status values under string keys, cleared at the start of each request and
     * passed with every unified report.
     */
    private Map<String, Object> reportParams = new HashMap<>();

    /**
     * Created on the first call, and that call's thread is also where callbackHandler delivers,
     * since the Handler is built during construction.
     */
    public static FullScreenVideoAd getInstance() {
        if (null == instance) {
            instance = new FullScreenVideoAd();
        }
        return instance;
    }

    /**
     * Stored and copied onto each AdBean only when a response is dispatched, so it must be set
     * before then; returns this for chaining.
     */
    public FullScreenVideoAd setDirection(int direction) {
        this.direction = direction;
        return this;
    }

    /**
     * @param activity AD activity
     * @param container AD container
     * @param posId AD posId
     * @param listener AD listener
     */
    @Override
    public void handler(Activity activity, ViewGroup container, String posId, FnFullScreenAdListener listener) {
        this.activity = activity;
        this.container = container;
        this.posId = posId;
        this.listener = listener;
        // Clearing orderId and adBeans keeps an early error in this request from reporting the
        // previous request's ads.
        this.orderId = "";
        this.adBeans = null;
        if (null != reportParams) {
            reportParams.clear();
            // Clearing first keeps keys from an earlier request out of this one's reports; key 23
            // then records the request start.
            reportParams.put("23",System.currentTimeMillis());
        }
        requestAd();
    }

    /**
     * Delegates to the same AdManager2 singleton that dispatchResponse configured and executed.
     */
    public void show() {
        AdManager2.getInstance().show();
    }


    private void requestAd() {
        // Both success overloads funnel into dispatchResponse with the field adListener; errors
        // and timeouts go straight to adListener, which reports and posts an error event.
        FullInsertionReporter.request(activity, posId, new ResponseCallback<InterstitialRequestResponse>() {
            @Override
            public void onError(String requestID, int code, String message) {
                adListener.onError(requestID, code, message);
            }

            @Override
            public void onTimeOut(String requestID, int code, String message) {
                adListener.onTimeOut(requestID, code, message);
            }

            @Override
            public void onSuccess(String requestID, InterstitialRequestResponse response, String resultInfo) {
                dispatchResponse(requestID, response, resultInfo, activity, container, adListener);
            }

            @Override
            public void onSuccess(String requestID, byte[] response, String resultInfo) {
                try {
                    // Byte responses are parsed as a protobuf message and converted; a parse
                    // failure becomes error code 145 carrying the parser's message.
                    InterstitialRequestResponse fullAdResponse = InterstitialRequestResponse.DataFormProtobufData(Interstitial.DataInterstitialV5.parseFrom(response));
                    dispatchResponse(requestID, fullAdResponse, resultInfo, activity, container, adListener);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    adListener.onError(requestID, 145, e.getMessage());
                }
            }
        });
    }

    @Override
    public void handler(Activity activity, ViewGroup container, String posId, String antsUrl, FnFullScreenAdListener listener) {

    }

    /**
     * A null response yields code 107 and an empty strategy list code 110, both through
     * adListener. Otherwise one AdBean per strategy entry is built with the shared orderId and
     * current direction, kept in adBeans for later reports, and executed through AdManager2 with
     * the response's strategy way, parallel count and filling strategy.
     */
    private void dispatchResponse(String requestID, InterstitialRequestResponse response, String resultInfo, Activity activity, ViewGroup container, RewardVideoAdListener adListener) {
        if (response == null) {
            if (adListener != null) {
                adListener.onError(requestID, 107, "ad load error");
            }
            return;
        }
        // Set before any AdBean is built, so each bean and every later error report share it.
        orderId = response.getOrderId();
        List<AdBean> adBeans = new ArrayList<>();
        if (null != response.getStrategyArr() && response.getStrategyArr().size() > 0) {
            List<InterstitialRequestResponse.StrategyArrDTO> mDataList = response.getStrategyArr();
            int length = mDataList.size();
            for (int i = 0; i < length; i++) {
                InterstitialRequestResponse.StrategyArrDTO mData = mDataList.get(i);
                AdBean adBean = new AdBean(requestID, mData.getChannelIdentifier(), mData.getChannelIdentifier(), "", mData.getSecretKey(), mData.getThirdAppId(), mData.getThirdAdsId(), orderId, 5000, mData.getAppId(), mData.getAdsId(), mData.getThirdUnitId());
                adBean.setDirection(direction);
                adBeans.add(adBean);
                //曝光超时上报开始记录时间
                adBean.setExposeWaitStart(String.valueOf(System.currentTimeMillis()));
            }
            // Key 1 marks when the beans were built, just before execution.
            reportParams.put("1", System.currentTimeMillis());
            this.adBeans = adBeans;
            StrategyParam strategyParam = new StrategyParam();
            strategyParam.setRequestId(requestID);
            strategyParam.setStrategyWay(response.getStrategyIdentifier());
            strategyParam.setStrategyExecNum(response.getParallelNumber());
            strategyParam.setFillingStrategy(response.getFillingStrategy());
            AdManager2.getInstance().setStrategy(strategyParam).setParam(activity, container, adBeans, "fullScreenVideoAd", adListener).exec();
        } else {
            // adBeans becomes an empty list rather than null here, so later reports get an empty
            // list.
            this.adBeans = adBeans;
            if (adListener != null) {
                adListener.onError(requestID, 110, "strategy data empty");
            }
        }

    }

    /**
     * Relays strategy events to callbackHandler as messages; timestamping and reporting happen
     * here first, on the thread the strategy calls from.
     */
    private final RewardVideoAdListener adListener = new RewardVideoAdListener() {
        @Override
        public void onRequest(AdBean adBean) {

        }

        @Override
        public void onBiddingSuccess(List<ChannelEntry> list) {

        }

        @Override
        public void onLoaded(AdBean adBean) {
            // Key 22 gets the load time here; onPlayStart may overwrite it with the bean's own
            // status value.
            reportParams.put("22", System.currentTimeMillis());
            sendMessage(callbackHandler, EventCodes.CODE_EVENT_LOADED, adBean);
        }

        @Override
        public void onPlayStart(AdBean adBean) {
            // The exposed flag is set before the bean is passed to the reports below.
            adBean.setIsExpose(1);
            reportParams.put("2", System.currentTimeMillis());
            try {
                if (null != adBean.statusMap) {
                    // Copies the bean's own entry for key 22 over the load time; a missing key
                    // stores null, and any exception leaves the earlier value.
                    reportParams.put("22", adBean.getStatusMap().get("22"));
                }
            } catch (Exception e) {

            }
            FullInsertionReporter.report(1, new AdResult(adBean));
            sendMessage(callbackHandler, EventCodes.CODE_EVENT_PLAY_START, adBean);
            // The play-start unified report uses the bean's own order id and the full adBeans list
            // with every timestamp so far.
            FullInsertionReporter.reportUnifyRequest(adBean.getOrderId(), posId, adBeans, reportParams);
        }

        @Override
        public void onPlayEnd(AdBean adBean) {
            sendMessage(callbackHandler, EventCodes.CODE_EVENT_PLAY_END, adBean);
        }

        @Override
        public void onClick(AdBean adBean) {
            FullInsertionReporter.report(3, new AdResult(adBean));
            sendMessage(callbackHandler, EventCodes.CODE_EVENT_CLICK, adBean);
        }

        @Override
        public void onSkipped(AdBean adBean) {
            sendMessage(callbackHandler, EventCodes.CODE_EVENT_SKIPPED, adBean);
        }

        @Override
        public void onClose(AdBean adBean) {
            sendMessage(callbackHandler, EventCodes.CODE_EVENT_CLOSE, adBean);
        }

        @Override
        public void onTimeOut(String requestID, int code, String message) {
            // The timeout and both error overloads behave alike: with an orderId, stamp key 6 and
            // send the unified report, then post an AdError2 as an error event.
            if (!TextUtils.isEmpty(orderId)) {
                reportParams.put("6", System.currentTimeMillis());
                FullInsertionReporter.reportUnifyRequest(orderId, posId, adBeans, reportParams);
            }
            sendMessage(callbackHandler, EventCodes.CODE_EVENT_ERROR, new AdError2(requestID, code, message));
        }

        @Override
        public void onError(String requestID, int code, String message, List<AdBean> errData) {
            if (!TextUtils.isEmpty(orderId)) {
                reportParams.put("6", System.currentTimeMillis());
                FullInsertionReporter.reportUnifyRequest(orderId, posId, adBeans, reportParams);
            }
            sendMessage(callbackHandler, EventCodes.CODE_EVENT_ERROR, new AdError2(requestID, code, message));
        }

        @Override
        public void onError(String requestID, int code, String message) {
            if (!TextUtils.isEmpty(orderId)) {
                reportParams.put("6", System.currentTimeMillis());
                FullInsertionReporter.reportUnifyRequest(orderId, posId, adBeans, reportParams);
            }
            sendMessage(callbackHandler, EventCodes.CODE_EVENT_ERROR, new AdError2(requestID, code, message));
        }
    };

    /**
     * Built with only a callback, so it binds to the Looper of the thread that constructed the
     * instance and listener methods run there; that thread needs a Looper or construction throws.
     */
    public final Handler callbackHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case EventCodes.CODE_EVENT_LOADED:
                    if (null != listener) {
                        listener.onLoad();
                    }
                    break;
                case EventCodes.CODE_EVENT_PLAY_START:
                    if (null != listener) {
                        listener.onPlayStart();
                    }
                    break;
                case EventCodes.CODE_EVENT_PLAY_END:
                    if (null != listener) {
                        listener.onPlayEnd();
                    }
                    break;
                case EventCodes.CODE_EVENT_CLICK:
                    if (null != listener) {
                        listener.onClick();
                    }
                    break;
                case EventCodes.CODE_EVENT_ERROR:
                    // Every error post in adListener sends an AdError2, so obj can be cast
                    // directly.
                    AdError2 error = (AdError2) message.obj;
                    // The listener gets the code, a fixed user-facing text embedding the request
                    // id in brackets, and the raw message as the third argument.
                    String msg = "获取广告失败,请稍后重新获取【"+ error.getRequestId() + "】";
                    if (null != listener) {
                        listener.onError(error.getCode(),msg,error.getMessage());
                    }
                    break;
                case EventCodes.CODE_EVENT_SKIPPED:
                    if (null != listener) {
                        listener.onSkipped();
                    }
                    break;
                case EventCodes.CODE_EVENT_CLOSE:
                    if (null != listener) {
                        listener.onClose();
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run next, which a plain Handler
            // leaves empty.
            return false;
        }
    });
}
