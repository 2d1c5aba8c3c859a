/*
 * Loads ads for one content placement and passes their events on to a single AllianceListener. A
 * call to handler stores the activity, placement and listener, resets the order id, ad list and
 * status map, and then starts requestAds. requestAds accepts either a parsed response or protobuf
 * bytes, and buildAdList turns the response into one AdBean per strategy entry before handing that
 * list and adCallback to AdManager2. Platform callbacks arrive on adCallback, which stamps
 * statusMap, reports through VideoReporter where needed and posts an EventCodes3 message to
 * messageHandler. messageHandler's switch then calls the matching listener method.
 */
package com.fn.sdk.library;

import com.fn.sdk.common.helper.LogUtils;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fn.sdk.Response.banner.Banner;
import com.fn.sdk.api.contentalliance.AllianceListener;
import com.fn.sdk.api.contentalliance.FnContentAllianceData;
import com.fn.sdk.httpapi.databean.banner.BannerRequestResponse;
import com.fn.sdk.strategy.databean.AdBean;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All request state lives in instance fields, so a second handler call on the same loader replaces
 * the listener, order id and ad list of the first.
 */
public class ContentAllianceLoader extends BaseAdHandler<AllianceListener> {

    private AllianceListener listener;
    private Activity activity;
    private String placementId;
    /**
     * Maps string keys to millisecond timestamps taken from System.currentTimeMillis, or to values
     * copied from a bean's own status map. It is cleared on every handler call and sent whole with
     * each unified report.
     */
    private Map<String, Object> statusMap = new HashMap<>();
    /**
     * Stays empty from handler until buildAdList reads it from a response, and the error callbacks
     * test it to decide whether a unified report is sent.
     */
    private String orderId = "";
    /**
     * Stays null until buildAdList has built at least one bean.
     */
    private List<AdBean> adList;
    private static ContentAllianceLoader instance;

    /**
     * Creates the loader on the first call and returns that same object afterwards, so every
     * caller of getInstance shares the fields that handler sets.
     */
    public static ContentAllianceLoader getInstance() {
        if (instance == null) {
            instance = new ContentAllianceLoader();
        }
        return instance;
    }

