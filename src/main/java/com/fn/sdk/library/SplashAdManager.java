/*
 * Runs one splash ad request: fetches a server plan for an ad position, then loads ads through a
 * bidding round, a price-ordered waterfall or both, and forwards the outcome to the app's
 * FnSplashAdListener. handler resets per-request state and calls requestAd; handleResponse builds
 * strategyList and picks bidding or waterfall from the run way. Bidding results reach
 * biddingListener, waterfall results reach strategyListener, whose failure paths fall back to the
 * stored bid winner through showBidAds. App-facing events go through callbackHandler, and reports
 * share orderId and the timestamps map.
 */
package com.fn.sdk.library;

import com.fn.sdk.common.helper.LogUtils;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.fn.sdk.Response.splash.Splash;
import com.fn.sdk.api.splash.FnSplashAdListener;
import com.fn.sdk.httpapi.databean.splash.SplashRequestResponse;
import com.fn.sdk.strategy.databean.AdBean;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 开屏广告分配对象
 */
public class SplashAdManager extends BaseAdHandler2<FnSplashAdListener> {

    private static SplashAdManager instance = null;

    /**
     * Lazily creates one shared instance; every handler call overwrites its per-request fields, so
     * a new request replaces the state of the previous one.
     */
    public static SplashAdManager getInstance() {
        if (instance == null) {
            instance = new SplashAdManager();
        }
        return instance;
    }

    /**
     * Event keys mapped to epoch milliseconds, filled as the request progresses and handed to
     * every SplashReporter bid and unify report; cleared at the start of each handler call.
     */
    private Map<String, Object> timestamps = new HashMap<>();

    @Override
    public void handler(Activity activity, ViewGroup container, String adPosId, FnSplashAdListener listener) {
        this.activity = activity;
        this.container = container;
        this.adPosId = adPosId;
        this.listener = listener;

        // Reset before requesting so stale bids, order id, response or exposure flag from an
        // earlier splash cannot leak into this request's fallbacks and reports.
        clearBidData();
        orderId = "";
        response = null;
        exposed = false;
        if (timestamps != null) {
            timestamps.clear();
            // Recorded first so later reports can measure from the moment the app asked for the
            // ad.
            timestamps.put("23", System.currentTimeMillis());
        }

        requestAd();
    }

    @Override
    public void handler(Activity activity, ViewGroup container, String adPosId, String extra, FnSplashAdListener listener) {
    }

    /**
     * Set from the server response; stamped into every AdBean built afterwards, and when empty the
     * waterfall failure report is skipped.
     */
    private String orderId = "";
    /**
     * Bidding results after sorting; index 0 is treated as the winner and index 1 supplies the
     * runner-up price.
     */
    private List<ChannelEntry> bidList;
    /**
     * Waterfall entries built from the server strategy array with their server prices; also the
     * pool filterBidsAbove searches.
     */
    private List<AdBean> strategyList;
    private String requestId = "";
    private Activity activity;
    private ViewGroup container;
    private String adPosId;
    private FnSplashAdListener listener;
    /**
     * Latest server plan; the start methods dereference it, so they must only run after a
     * successful response has been stored.
     */
    private SplashRequestResponse response;
    /**
     * Set when a bidding failure has already sent a failed bid-exposure report, so
     * strategyListener.onExposure does not send a second one.
     */
    private boolean exposed = false;

    private void clearBidData() {
        if (bidList != null) {
            bidList = null;
        }
        if (strategyList != null) {
            strategyList = null;
        }
    }

    /**
     * Fallback used when the waterfall fails: it succeeds only if the top bid has a positive ecpm,
     * then reports loaded and tells every channel whether it won. For ecpms [300, 120] the first
     * channel gets bindingShow(true, 300, 120) and the second bindingShow(false, 300, 120); with
     * one bid the runner-up price is 0. Returning true makes the caller suppress its error.
     */
    private boolean showBidAds() {
        if (bidList != null && bidList.size() > 0 && bidList.get(0).getEcpm() > 0) {
            sendMessage(callbackHandler, AdEventCode2.EVENT_CODE_LOADED, bidList.get(0).getAdBean());
            for (int i = 0; i < bidList.size(); i++) {
                if (bidList.get(i).getChannel() != null) {
                    ((BidChannel) bidList.get(i).getChannel()).bindingShow(0 == i,
                            bidList.get(0).getEcpm(),
                            bidList.size()>1?bidList.get(1).getEcpm():0);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 事件回调分发
     */
    public final Handler callbackHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case AdEventCode2.EVENT_CODE_CLOSE:
                    if (listener != null) {
                        listener.onClose();
                    }
                    break;
                case AdEventCode2.EVENT_CODE_CLICK:
                    if (listener != null) {
                        listener.onClick();
                    }
                    break;
                case AdEventCode2.EVENT_CODE_EXPOSURE:
                    if (listener != null) {
                        listener.onExposure();
                    }
                    break;
                case AdEventCode2.EVENT_CODE_LOADED:
                    if (listener != null) {
                        listener.onLoaded();
                    }
                    break;
                case AdEventCode2.EVENT_CODE_ERROR:
                    // Casts msg.obj to AdError2, matching what every EVENT_CODE_ERROR send in this
                    // class passes; the app sees the request id in the message and the raw reason
                    // as detail.
                    AdError2 adError = (AdError2) msg.obj;
                    String message = "获取广告失败,请稍后重新获取【" + adError.getRequestId() + "】";
                    if (listener != null) {
                        listener.onError(adError.getCode(), message, adError.getMessage());
                    }
                    break;
                default:
                    // Any code outside the five constants is surfaced to the app as error -1.
                    if (listener != null) {
                        listener.onError(-1, "获取广告失败,请稍后重新获取【-1】", "unKnow api handler");
                    }
                    break;
            }
            // Returning false also lets the Handler's own handleMessage run, which this anonymous
            // Handler does not override.
            return false;
        }
    });


    private void startBiddingRequest() {
        // With no bid entries the request goes straight to the waterfall instead of running an
        // empty bidding round.
        if (response.getBidArr() != null && response.getBidArr().size() > 0) {
            int runWay = RunWayType.RUN_WAY_BIDDING.runWay;
            // Bidding beans get price -1 from buildAdBeans, since their price comes from the
            // auction.
            List<AdBean> authorBids = buildAdBeans(requestId, runWay, response.getBidArr());

            StrategyParam param = new StrategyParam();
            param.setRequestId(requestId);
            param.setStrategyWay(response.getStrategyIdentifier());
            param.setStrategyExecNum(response.getParallelNumber());
            param.setFillingStrategy(0);
            // The bidding round is bounded by the server's bid timeout rather than the global
            // timeout used by the waterfall.
            param.setStrategySerialPushParallelTimeOut(response.getBidTimeOut());

            AdStrategyRunner.getInstance()
                    .setStrategy(param)
                    .setParam(activity, container, authorBids, "splashAd", biddingListener).exec();
        } else {
            startStrategyRequest();
        }
    }

    /**
     * With an empty strategy array nothing is loaded and the failure goes to strategyListener. The waterfall uses
     * strategyList built in handleResponse and the global timeout. A cover run way is passed as
     * the strategy way instead of the server's identifier.
     */
    private void startStrategyRequest() {
        if (response.getStrategyArr() != null && response.getStrategyArr().size() > 0) {
            StrategyParam param = new StrategyParam();
            param.setRequestId(requestId);
            if (response.getRunWay() == RunWayType.RUN_WAY_COVER.runWay) {
                param.setStrategyWay(RunWayType.RUN_WAY_COVER.runWay);
            } else {
                param.setStrategyWay(response.getStrategyIdentifier());
            }
            param.setStrategyExecNum(response.getParallelNumber());
            param.setFillingStrategy(0);
            param.setStrategySerialPushParallelTimeOut(response.getGlobalTimeOut());

            // Failures here reach strategyListener, which first tries to show a stored bid winner
            // before reporting an error.
            AdManager2.getInstance().setStrategy(param)
                    .setParam(activity, container, strategyList, "splashAd", strategyListener)
                    .exec();
        } else {
            strategyListener.onError(requestId, 110, "strategy data empty");
        }
    }