    /**
     * Handler(Callback) binds to the Looper of the thread that constructs the loader, so every
     * listener call below runs on that thread and not on the thread that posted the event.
     * Returning false also lets the default Handler.handleMessage run after the callback.
     */
    public final Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(final Message msg) {
            switch (msg.what) {
                case EventCodes3.EVENT_CODE_ERROR:
                    // msg.obj must be an AdError2 here. The listener gets the code, a user-facing
                    // text that ends with the request id in brackets (for example 【abc】 for
                    // request id "abc"), and the raw message as a separate argument.
                    AdError2 error = (AdError2) msg.obj;
                    if (listener != null) {
                        String adPointError = "获取广告失败,请稍后重新获取" + "【" + error.getRequestId() + "】";
                        listener.onError(error.getCode(), adPointError, error.getMessage());
                        break;
                    }
                    break;
                case EventCodes3.EVENT_CODE_LOADVIEW:
                    FnContentAllianceData adData = (FnContentAllianceData) msg.obj;
                    if (listener != null) {
                        listener.onLoadView(adData);
                    }
                    break;
                case EventCodes3.EVENT_CODE_PAGEENTER:
                    // In this case and the eight after it, msg.obj must be a
                    // FnContentAllianceData.ContentItem, or the cast throws.
                    FnContentAllianceData.ContentItem contentItem0 = (FnContentAllianceData.ContentItem) msg.obj;
                    if (listener != null) {
                        listener.onPageEnter(contentItem0);
                    }
                    break;
                case EventCodes3.EVENT_CODE_PAGERESUME:
                    FnContentAllianceData.ContentItem contentItem1 = (FnContentAllianceData.ContentItem) msg.obj;
                    if (listener != null) {
                        listener.onPageResume(contentItem1);
                    }
                    break;
                case EventCodes3.EVENT_CODE_PAGEPAUSE:
                    FnContentAllianceData.ContentItem contentItem2 = (FnContentAllianceData.ContentItem) msg.obj;
                    if (listener != null) {
                        listener.onPagePause(contentItem2);
                    }
                    break;
                case EventCodes3.EVENT_CODE_PAGELEABVE:
                    FnContentAllianceData.ContentItem contentItem3 = (FnContentAllianceData.ContentItem) msg.obj;
                    if (listener != null) {
                        listener.onPageLeave(contentItem3);
                    }
                    break;
                case EventCodes3.EVENT_CODE_PLAYSTART:
                    FnContentAllianceData.ContentItem contentItem4 = (FnContentAllianceData.ContentItem) msg.obj;
                    if (listener != null) {
                        listener.onVideoPlayStart(contentItem4);
                    }
                    break;
                case EventCodes3.EVENT_CODE_PLAYPAUSED:
                    FnContentAllianceData.ContentItem contentItem5 = (FnContentAllianceData.ContentItem) msg.obj;
                    if (listener != null) {
                        listener.onVideoPlayPaused(contentItem5);
                    }
                    break;
                case EventCodes3.EVENT_CODE_PLAYRESUME:
                    FnContentAllianceData.ContentItem contentItem6 = (FnContentAllianceData.ContentItem) msg.obj;
                    if (listener != null) {
                        listener.onVideoPlayResume(contentItem6);
                    }
                    break;
                case EventCodes3.EVENT_CODE_PLAYCOMPLETED:
                    FnContentAllianceData.ContentItem contentItem7 = (FnContentAllianceData.ContentItem) msg.obj;
                    if (listener != null) {
                        listener.onVideoPlayCompleted(contentItem7);
                    }
                    break;
                case EventCodes3.EVENT_CODE_PLAYERROR:
                    FnContentAllianceData.ContentItem contentItem8 = (FnContentAllianceData.ContentItem) msg.obj;
                    if (listener != null) {
                        listener.onVideoPlayError(contentItem8);
                    }
                    break;
                // Any other code reaches this branch. That includes EVENT_CODE_RECEIVE (1) and
                // EVENT_CODE_EXPOSURE (2), which have no case of their own, and the listener gets
                // error code -1.
                default:
                    if (listener != null) {
                        String adPointError = "获取广告失败,请稍后重新获取" + "【-1】";
                        listener.onError(-1, adPointError, "unKnow api handler");
                        break;
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Receives callbacks from AdManager2 and from requestAds and turns each one into a message on
     * messageHandler.
     */
    private final ContentAllianceListener adCallback = new ContentAllianceListener() {
        @Override
        public void onError(String errorId, int errorCode, String msg, List<AdBean> adBeanList) {
            // A failure before buildAdList has run (for example the request itself failing) leaves
            // orderId as the empty string set in handler, so only key "6" is skipped and no
            // unified report is sent.
            if (!TextUtils.isEmpty(orderId)) {
                statusMap.put("6", System.currentTimeMillis());
                VideoReporter.reportUnifyRequest(orderId, placementId, adList, statusMap);
            }
            // Both onError overloads and onTimeOut post EVENT_CODE_ERROR, so the listener sees the
            // same onError for each of them. Only the static helper used to post differs.
            sendErrorReported(ContentAllianceLoader.this, messageHandler, EventCodes3.EVENT_CODE_ERROR, new AdError2(errorId, errorCode, msg));
        }

        @Override
        public void onError(String errorId, int errorCode, String msg) {
            if (!TextUtils.isEmpty(orderId)) {
                statusMap.put("6", System.currentTimeMillis());
                VideoReporter.reportUnifyRequest(orderId, placementId, adList, statusMap);
            }
            sendError(ContentAllianceLoader.this, messageHandler, EventCodes3.EVENT_CODE_ERROR, new AdError2(errorId, errorCode, msg));
        }

        @Override
        public void onTimeOut(String errorId, int errorCode, String msg) {
            if (!TextUtils.isEmpty(orderId)) {
                statusMap.put("6", System.currentTimeMillis());
                VideoReporter.reportUnifyRequest(orderId, placementId, adList, statusMap);
            }
            sendTimeout(ContentAllianceLoader.this, messageHandler, EventCodes3.EVENT_CODE_ERROR, new AdError2(errorId, errorCode, msg));
        }

        // Per-platform request callbacks are ignored.
        @Override
        public void onRequest(AdBean adBean) {
        }

        @Override
        public void onPageEnter(FnContentAllianceData.ContentItem adBean, AdBean bean) {
            // Page and playback events are forwarded with only the ContentItem. The AdBean
            // argument is dropped.
            sendPageEnter(ContentAllianceLoader.this, messageHandler, EventCodes3.EVENT_CODE_PAGEENTER, adBean);
        }

        @Override
        public void onPageResume(FnContentAllianceData.ContentItem adBean, AdBean bean) {
            sendPageResume(ContentAllianceLoader.this, messageHandler, EventCodes3.EVENT_CODE_PAGERESUME, adBean);
        }

        @Override
        public void onPagePause(FnContentAllianceData.ContentItem adBean, AdBean bean) {
            sendPagePause(ContentAllianceLoader.this, messageHandler, EventCodes3.EVENT_CODE_PAGEPAUSE, adBean);
        }

        @Override
        public void onPageLeave(FnContentAllianceData.ContentItem adBean, AdBean bean) {
            sendPageLeave(ContentAllianceLoader.this, messageHandler, EventCodes3.EVENT_CODE_PAGELEABVE, adBean);
        }

        @Override
        public void onVideoPlayStart(FnContentAllianceData.ContentItem adBean, AdBean bean) {
            sendVideoPlayStart(ContentAllianceLoader.this, messageHandler, EventCodes3.EVENT_CODE_PLAYSTART, adBean);
            // Only items whose material type is 2 count as an exposure. Such an item marks the
            // bean exposed, stamps key "2", and reports using the item's position and the bean's
            // own order id.
            if (adBean.getMaterialType() == 2) {
                bean.setIsExpose(1);
                statusMap.put("2", System.currentTimeMillis());
                try {
                    // The bean's "22" value replaces the one onLoadView stored, and if the bean's
                    // map lacks that key the loader's entry becomes null. Any exception while
                    // copying is swallowed so that reporting still happens.
                    if (bean.statusMap != null) {
                        statusMap.put("22", bean.getStatusMap().get("22"));
                    }
                } catch (Exception ignored) {
                }
                VideoReporter.report(1, adBean.getPosition(), new AdResult(bean));
                VideoReporter.reportUnifyRequest(bean.getOrderId(), placementId, adList, statusMap);
            }
        }

        @Override
        public void onVideoPlayPaused(FnContentAllianceData.ContentItem adBean, AdBean bean) {
            sendVideoPlayPaused(ContentAllianceLoader.this, messageHandler, EventCodes3.EVENT_CODE_PLAYPAUSED, adBean);
        }

        @Override
        public void onVideoPlayResume(FnContentAllianceData.ContentItem adBean, AdBean bean) {
            sendVideoPlayResume(ContentAllianceLoader.this, messageHandler, EventCodes3.EVENT_CODE_PLAYRESUME, adBean);
        }

        @Override
        public void onVideoPlayCompleted(FnContentAllianceData.ContentItem adBean, AdBean bean) {
            sendVideoPlayCompleted(ContentAllianceLoader.this, messageHandler, EventCodes3.EVENT_CODE_PLAYCOMPLETED, adBean);
        }

        @Override
        public void onVideoPlayError(FnContentAllianceData.ContentItem adBean, AdBean bean) {
            sendVideoPlayError(ContentAllianceLoader.this, messageHandler, EventCodes3.EVENT_CODE_PLAYERROR, adBean);
        }

        @Override
        public void onLoadView(FnContentAllianceData contentData, AdBean bean) {
            // Key "22" is stamped before forwarding, so a later exposure report carries the load
            // time unless the bean supplies its own value.
            statusMap.put("22", System.currentTimeMillis());
            sendLoadView(ContentAllianceLoader.this, messageHandler, EventCodes3.EVENT_CODE_LOADVIEW, contentData);
        }

        // Bidding results are not used by this loader.
        @Override
        public void onBiddingSuccess(List<ChannelEntry> prices) {

        }
    };

    @Override
    public void handler(final Activity activity, final String placementId, final AllianceListener listener) {
        // Fields are assigned before requestAds because its callbacks read activity, placementId
        // and listener later.
        this.activity = activity;
        this.placementId = placementId;
        this.listener = listener;
        // Resetting here keeps an error from a new request from being reported under the previous
        // request's order id or ad list.
        this.orderId = "";
        this.adList = null;

        if (statusMap != null) {
            statusMap.clear();
            // After the clear, key "23" is the only entry, and it holds the time this request
            // started.
            statusMap.put("23", System.currentTimeMillis());
        }
        requestAds();
    }

    private void requestAds() {
        // Each outcome of VideoReporter.request is routed through adCallback, so failures and
        // timeouts reach the listener by way of messageHandler.
        VideoReporter.request(activity, placementId, new ResponseCallback<BannerRequestResponse>() {
            @Override
            public void onError(String errorId, int errorCode, String msg) {
                adCallback.onError(errorId, errorCode, msg);
            }

            @Override
            public void onTimeOut(String errorId, int errorCode, String msg) {
                adCallback.onTimeOut(errorId, errorCode, msg);
            }

            @Override
            public void onSuccess(String reqId, BannerRequestResponse response, String adPointDR) {
                // A null response is reported as code 107 "ad load error", and a missing or empty
                // strategy list as code 110 "strategy data empty", without building any beans.
                if (response == null || response.getStrategyArr() == null || response.getStrategyArr().size() <= 0) {
                    adCallback.onError(reqId, response == null ? 107 : 110, response == null ? "ad load error" : "strategy data empty");
                    return;
                }
                handleResponse(ContentAllianceLoader.this, reqId, response, activity, adCallback);
            }

            @Override
            public void onSuccess(String reqId, byte[] adPointDR, String adPointBR) {
                Banner.DataBannerV5 dataBanner = null;
                try {
                    dataBanner = Banner.DataBannerV5.parseFrom(adPointDR);
                    BannerRequestResponse response = BannerRequestResponse.DataFormProtobufData(dataBanner);
                    LogUtils.debug("", response.toString());
                    handleResponse(ContentAllianceLoader.this, reqId, response, activity, adCallback);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    // A payload that fails to parse is reported as code 145 with the parser's
                    // message.
                    adCallback.onError(reqId, 145, e.getMessage());
                }
            }
        });
    }

    /**
     * Static entry point used by both success paths, and it forwards directly to buildAdList on
     * the given loader.
     */
    public static void handleResponse(ContentAllianceLoader api, String reqId, BannerRequestResponse response, Activity activity, ContentAllianceListener adCallback) {
        api.buildAdList(reqId, response, activity, adCallback);
    }

    /**
     * The reqId-based text built in the null branch is not passed on, so the callback receives
     * only code 107 and "ad load error".
     */
    private void buildAdList(String reqId, BannerRequestResponse response, Activity activity, ContentAllianceListener adCallback) {
        if (response == null) {
            if (adCallback != null) {
                String adPointError = "获取广告失败,请稍后重新获取" + "【" + reqId + "】";
                adCallback.onError(reqId, 107, "ad load error");
            }
            return;
        }
        // orderId is set before any platform runs, so from here on the error callbacks send
        // unified reports.
        orderId = response.getOrderId();
        //构建广告bean
        List<AdBean> list = new ArrayList<>();
        // Beans are built in strategy order, one per entry, so three entries give three beans.
        // Each bean gets the channel identifier twice, the value 5 * 1000L = 5000, and the
        // response's order id.
        if (response.getStrategyArr().size() > 0) {
            int strategyCount = response.getStrategyArr().size();
            for (int index = 0; index < strategyCount; index++) {
                BannerRequestResponse.StrategyArrDTO strategyArrDTO = (BannerRequestResponse.StrategyArrDTO) response.getStrategyArr().get(index);
                AdBean bean = new AdBean(reqId, strategyArrDTO.getChannelIdentifier(), strategyArrDTO.getChannelIdentifier(), "",
                        strategyArrDTO.getSecretKey(), strategyArrDTO.getThirdAppId(), strategyArrDTO.getThirdAdsId(), orderId,
                        5 * 1000L, strategyArrDTO.getAppId(), strategyArrDTO.getAdsId(), "");
                // Each bean's expose-wait start is its creation time in milliseconds, stored as a
                // decimal string.
                bean.setExposeWaitStart(String.valueOf(System.currentTimeMillis()));
                list.add(bean);
            }
            // Key "1" is stamped once, after the whole list has been built, and adList is then
            // replaced so that later reports use this list.
            statusMap.put("1", System.currentTimeMillis());
            adList = list;

            //广告平台请求
            StrategyParam param = new StrategyParam();
            //请求ID
            param.setRequestId(reqId);
            //分发策略
            param.setStrategyWay(response.getStrategyIdentifier());
            //并行执行的广告平台数量
            param.setStrategyExecNum(response.getParallelNumber());
            //填充策略
            param.setFillingStrategy(response.getFillingStrategy());
            // The request id, distribution strategy, parallel count and filling strategy from the
            // response configure AdManager2. AdManager2 then runs the "videoAd" list and reports
            // back through adCallback.
            AdManager2.getInstance().
                    setStrategy(param).
                    setParam(activity, null, list, "videoAd", adCallback)
                    .exec();
        } else {
            if (adCallback != null) {
                // A response whose strategy list is empty ends here with code 110.
                adCallback.onError(reqId, 110, "strategy data empty");
            }
        }
    }

    /**
     * This helper and the twelve after it are identical. Each hands the event code and payload to
     * the inherited sendMessage, and the code chooses the switch case in messageHandler.
     */
    public static void sendVideoPlayCompleted(ContentAllianceLoader api, Handler handler, int event, Object sdkMessage) {
        api.sendMessage(handler, event, sdkMessage);
    }

    public static void sendVideoPlayError(ContentAllianceLoader api, Handler handler, int event, Object sdkMessage) {
        api.sendMessage(handler, event, sdkMessage);
    }

    public static void sendLoadView(ContentAllianceLoader api, Handler handler, int event, Object sdkMessage) {
        api.sendMessage(handler, event, sdkMessage);
    }

    public static void sendErrorReported(ContentAllianceLoader api, Handler handler, int event, Object sdkMessage) {
        api.sendMessage(handler, event, sdkMessage);
    }

    public static void sendError(ContentAllianceLoader api, Handler handler, int event, Object sdkMessage) {
        api.sendMessage(handler, event, sdkMessage);
    }

    public static void sendTimeout(ContentAllianceLoader api, Handler handler, int event, Object sdkMessage) {
        api.sendMessage(handler, event, sdkMessage);
    }

    public static void sendPageEnter(ContentAllianceLoader api, Handler handler, int event, Object sdkMessage) {
        api.sendMessage(handler, event, sdkMessage);
    }

    public static void sendPageResume(ContentAllianceLoader api, Handler handler, int event, Object sdkMessage) {
        api.sendMessage(handler, event, sdkMessage);
    }

    public static void sendPagePause(ContentAllianceLoader api, Handler handler, int event, Object sdkMessage) {
        api.sendMessage(handler, event, sdkMessage);
    }

    public static void sendPageLeave(ContentAllianceLoader api, Handler handler, int event, Object sdkMessage) {
        api.sendMessage(handler, event, sdkMessage);
    }

    public static void sendVideoPlayStart(ContentAllianceLoader api, Handler handler, int event, Object sdkMessage) {
        api.sendMessage(handler, event, sdkMessage);
    }

    public static void sendVideoPlayPaused(ContentAllianceLoader api, Handler handler, int event, Object sdkMessage) {
        api.sendMessage(handler, event, sdkMessage);
    }

    public static void sendVideoPlayResume(ContentAllianceLoader api, Handler handler, int event, Object sdkMessage) {
        api.sendMessage(handler, event, sdkMessage);
    }

    /**
     * The getters return the loader's own objects, so changes made to the returned map or list
     * through them change the state that later reports use.
     */
    public static ContentAllianceListener getAdCallback(ContentAllianceLoader api) {
        return api.adCallback;
    }

    public static Activity getActivity(ContentAllianceLoader api) {
        return api.activity;
    }

    public static AllianceListener getListener(ContentAllianceLoader api) {
        return api.listener;
    }

    public static Map getStatusMap(ContentAllianceLoader api) {
        return api.statusMap;
    }

    public static String getPlacementId(ContentAllianceLoader api) {
        return api.placementId;
    }

    public static List getAdList(ContentAllianceLoader api) {
        return api.adList;
    }

    public static String getOrderId(ContentAllianceLoader api) {
        return api.orderId;
    }
}