    private void requestAd() {
        // Two success paths exist: a parsed response object and raw protobuf bytes; both store the
        // response and requestId before handleResponse, which the start methods rely on.
        SplashReporter.request(activity, adPosId, new ResponseCallback<SplashRequestResponse>() {

            @Override
            public void onSuccess(String requestId, SplashRequestResponse entry, String adPosId) {
                response = entry;
                SplashAdManager.this.requestId = requestId;
                SplashAdManager.this.handleResponse(requestId, entry, adPosId,
                        SplashAdManager.this.activity,
                        SplashAdManager.this.container,
                        strategyListener);
            }

            @Override
            public void onError(String requestId, int code, String errorMessage) {
                // Failures go through strategyListener so they share its fallback and reporting;
                // bidList was cleared by handler, so showBidAds finds nothing and the app receives
                // the error.
                strategyListener.onError(requestId, code, errorMessage);
                response = null;
                SplashAdManager.this.requestId = requestId;
            }

            @Override
            public void onTimeOut(String requestId, int code, String errorMessage) {
                strategyListener.onTimeOut(requestId, code, errorMessage);
                response = null;
                SplashAdManager.this.requestId = requestId;
            }

            @Override
            public void onSuccess(String requestId, byte[] data, String adPosId) {
                SplashAdManager.this.requestId = requestId;
                try {
                    // A body that fails to parse as DataSplashV5 is reported as error 145 with the
                    // parser's message.
                    Splash.DataSplashV5 dataSplashV5 = Splash.DataSplashV5.parseFrom(data);
                    response = SplashRequestResponse.DataFormProtobufData(dataSplashV5);
                    LogUtils.debug("", response.toString());
                    SplashAdManager.this.handleResponse(requestId, response, adPosId,
                            SplashAdManager.this.activity,
                            SplashAdManager.this.container,
                            strategyListener);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    strategyListener.onError(requestId, 145, e.getMessage());
                }
            }
        });
    }


    private void handleResponse(String requestId, SplashRequestResponse response, String adPosId,
                                Activity activity, ViewGroup container,
                                BannerAdListener3 listener) {
        // A missing response is reported as error 107 through the given listener.
        if (response == null) {
            if (listener != null) {
                listener.onError(requestId, 107, "ad load error");
            }
            return;
        }

        orderId = response.getOrderId();
        // Only fails when both arrays are empty; a plan with bids but no waterfall, or the
        // reverse, continues.
        if (response.getBidArr() == null || response.getBidArr().size() == 0) {
            if (response.getStrategyArr() == null || response.getStrategyArr().size() == 0) {
                if (listener != null) {
                    listener.onError(requestId, 110, "strategy data empty");
                }
                return;
            }
        }
        timestamps.put("1", System.currentTimeMillis());
        // Reads the field rather than the parameter; both callers store the same object in the
        // field first, so they agree.
        if (this.response.getStrategyArr() != null && this.response.getStrategyArr().size() > 0) {
            int runWay = RunWayType.RUN_WAY_GLOBAL.runWay;
            List<AdBean> orderBids = buildAdBeans(requestId, runWay, this.response.getStrategyArr());
            this.strategyList = orderBids;
        }

        // Bidding and all run ways start with the auction; every other run way, including cover,
        // goes straight to the waterfall.
        if (response.getRunWay() == RunWayType.RUN_WAY_BIDDING.runWay || response.getRunWay() == RunWayType.RUN_WAY_ALL.runWay) {
            startBiddingRequest();
        } else {
            startStrategyRequest();
        }
    }

    /**
     * Converts each server entry into an AdBean carrying this request's id and current orderId, so
     * orderId must be set before it is called. The channel identifier fills two constructor slots.
     * Bidding beans get price -1; others keep the server ad price, which filterBidsAbove later
     * compares against the winning ecpm.
     */
    private List<AdBean> buildAdBeans(String requestId, int biding,
                                      List<SplashRequestResponse.StrategyArrDTO> strategyArr) {
        List<AdBean> list = new ArrayList<>();
        int size = strategyArr.size();
        for (int i = 0; i < size; i++) {
            SplashRequestResponse.StrategyArrDTO itemData = strategyArr.get(i);
            AdBean adBean = new AdBean(requestId, itemData.getChannelIdentifier(),
                    itemData.getChannelIdentifier(), "", itemData.getSecretKey(),
                    itemData.getThirdAppId(), itemData.getThirdAdsId(), orderId, 5000L, itemData.getAppId(),
                    itemData.getAdsId(), itemData.getThirdUnitId());
            if (biding == RunWayType.RUN_WAY_BIDDING.runWay) {
                adBean.setPrice(-1);
            } else {
                adBean.setPrice(itemData.getAdPrice());
            }
            adBean.setBiding(biding);
            // Each bean's exposure wait start is the time it was built, as a string.
            adBean.setExposeWaitStart(String.valueOf(System.currentTimeMillis()));
            list.add(adBean);
        }
        return list;
    }

    private final BannerAdListener3 biddingListener = new BannerAdListener3() {
        @Override
        public void onRequest(AdBean adBean) {

        }

        @Override
        public void onBiddingSuccess(List<ChannelEntry> list) {
            if (list != null && list.size() > 0) {
                // Sorted by ChannelEntry's natural order; the code then treats the first entry as
                // the winner.
                Collections.sort(list);
                bidList = list;
                Log.d("jj", "time:" + list.get(0).getEcpm());
                // A top ecpm of -1 or lower means no usable bid, so the full waterfall runs
                // instead.
                if (list.get(0).getEcpm() <= -1) {
                    startStrategyRequest();
                } else {
                    // Waterfall entries priced above the winning bid get a chance first; for a top
                    // ecpm of 300 and prices [500, 200] only the 500 entry is loaded.
                    List<AdBean> adBeans = filterBidsAbove(requestId, list.get(0).getEcpm());
                    if (adBeans != null && adBeans.size() > 0) {
                        startCoverStrategyLoad(adBeans);
                    } else {
                        // No waterfall entry beats the bid, so each bidding channel is told
                        // whether it won and the winner's and runner-up prices.
                        boolean setBindingShow = false;
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getChannel() != null) {
                                ((BidChannel) list.get(i).getChannel()).bindingShow(0 == i,
                                        list.get(0).getEcpm(),
                                        list.size()>1?list.get(1).getEcpm():0);
                                setBindingShow = true;
                            }
                        }
                        // No bid entry had a channel to show, so the failure is reported, bid data
                        // cleared and error 107 with an empty reason sent to the app.
                        if (!setBindingShow) {
                            SplashReporter.reportBidExposure(orderId, adPosId, bidList, timestamps, false);
                            SplashReporter.reportUnifyRequest(orderId, adPosId, bidList, strategyList, timestamps, false);
                            clearBidData();
                            // 没有可展示的竞价渠道
                            AdError2 error = new AdError2(SplashAdManager.this.requestId,
                                    107,
                                    "");
                            sendMessage(callbackHandler, AdEventCode2.EVENT_CODE_ERROR, error);
                        }

                    }
                }
            } else {
                startStrategyRequest();
            }
        }

        @Override
        public void onLoaded(AdBean adBean) {
            timestamps.put("22", System.currentTimeMillis());
        }

        // Records exposure time and prefers the load time kept on the bean's status map over the
        // one set in onLoaded; any failure reading that map is ignored so exposure still gets
        // reported.
        @Override
        public void onExposure(AdBean adBean) {
            // RM上报
            adBean.setIsExpose(1);
            timestamps.put("2", System.currentTimeMillis());
            try {
                if (adBean.getStatusMap() != null && adBean.getStatusMap().get("22") != null) {
                    timestamps.put("22",adBean.getStatusMap().get("22"));
                }
            } catch (Exception e) {

            }

            SplashReporter.reportBidExposure(adBean.getOrderId(), adPosId, bidList, timestamps, true);
            SplashReporter.reportUnifyRequest(adBean.getOrderId(), adPosId, bidList, strategyList, timestamps, true);

            sendMessage(callbackHandler, AdEventCode2.EVENT_CODE_EXPOSURE, adBean);
        }

        @Override
        public void onClose(AdBean adBean) {
            // Clearing here stops a later waterfall failure from reusing these bids through
            // showBidAds.
            clearBidData();
            sendMessage(callbackHandler, AdEventCode2.EVENT_CODE_CLOSE, adBean);
        }

        @Override
        public void onClick(AdBean adBean) {
            // RM上报
            SplashReporter.report(3, new AdResult(adBean));
            sendMessage(callbackHandler, AdEventCode2.EVENT_CODE_CLICK, adBean);
        }

        // Bidding failures only record a failed bid exposure and set exposed; the app is not
        // notified from here.
        @Override
        public void onError(String requestId, int code, String message) {
            SplashReporter.reportBidExposure(orderId, adPosId, bidList, timestamps, false);
            exposed = true;
        }

        @Override
        public void onError(String requestId, int code, String message, List<AdBean> error) {
            SplashReporter.reportBidExposure(orderId, adPosId, bidList, timestamps, false);
            exposed = true;
        }

        @Override
        public void onTimeOut(String requestId, int code, String message) {
            SplashReporter.reportBidExposure(orderId, adPosId, bidList, timestamps, false);
            exposed = true;
        }
    };

    private final BannerAdListener3 strategyListener = new BannerAdListener3() {
        @Override
        public void onRequest(AdBean adBean) {

        }

        @Override
        public void onBiddingSuccess(List<ChannelEntry> list) {

        }

        @Override
        public void onError(String requestId, int code, String message) {
            // Each failure first tries the stored bid winner; only if none can be shown does the
            // app get the error and, when an order id exists, a failed unify report with the
            // failure time.
            if (!showBidAds()) {
                // 广告获取失败，获取广告失败,请稍后重新获取【requestId】
                sendMessage(callbackHandler, AdEventCode2.EVENT_CODE_ERROR, new AdError2(requestId, code, message));
                if (!TextUtils.isEmpty(orderId)) {
                    timestamps.put("6", System.currentTimeMillis());
                    SplashReporter.reportUnifyRequest(orderId, adPosId, bidList, strategyList, timestamps, false);
                }
            }
        }

        @Override
        public void onError(String requestId, int code, String message, List<AdBean> error) {
            if (!showBidAds()) {
                sendMessage(callbackHandler, AdEventCode2.EVENT_CODE_ERROR, new AdError2(requestId, code, message));
                if (!TextUtils.isEmpty(orderId)) {
                    timestamps.put("6", System.currentTimeMillis());
                    SplashReporter.reportUnifyRequest(orderId, adPosId, bidList, strategyList, timestamps, false);
                }
            }
        }

        @Override
        public void onTimeOut(String requestId, int code, String message) {
            if (!showBidAds()) {
                // 广告获取失败，获取广告失败,请稍后重新获取【requestId】
                sendMessage(callbackHandler, AdEventCode2.EVENT_CODE_ERROR, new AdError2(requestId, code, message));
                if (!TextUtils.isEmpty(orderId)) {
                    timestamps.put("6", System.currentTimeMillis());
                    SplashReporter.reportUnifyRequest(orderId, adPosId, bidList, strategyList, timestamps, false);
                }
            }
        }

        @Override
        public void onLoaded(AdBean entry) {
            // Loaded is forwarded before the load time is stored, so the app hears it without
            // waiting on bookkeeping.
            sendMessage(callbackHandler, AdEventCode2.EVENT_CODE_LOADED, entry);
            timestamps.put("22", System.currentTimeMillis());
        }

        @Override
        public void onExposure(AdBean entry) {
            entry.setIsExpose(1);
            // RM上报
            SplashReporter.report(1, new AdResult(entry));
            // Skipped when a bidding failure already reported a failed bid exposure for this
            // request.
            if (!exposed) {
                // 如果非竞价过，则竞价曝光为false
                SplashReporter.reportBidExposure(entry.getOrderId(), adPosId, bidList, timestamps, false);
            }

            SplashReporter.reportUnifyRequest(entry.getOrderId(), adPosId, bidList, strategyList, timestamps, false);

            sendMessage(callbackHandler, AdEventCode2.EVENT_CODE_EXPOSURE, entry);
        }

        @Override
        public void onClose(AdBean entry) {
            sendMessage(callbackHandler, AdEventCode2.EVENT_CODE_CLOSE, entry);
        }

        @Override
        public void onClick(AdBean entry) {
            // RM上报
            SplashReporter.report(3, new AdResult(entry));
            sendMessage(callbackHandler, AdEventCode2.EVENT_CODE_CLICK, entry);
        }
    };

    /**
     * Keeps waterfall entries whose price is strictly greater than the winning ecpm, in their
     * original order; prices [500, 300, 100] against 300 give [500]. Returns an empty list when
     * strategyList is null or empty.
     */
    private List<AdBean> filterBidsAbove(String requestId, int ecpm) {
        List<AdBean> list = new ArrayList<>();
        if (strategyList != null && strategyList.size() > 0) {
            for (int i = 0; i < strategyList.size(); i++) {
                AdBean strategyBean = strategyList.get(i);
                if (strategyBean.getPrice() > ecpm) {
                    list.add(strategyBean);
                    Log.d("gj", "time:" + strategyBean.getPrice());
                }
            }
        }
        return list;
    }

    /**
     * Same parameters as startStrategyRequest but loads only the entries that beat the bid;
     * because results go to strategyListener, a failure here still falls back to showing the bid
     * winner.
     */
    private void startCoverStrategyLoad(List<AdBean> coverBidList) {
        StrategyParam param = new StrategyParam();
        param.setRequestId(requestId);
        if (response.getRunWay() == RunWayType.RUN_WAY_COVER.runWay) {
            param.setStrategyWay(RunWayType.RUN_WAY_COVER.runWay);
        } else {
            param.setStrategyWay(response.getStrategyIdentifier());
        }
        param.setStrategyExecNum(response.getParallelNumber());
        param.setFillingStrategy(0);
        param.setStrategySerialPushParallelTimeOut(response.getGlobalTimeOut());

        AdManager2.getInstance().setStrategy(param)
                .setParam(activity, container, coverBidList, "splashAd", strategyListener)
                .exec();
    }
}
