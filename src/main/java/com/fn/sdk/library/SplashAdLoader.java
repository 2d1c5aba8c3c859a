/*
 * Loads one splash ad per call. It fetches the placement configuration through SplashReporter,
 * turns its fixed-price and bidding entries into AdBean lists, and runs them one side after the
 * other or both at once. In the sequential path, bidding runs first through AdStrategyRunner, and
 * its result decides which fixed-price ads AdManager2 still tries; if those fail, the held bidding
 * winner is shown instead. In the concurrent path, both sides run together, and a CountDownLatch
 * awaited on a background HandlerThread waits for one count from each side before showWinner picks
 * on the UI thread. Every outcome reaches the caller's FnSplashAdListener only through the main
 * handler's message codes, and all paths share the mutable fields that handler partly resets at
 * the start of each call.
 */
package com.fn.sdk.library;

import com.fn.sdk.common.helper.LogUtils;
import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;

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
import java.util.concurrent.CountDownLatch;

/**
 * One shared instance serves every request, so a new handler call overwrites the activity,
 * container, listener and per-request state of any call still in flight.
 */
public class SplashAdLoader extends BaseAdHandler2<FnSplashAdListener> {
    private static SplashAdLoader instance;

    private Activity activity;
    private ViewGroup container;
    private String positionId;
    /**
     * Set from the response before buildAds runs, because each AdBean copies it. The failure
     * reports in strategyCallback and concurrentCallback are skipped while it is empty.
     */
    private String orderId = "";
    /**
     * Written by every request callback. The strategy and bidding params of both paths read this
     * field rather than a passed-in id.
     */
    private String requestId = "";
    private FnSplashAdListener listener;
    private SplashRequestResponse response;
    /**
     * Timing map passed to the exposure and unify reports. handler clears it and writes key "23",
     * loadFromResponse writes "1", loads write "22", exposures write "2" and fixed-price failures
     * write "6".
     */
    private Map<String, Object> extras = new HashMap<>();
    /**
     * Set when the sequential bidding side fails. This stops strategyCallback.onExposure from
     * sending a second bid-failure report.
     */
    private boolean biddingDone = false;


    /**
     * Bid results of the sequential path after sorting. Index 0 is treated as the winner and index
     * 1 as the second price; clearAds sets it to null.
     */
    private List<ChannelEntry> ecpmList;//竞价赢家的ECPM
    /**
     * Counts two parties in the concurrent path, the fixed-price side and the bid side; showWinner
     * runs only after both have counted down.
     */
    private CountDownLatch latch;
    /**
     * Fixed-price ads that loaded in the concurrent path, in load order; showWinner compares their
     * prices with the top bid.
     */
    private List<AdBean> successAds;
    /**
     * Fixed-price ads built from the strategy array, each carrying the server's price. Both the
     * sequential and the concurrent path read this list.
     */
    private List<AdBean> strategyAds;
    /**
     * Bid ads built with price -1 for the concurrent path only.
     */
    private List<AdBean> biddingAds;
    /**
     * A separate AdManager2 created per concurrent run, so that showWinner can later call show on
     * the same executor that loaded the fixed-price ads.
     */
    private AdManager2 strategyExecutor;
    /**
     * Bids delivered by the concurrent bid side; they are sorted only when showWinner runs.
     */
    private List<ChannelEntry> sortedBids;
    /**
     * Last fixed-price failure in the concurrent path. showWinner sends it when neither side has
     * anything to show, and uses code 107 when it is null.
     */
    private AdError2 strategyError;

    /**
     * Creates the instance on first call and returns that same one afterwards. Because the main
     * handler field is built during construction, the first caller's thread decides which Looper
     * delivers listener messages.
     */
    public static SplashAdLoader getInstance() {
        if (instance == null) {
            instance = new SplashAdLoader();
        }
        return instance;
    }

    /**
     * Entry point. It stores the caller's views and listener, drops the previous bid and
     * fixed-price lists, and resets response, orderId and biddingDone before requesting, so the
     * fallbacks cannot pick up a winner or order from an earlier ad.
     */
    @Override
    public void handler(Activity activity, ViewGroup container, String positionId, FnSplashAdListener listener) {
        this.activity = activity;
        this.container = container;
        this.positionId = positionId;
        this.listener = listener;
        clearAds();
        this.response = null;
        this.orderId = "";
        this.biddingDone = false;
        if (this.extras != null) {
            this.extras.clear();
            this.extras.put("23", System.currentTimeMillis());
        }
        this.requestAd();
    }

    @Override
    public void handler(Activity activity, ViewGroup container, String positionId, String keywords, FnSplashAdListener listener) {

    }

    /**
     * Asks SplashReporter for this placement's configuration. The callback can deliver it as a
     * parsed response or as protobuf bytes, and both success routes lead to loadFromResponse.
     */
    private void requestAd() {
        SplashReporter.request(this.activity, this.positionId, new ResponseCallback<SplashRequestResponse>() {
            @Override
            public void onError(String requestId, int errorCode, String errorMsg) {
                // Request failures are routed through strategyCallback. Because handler has just
                // cleared ecpmList, showBiddingWinner returns false and the listener receives
                // message 5; the empty orderId suppresses the failure report.
                SplashAdLoader.this.strategyCallback.onError(requestId, errorCode, errorMsg);
                SplashAdLoader.this.response = null;
                SplashAdLoader.this.requestId = requestId;
            }

            @Override
            public void onTimeOut(String requestId, int errorCode, String errorMsg) {
                SplashAdLoader.this.strategyCallback.onTimeOut(requestId, errorCode, errorMsg);
                SplashAdLoader.this.response = null;
                SplashAdLoader.this.requestId = requestId;
            }

            @Override
            public void onSuccess(String requestId, SplashRequestResponse response, String desc) {
                // The response is stored before loading because loadFromResponse reads the arrays
                // through this.response.
                SplashAdLoader.this.response = response;
                // The id is stored before loading here, so params built from the field carry this
                // request's id.
                SplashAdLoader.this.requestId = requestId;
                SplashAdLoader.this.loadFromResponse(requestId, response, desc, SplashAdLoader.this.activity, SplashAdLoader.this.container, SplashAdLoader.this.strategyCallback);
            }

            @Override
            public void onSuccess(String requestId, byte[] contentData, String desc) {
                try {
                    // The bytes are parsed as protobuf and converted into the same response type
                    // that the other onSuccess receives.
                    Splash.DataSplashV5 data = Splash.DataSplashV5.parseFrom(contentData);
                    SplashAdLoader.this.response = SplashRequestResponse.DataFormProtobufData(data);
                    LogUtils.debug("", SplashAdLoader.this.response.toString());
                    SplashAdLoader.this.loadFromResponse(requestId, response, desc, SplashAdLoader.this.activity, SplashAdLoader.this.container, SplashAdLoader.this.strategyCallback);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    // A payload that cannot be parsed fails with code 145 through
                    // strategyCallback. That ends in listener onError unless a bid winner is held.
                    SplashAdLoader.this.strategyCallback.onError(requestId, 145, e.getMessage());
                }
                SplashAdLoader.this.requestId = requestId;
            }
        });
    }

    /**
     * Fallback used when the sequential fixed-price side fails. With a held bid list whose top
     * eCPM is above zero, it posts a loaded message for the winner and tells each bid channel
     * whether it won, passing the top and second eCPM. For bids [300, 200], the first channel gets
     * bindingShow(true, 300, 200) and the second gets bindingShow(false, 300, 200); with a single
     * bid, the second price is 0. Returns whether it took over.
     */
    private boolean showBiddingWinner() {
        // The test is strictly above zero, so a top bid of 0 or -1 lets the caller report the
        // failure instead.
        if (this.ecpmList != null && this.ecpmList.size() > 0 && this.ecpmList.get(0).getEcpm() > 0) {
            this.sendMessage(this.handler, 4, this.ecpmList.get(0).getAdBean());
            for (int i = 0; i < this.ecpmList.size(); i++) {
                // Entries without a channel are skipped, but they still count for the i == 0
                // winner index.
                if (this.ecpmList.get(i).getChannel() != null) {
                    ((BidChannel) this.ecpmList.get(i).getChannel()).bindingShow(i == 0, this.ecpmList.get(0).getEcpm(), this.ecpmList.size() > 1 ? this.ecpmList.get(1).getEcpm() : 0);
                }
            }
            return true;
        }
        return false;

    }

    /**
     * 负责加载类
     *
     * @param requestId     请求id
     * @param response      请求返回的数据
     * @param desc          描述信息
     * @param activity      上下文信息
     * @param adContainer   广告容器
     * @param callbackProxy 回调代理
     */
    private void loadFromResponse(String requestId, SplashRequestResponse response, String desc, Activity activity, ViewGroup adContainer, BannerAdListener3 callbackProxy) {
        //如果数据是空的
        if (response == null) {
            // A missing response fails with code 107, which reaches the listener through
            // strategyCallback's error path.
            if (callbackProxy != null) {
                callbackProxy.onError(requestId, 107, "ad load error");
            }
            return;

        }
        // orderId must be set before any buildAds call, because every AdBean copies it.
        this.orderId = response.getOrderId();
        // When neither array holds entries there is nothing to run, so the request fails with code
        // 110.
        if ((response.getBidArr() == null || response.getBidArr().size() == 0) && (response.getStrategyArr() == null || response.getStrategyArr().size() == 0)) {
            if (callbackProxy != null) {
                callbackProxy.onError(requestId, 110, "strategy data empty");
            }
            return;
        }
        // Marks the time that loading started.
        this.extras.put("1", System.currentTimeMillis());
        //根据广告商的id和源数据，构造池子的初始单元
        if (this.response.getStrategyArr() != null && this.response.getStrategyArr().size() > 0) {//如果有预算策略
            // Fixed-price ads are built whenever strategy entries exist, whatever the run way.
            // This lets the bidding-only path still fall back to them and filter them by price.
            this.strategyAds = this.buildAds(requestId, RunWayType.RUN_WAY_GLOBAL.runWay, this.response.getStrategyArr());
        }

        //如果有预算又有竞价
        if (response.getRunWay() == RunWayType.RUN_WAY_ALL.runWay) {
            // With both sides present they run concurrently; a run-all response without bid
            // entries runs only the fixed-price side.
            if (this.response.getBidArr() != null && this.response.getBidArr().size() > 0) {
                this.biddingAds = this.buildAds(requestId, RunWayType.RUN_WAY_BIDDING.runWay, this.response.getBidArr());
                this.concurrentExeStrategyEntry();
            } else {
                this.startStrategyRequest();
            }
        } else if (response.getRunWay() == RunWayType.RUN_WAY_BIDDING.runWay) {//1.只有竞价
            // Bidding only; startBidding itself falls back to the fixed-price side when the bid
            // array is empty.
            this.startBidding();
        } else {//2.只有预算
            // Every other run way runs the fixed-price side through AdManager2's shared instance.
            this.startStrategyRequest();
        }
    }

    /**
     * 竞价开始请求广告
     */
    private void startBidding() {
        // Bid entries are built with price -1 and run by AdStrategyRunner under the bid timeout,
        // and their results arrive in biddingCallback. Without bid entries, the fixed-price side
        // runs instead.
        if (this.response.getBidArr() != null && this.response.getBidArr().size() > 0) {
            List<AdBean> ads = this.buildAds(this.requestId, RunWayType.RUN_WAY_BIDDING.runWay, this.response.getBidArr());
            StrategyParam request = new StrategyParam();
            request.setRequestId(requestId);
            request.setStrategyWay(this.response.getStrategyIdentifier());
            request.setStrategyExecNum(response.getParallelNumber());
            request.setFillingStrategy(response.getFillingStrategy());
            request.setStrategySerialPushParallelTimeOut(this.response.getBidTimeOut());
            AdStrategyRunner.getInstance().
                    setStrategy(request).
                    setParam(this.activity, this.container, ads, "splashAd", this.biddingCallback).
                    exec();
        } else {
            this.startStrategyRequest();
        }
    }

    /**
     * 竞价结束的监听回调
     */
    private final BannerAdListener3 biddingCallback = new BannerAdListener3() {
        @Override
        public void onRequest(AdBean ad) {
        }

        @Override
        public void onLoaded(AdBean ad) {
            // Only records the load time; no loaded message is posted to the listener from here.
            SplashAdLoader.this.extras.put("22", System.currentTimeMillis());
        }

        @Override
        public void onExposure(AdBean ad) {

            // Marks the ad as shown and records the exposure time. It then overwrites "22" with
            // the ad's own status value when present; any failure while reading it is ignored.
            ad.setIsExpose(1);
            SplashAdLoader.this.extras.put("2", System.currentTimeMillis());
            try {
                if (ad.statusMap != null) {
                    SplashAdLoader.this.extras.put("22", ad.getStatusMap().get("22"));
                }
            } catch (Exception e) {
            }
            // Both reports are sent with true, marking the bid side as the one shown, and then the
            // listener is told of the exposure.
            SplashReporter.reportBidExposure(ad.getOrderId(), SplashAdLoader.this.positionId, SplashAdLoader.this.ecpmList, SplashAdLoader.this.extras, true);
            SplashReporter.reportUnifyRequest(ad.getOrderId(), SplashAdLoader.this.positionId, SplashAdLoader.this.ecpmList, strategyAds, SplashAdLoader.this.extras, true);

            SplashAdLoader.this.sendMessage(SplashAdLoader.this.handler, 3, ad);
        }

        @Override
        public void onClick(AdBean ad) {
            SplashReporter.report(3, new AdResult(ad));
            SplashAdLoader.this.sendMessage(SplashAdLoader.this.handler, 2, ad);
        }

        @Override
        public void onClose(AdBean ad) {
            // Clearing the lists on close keeps this finished bid out of any later fallback.
            SplashAdLoader.this.clearAds();
            SplashAdLoader.this.sendMessage(SplashAdLoader.this.handler, 1, ad);
        }

        @Override
        public void onError(String requestId, int errorCode, String errorMsg) {
            // The bid failure is reported once here, and biddingDone keeps strategyCallback from
            // reporting it again. These failure methods do not start the fixed-price side.
            SplashReporter.reportBidExposure(SplashAdLoader.this.orderId, SplashAdLoader.this.positionId, SplashAdLoader.this.ecpmList, SplashAdLoader.this.extras, false);
            SplashAdLoader.this.biddingDone = true;
        }

        @Override
        public void onError(String requestId, int errorCode, String errorMsg, List<AdBean> ads) {
            SplashReporter.reportBidExposure(SplashAdLoader.this.orderId, SplashAdLoader.this.positionId, SplashAdLoader.this.ecpmList, SplashAdLoader.this.extras, false);
            SplashAdLoader.this.biddingDone = true;
        }

        @Override
        public void onTimeOut(String requestId, int errorCode, String errorMsg) {
            SplashReporter.reportBidExposure(SplashAdLoader.this.orderId, SplashAdLoader.this.positionId, SplashAdLoader.this.ecpmList, SplashAdLoader.this.extras, false);
            SplashAdLoader.this.biddingDone = true;
        }

        @Override
        public void onBiddingSuccess(List<ChannelEntry> list) {
            // A null or empty list means no bids, so the else branch runs all fixed-price ads on
            // their own.
            if (list != null && list.size() > 0) {

                // Sorting makes index 0 the winner. The sorted list is kept for showBiddingWinner
                // and the reports.
                Collections.sort(list);
                SplashAdLoader.this.ecpmList = list;

                Log.d("jj", "time:" + list.get(0).getEcpm());

                // A top eCPM of -1 or less counts as no usable bid, so every fixed-price ad runs.
                if (list.get(0).getEcpm() <= -1) {
                    SplashAdLoader.this.startStrategyRequest();
                } else {

                    //小于固定竞价只执行列表中固定价格大于竞价价格的ads
                    List<AdBean> beList = SplashAdLoader.this.filterAdsByPrice(SplashAdLoader.this.requestId, list.get(0).getEcpm());

                    // Only fixed-price ads priced strictly above the top bid get a chance. For a
                    // top bid of 300 and prices 500, 250 and 100, only the 500 ad runs; if it
                    // fails, strategyCallback falls back to the held bid winner through
                    // showBiddingWinner.
                    if (beList != null && beList.size() > 0) {
                        SplashAdLoader.this.startStrategyWithAds(beList);
                    } else {


                        // No fixed price beats the bid, so each bid channel is told its outcome
                        // with the top and second eCPM. execSuccess records whether any entry had
                        // a channel.
                        boolean execSuccess = false;
                        for (int i = 0; i < list.size(); i++) {

                            if (list.get(i).getChannel() != null) {

                                ((BidChannel) list.get(i).getChannel()).bindingShow(i == 0, list.get(0).getEcpm(), list.size() > 1 ? list.get(1).getEcpm() : 0);
                                execSuccess = true;

                            }
                        }
                        // No entry had a channel to show, so both failure reports are sent, the
                        // lists are cleared and the listener gets error 107.
                        if (!execSuccess) {

                            SplashReporter.reportBidExposure(SplashAdLoader.this.orderId, SplashAdLoader.this.positionId, SplashAdLoader.this.ecpmList, SplashAdLoader.this.extras, false);
                            SplashReporter.reportUnifyRequest(SplashAdLoader.this.orderId, SplashAdLoader.this.positionId, SplashAdLoader.this.ecpmList, strategyAds, SplashAdLoader.this.extras, false);


                            SplashAdLoader.this.clearAds();
                            AdError2 error = new AdError2(SplashAdLoader.this.requestId, 107, "");
                            SplashAdLoader.this.sendMessage(SplashAdLoader.this.handler, 5, error);

                        }
                    }
                }

            } else {
                SplashAdLoader.this.startStrategyRequest();

            }
        }
    };

    /**
     * 开始预算请求
     */
    private void startStrategyRequest() {
        // When the strategy array is null or empty, no request starts and the strategy side
        // fails with 110.
        if (this.response.getStrategyArr() != null && this.response.getStrategyArr().size() > 0) {//如果有策略

            // A cover run way is passed through as the strategy way; otherwise the response's
            // strategy identifier is used, together with the parallel count, the filling strategy
            // and the global timeout. AdManager2's shared instance then runs all fixed-price ads
            // and reports to strategyCallback.
            StrategyParam request = new StrategyParam();
            request.setRequestId(requestId);
            request.setStrategyWay(this.response.getRunWay() == RunWayType.RUN_WAY_COVER.runWay ? RunWayType.RUN_WAY_COVER.runWay : this.response.getStrategyIdentifier());
            request.setStrategyExecNum(this.response.getParallelNumber());
            request.setFillingStrategy(this.response.getFillingStrategy());
            request.setStrategySerialPushParallelTimeOut(this.response.getGlobalTimeOut());
            AdManager2.getInstance().
                    setStrategy(request).
                    setParam(this.activity,
                            this.container,
                            this.strategyAds,
                            "splashAd",
                            this.strategyCallback)

                    .exec();
        } else {
            this.strategyCallback.onError(this.requestId, 110, "strategy data empty");
        }

    }

    /**
     * Uses the same params as startStrategyRequest but runs only the given subset. After bidding,
     * this is the fixed-price ads that beat the top bid.
     */
    private void startStrategyWithAds(List<AdBean> list) {

        StrategyParam request = new StrategyParam();
        request.setRequestId(this.requestId);
        request.setStrategyWay(this.response.getRunWay() == RunWayType.RUN_WAY_COVER.runWay ? RunWayType.RUN_WAY_COVER.runWay : this.response.getStrategyIdentifier());
        request.setStrategyExecNum(this.response.getParallelNumber());
        request.setFillingStrategy(this.response.getFillingStrategy());
        request.setStrategySerialPushParallelTimeOut(this.response.getGlobalTimeOut());
        AdManager2.getInstance().
                setStrategy(request).
                setParam(this.activity,
                        this.container,
                        list,
                        "splashAd",
                        this.strategyCallback).

                exec();
    }

    /**
     * Listener for the sequential fixed-price side and for request failures. Its failure methods
     * first try showBiddingWinner, and report an error to the listener only when no bid winner is
     * held.
     */
    private final BannerAdListener3 strategyCallback = new BannerAdListener3() {
        @Override
        public void onRequest(AdBean ad) {
        }

        @Override
        public void onLoaded(AdBean ad) {
            // Each loaded fixed-price ad posts a loaded message to the listener.
            SplashAdLoader.this.sendMessage(SplashAdLoader.this.handler, 4, ad);
            SplashAdLoader.this.extras.put("22", System.currentTimeMillis());
        }

        @Override
        public void onExposure(AdBean ad) {
            ad.setIsExpose(1);
            SplashReporter.report(1, new AdResult(ad));
            // Unless biddingCallback already reported a bid failure, the bid side is reported here
            // as not shown.
            if (!SplashAdLoader.this.biddingDone) {
                SplashReporter.reportBidExposure(ad.getOrderId(), SplashAdLoader.this.positionId, SplashAdLoader.this.ecpmList, SplashAdLoader.this.extras, false);
            }
            SplashReporter.reportUnifyRequest(ad.getOrderId(), SplashAdLoader.this.positionId, SplashAdLoader.this.ecpmList, SplashAdLoader.this.strategyAds, SplashAdLoader.this.extras, false);
            SplashAdLoader.this.sendMessage(SplashAdLoader.this.handler, 3, ad);
        }

        @Override
        public void onClick(AdBean ad) {
            SplashReporter.report(3, new AdResult(ad));
            SplashAdLoader.this.sendMessage(SplashAdLoader.this.handler, 2, ad);
        }

        @Override
        public void onClose(AdBean ad) {
            // Unlike the bid side, closing here leaves the lists in place.
            SplashAdLoader.this.sendMessage(SplashAdLoader.this.handler, 1, ad);
        }

        @Override
        public void onError(String requestId, int errorCode, String errorMsg) {
            // The failure report needs an orderId, so failures that happen before a response
            // arrives are not reported.
            if (!TextUtils.isEmpty(SplashAdLoader.this.orderId)) {
                SplashReporter.report(2, new AdResult(SplashAdLoader.this.orderId, errorCode, errorMsg, SplashAdLoader.this.positionId));
            }
            // A held bid winner replaces the failure. Otherwise the listener gets message 5, and
            // the failure time "6" goes into the unify report.
            if (!SplashAdLoader.this.showBiddingWinner()) {
                SplashAdLoader.this.sendMessage(SplashAdLoader.this.handler, 5, new AdError2(requestId, errorCode, errorMsg));
                if (!TextUtils.isEmpty(SplashAdLoader.this.orderId)) {
                    SplashAdLoader.this.extras.put("6", System.currentTimeMillis());
                    SplashReporter.reportUnifyRequest(SplashAdLoader.this.orderId, SplashAdLoader.this.positionId, SplashAdLoader.this.ecpmList, SplashAdLoader.this.strategyAds, SplashAdLoader.this.extras, false);
                }
            }
        }

        @Override
        public void onError(String requestId, int errorCode, String errorMsg, List<AdBean> ads) {
            if (!TextUtils.isEmpty(SplashAdLoader.this.orderId)) {
                // This variant also passes the failed ads to directReportError.
                SplashReporter.directReportError(2, new AdResult(SplashAdLoader.this.orderId, errorCode, errorMsg, SplashAdLoader.this.positionId), ads);
            }
            if (!SplashAdLoader.this.showBiddingWinner()) {
                SplashAdLoader.this.sendMessage(SplashAdLoader.this.handler, 5, new AdError2(requestId, errorCode, errorMsg));
                if (!TextUtils.isEmpty(SplashAdLoader.this.orderId)) {
                    SplashAdLoader.this.extras.put("6", System.currentTimeMillis());
                    SplashReporter.reportUnifyRequest(SplashAdLoader.this.orderId, SplashAdLoader.this.positionId, SplashAdLoader.this.ecpmList, SplashAdLoader.this.strategyAds, SplashAdLoader.this.extras, false);
                }
            }
        }

        @Override
        public void onTimeOut(String requestId, int errorCode, String errorMsg) {
            // Timeouts send no failure report, but they fall back to the bid winner in the same
            // way.
            if (!SplashAdLoader.this.showBiddingWinner()) {
                SplashAdLoader.this.sendMessage(SplashAdLoader.this.handler, 5, new AdError2(requestId, errorCode, errorMsg));
                if (!TextUtils.isEmpty(SplashAdLoader.this.orderId)) {
                    SplashAdLoader.this.extras.put("6", System.currentTimeMillis());
                    SplashReporter.reportUnifyRequest(SplashAdLoader.this.orderId, SplashAdLoader.this.positionId, SplashAdLoader.this.ecpmList, SplashAdLoader.this.strategyAds, SplashAdLoader.this.extras, false);
                }
            }

        }

        @Override
        public void onBiddingSuccess(List<ChannelEntry> data) {
        }
    };

    //从预算广告中筛选出固定价格高于竞价价格的广告
    private List<AdBean> filterAdsByPrice(String requestId, int ecpm) {
        // Returns a new list, empty when strategyAds is null, holding the fixed-price ads priced
        // strictly above ecpm. An ad priced equal to the bid is left out.
        List<AdBean> adBeans = new ArrayList<>();
        if (strategyAds != null && strategyAds.size() > 0) {
            for (int i = 0; i < strategyAds.size(); i++) {
                AdBean ad = strategyAds.get(i);
                if (ad.getPrice() > ecpm) {
                    adBeans.add(ad);
                    Log.d("gj", "time:" + ad.getPrice());
                }
            }
        }
        return adBeans;
    }

    /**
     * Sets the sequential bid list and the fixed-price list to null so that a later request or
     * fallback cannot use them. The concurrent lists are replaced by concurrentExeStrategyEntry
     * instead.
     */
    private void clearAds() {
        //清空竞价数据
        if (this.ecpmList != null) {
            this.ecpmList = null;
        }
        //清空策略数据
        if (this.strategyAds != null) {
            this.strategyAds = null;
        }
    }

    //region ConcurrentExecStrategy 并发请求，兑换策略
    public void concurrentExeStrategyEntry() {
        // Runs the fixed-price and bid sides at once. A fresh executor is kept so showWinner can
        // show an ad it already loaded, and the result lists and stored error are reset for this
        // request.
        this.strategyExecutor = new AdManager2<>();
        this.successAds = new ArrayList<>();
        this.sortedBids = new ArrayList<>();
        this.strategyError = null;
        //有预算和竞价
        this.latch = new CountDownLatch(2);//策略和竞价
        // When there is no fixed-price side, its count is taken at once so the latch does not wait
        // for it. Otherwise every ad is flagged concurrent and runs through strategyExecutor with
        // concurrentCallback.
        if (this.strategyAds != null && !this.strategyAds.isEmpty()) {
            for (AdBean ad : this.strategyAds) {
                ad.setConcurrent(true);
            }
            StrategyParam strategyRequest = new StrategyParam();
            strategyRequest.setRequestId(this.requestId);
            strategyRequest.setStrategyWay(this.response.getRunWay() == RunWayType.RUN_WAY_COVER.runWay ? RunWayType.RUN_WAY_COVER.runWay : this.response.getStrategyIdentifier());
            strategyRequest.setStrategyExecNum(this.response.getParallelNumber());
            strategyRequest.setFillingStrategy(this.response.getFillingStrategy());
            strategyRequest.setStrategySerialPushParallelTimeOut(this.response.getGlobalTimeOut());
            this.strategyExecutor.setStrategy(strategyRequest).setParam(this.activity, this.container, this.strategyAds, "splashAd", this.concurrentCallback).exec();
        } else {
            this.latch.countDown();
        }

        // Bid ads run through AdStrategyRunner under the bid timeout and report to
        // concurrentBiddingCallback. loadFromResponse calls here only when bid entries exist.
        if (!this.biddingAds.isEmpty()) {
            for (AdBean ad : this.biddingAds) {
                ad.setConcurrent(true);
            }
            StrategyParam biddingRequest = new StrategyParam();
            biddingRequest.setRequestId(this.requestId);
            biddingRequest.setStrategyWay(this.response.getStrategyIdentifier());
            biddingRequest.setStrategyExecNum(this.response.getParallelNumber());
            biddingRequest.setFillingStrategy(this.response.getFillingStrategy());
            biddingRequest.setStrategySerialPushParallelTimeOut(this.response.getBidTimeOut());
            AdStrategyRunner.getInstance().setStrategy(biddingRequest).setParam(this.activity, this.container, this.biddingAds, "splashAd", this.concurrentBiddingCallback).exec();
        }
        // The latch is awaited on its own HandlerThread so the UI thread is not blocked. Once both
        // counts arrive, showWinner runs on the UI thread and the thread quits; an interrupt skips
        // showWinner but still quits the thread.
        HandlerThread handlerThread = new HandlerThread("开屏并发策略");
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper()) {
            private void showOnUi() {
                SplashAdLoader.this.showWinner();
            }

            @Override
            public void handleMessage(@NonNull Message msg) {
                try {
                    SplashAdLoader.this.latch.await();
                    SplashAdLoader.this.activity.runOnUiThread(() -> showOnUi());
                } catch (InterruptedException e) {
                } finally {
                    handlerThread.quitSafely();
                }
            }
        };
        // The empty message starts the wait.
        handler.sendEmptyMessage(1);
    }

    /**
     * Chooses what to show once both sides have counted down. With bids [400, 150] and loaded
     * prices [500, 300], the 500 ad beats 400, so strategyExecutor shows its load. With loaded
     * prices [300] only, the first bid entry with a channel gets bindingShow with 400 and 150.
     * Without bids, a loaded fixed-price ad is shown; with neither, the listener gets the stored
     * strategy error or code 107.
     */
    public void showWinner() {
        if (!sortedBids.isEmpty()) {
            Collections.sort(sortedBids);
            List<AdBean> successList = this.filterSuccessAds(sortedBids.get(0).getEcpm());
            if (successList.isEmpty()) {
                for (int i = 0; i < this.sortedBids.size(); i++) {
                    if (this.sortedBids.get(i).getChannel() != null) {
                        ((BidChannel) this.sortedBids.get(i).getChannel()).bindingShow(i == 0, this.sortedBids.get(0).getEcpm(), this.sortedBids.size() > 1 ? this.sortedBids.get(1).getEcpm() : 0);
                        // Only one bid channel is told to show here, and then the loop stops.
                        break;
                    }
                }
            } else {
                this.strategyExecutor.show();
            }
        } else if (!this.successAds.isEmpty()) {
            this.strategyExecutor.show();
        } else {
            this.sendMessage(this.handler, 5, this.strategyError != null ? this.strategyError
                    : new AdError2(this.requestId, 107, ""));
        }
    }

    /**
     * Same strict price test as filterAdsByPrice, but over the fixed-price ads that actually
     * loaded in the concurrent path.
     */
    private List<AdBean> filterSuccessAds(int ecpm) {
        List<AdBean> adBeans = new ArrayList<>();
        if (successAds != null && successAds.size() > 0) {
            for (int i = 0; i < successAds.size(); i++) {
                AdBean ad = successAds.get(i);
                if (ad.getPrice() > ecpm) {
                    adBeans.add(ad);
                }
            }
        }
        return adBeans;
    }

    //调试用：打印并弹出并发请求中固价与竞价的加载结果
    private void showDebugToast() {
        // Logs and collects loaded and successful fixed-price ads, loaded bid ads and successful
        // bids, then the side that showWinner's rule picks, and shows the text in a long Toast.
        // All four lists must be non-null, sortedBids gets sorted as a side effect, and the Toast
        // needs the UI thread.
        StringBuilder builder = new StringBuilder();
        Log.e("NEW", "加载的固价");
        builder.append("加载的固价:");
        builder.append("\n");
        for (AdBean ad : strategyAds) {
            Log.e("NEW", ad.getChannelNumber() + "=" + ad.getPrice());
            builder.append(ad.getChannelNumber() + "=" + ad.getPrice() + "\n");
        }
        Log.e("NEW", "------------------------------------");
        Log.e("NEW", "成功的固价");
        builder.append("成功的固价:");
        builder.append("\n");
        for (AdBean ad : successAds) {
            Log.e("NEW", ad.getChannelNumber() + "=" + ad.getPrice());
            builder.append(ad.getChannelNumber() + "=" + ad.getPrice() + "\n");
        }
        Log.e("NEW", "------------------------------------");
        Log.e("NEW", "加载的竞价");
        builder.append("加载的竞价:");
        builder.append("\n");
        for (AdBean ad : biddingAds) {
            Log.e("NEW", ad.getChannelNumber() + "=" + ad.getPrice());
            builder.append(ad.getChannelNumber() + "=" + ad.getPrice() + "\n");
        }
        Log.e("NEW", "------------------------------------");
        Log.e("NEW", "成功的竞价");
        builder.append("成功的竞价:");
        builder.append("\n");
        for (ChannelEntry entry : sortedBids) {
            Log.e("NEW", entry.getAdBean().getChannelNumber() + "=" + entry.getEcpm());
            builder.append(entry.getAdBean().getChannelNumber() + "=" + entry.getEcpm());
        }
        if (!sortedBids.isEmpty()) {
            Collections.sort(sortedBids);
            Log.e("NEW", "------------------------------------");
            List<AdBean> successList = filterSuccessAds(sortedBids.get(0).getEcpm());
            if (!successList.isEmpty()) {
                Log.e("NEW", "比价胜出的的固价（执行）");
                builder.append("比价胜出的的固价（执行）:");
                builder.append("\n");
                for (AdBean ad : successList) {
                    Log.e("NEW", ad.getChannelNumber() + "=" + ad.getPrice());
                    builder.append(ad.getChannelNumber() + "=" + ad.getPrice() + "\n");
                }
                Log.e("NEW", "------------------------------------");
            } else {
                Log.e("NEW", "------------------------------------");
                Log.e("NEW", "比价胜出的的竞价（执行）");
                builder.append("比价胜出的的竞价（执行）:");
                builder.append("\n");
                Log.e("NEW", sortedBids.get(0).getAdBean().getChannelNumber() + "=" + sortedBids.get(0).getEcpm());
                builder.append(sortedBids.get(0).getAdBean().getChannelNumber() + "=" + sortedBids.get(0).getEcpm() + "\n");
                Log.e("NEW", "------------------------------------");
            }
        } else if (!successAds.isEmpty()) {
            Log.e("NEW", "------------------------------------");
            Log.e("NEW", "无加载成功的竞价，执行成功固价");
            builder.append("无加载成功的竞价，执行成功固价:");
            builder.append("\n");
            for (AdBean ad : successAds) {
                Log.e("NEW", ad.getChannelNumber() + "=" + ad.getPrice());
                builder.append(ad.getChannelNumber() + "=" + ad.getPrice() + "\n");
            }
        }
        Toast.makeText(activity, builder.toString(), Toast.LENGTH_LONG).show();
    }

    //竞价结束的监听回调
    private final BannerAdListener3 concurrentBiddingCallback = new BannerAdListener3() {
        @Override
        public void onRequest(AdBean ad) {
        }

        @Override
        public void onLoaded(AdBean ad) {
            // Only records the load time.
            SplashAdLoader.this.extras.put("22", System.currentTimeMillis());
        }

        @Override
        public void onExposure(AdBean ad) {
            ad.setIsExpose(1);
            SplashAdLoader.this.extras.put("2", System.currentTimeMillis());
            try {
                if (ad.statusMap != null) {
                    SplashAdLoader.this.extras.put("22", ad.getStatusMap().get("22"));
                }
            } catch (Exception e) {
            }
            // Reports use sortedBids, the concurrent bid list, and are sent with true to mark the
            // bid side as shown.
            SplashReporter.reportBidExposure(ad.getOrderId(), SplashAdLoader.this.positionId, SplashAdLoader.this.sortedBids, SplashAdLoader.this.extras, true);
            SplashReporter.reportUnifyRequest(ad.getOrderId(), SplashAdLoader.this.positionId, SplashAdLoader.this.sortedBids, SplashAdLoader.this.strategyAds, SplashAdLoader.this.extras, true);


            SplashAdLoader.this.sendMessage(SplashAdLoader.this.handler, 3, ad);
        }

        @Override
        public void onClick(AdBean ad) {

            SplashReporter.report(3, new AdResult(ad));
            SplashAdLoader.this.sendMessage(SplashAdLoader.this.handler, 2, ad);
        }

        @Override
        public void onClose(AdBean ad) {
            // Closing clears the sequential lists before telling the listener.
            SplashAdLoader.this.clearAds();
            SplashAdLoader.this.sendMessage(SplashAdLoader.this.handler, 1, ad);
        }

        @Override
        public void onError(String requestId, int errorCode, String errorMsg) {
            // This variant only reports the failure and does not count down the latch.
            SplashReporter.reportBidExposure(SplashAdLoader.this.orderId, SplashAdLoader.this.positionId, SplashAdLoader.this.sortedBids, SplashAdLoader.this.extras, false);
        }

        @Override
        public void onError(String requestId, int errorCode, String errorMsg, List<AdBean> ads) {
            // The bid side counts down only while no bids are held, so a failure after bids
            // arrived does not take a second count.
            if (SplashAdLoader.this.sortedBids.isEmpty()) {
                SplashAdLoader.this.latch.countDown();
            }
            SplashReporter.reportBidExposure(SplashAdLoader.this.orderId, SplashAdLoader.this.positionId, SplashAdLoader.this.sortedBids, SplashAdLoader.this.extras, false);
        }

        @Override
        public void onTimeOut(String requestId, int errorCode, String errorMsg) {
            if (SplashAdLoader.this.sortedBids.isEmpty()) {
                SplashAdLoader.this.latch.countDown();
            }
            SplashReporter.reportBidExposure(SplashAdLoader.this.orderId, SplashAdLoader.this.positionId, SplashAdLoader.this.sortedBids, SplashAdLoader.this.extras, false);
        }

        @Override
        public void onBiddingSuccess(List<ChannelEntry> list) {
            // Bids are stored and the latch counted down only while sortedBids is still empty;
            // sorting waits until showWinner runs.
            if (SplashAdLoader.this.sortedBids.isEmpty()) {
                SplashAdLoader.this.sortedBids.addAll(list);
                SplashAdLoader.this.latch.countDown();
            }
        }
    };
    //并发策略请求的监听回调
    private final BannerAdListener3 concurrentCallback = new BannerAdListener3() {
        @Override
        public void onRequest(AdBean ad) {
        }

        @Override
        public void onLoaded(AdBean ad) {
            // The first loaded fixed-price ad takes this side's count, and later loads are only
            // appended. Each load also posts a loaded message before any winner is chosen.
            if (successAds.isEmpty()) {
                successAds.add(ad);
                latch.countDown();
            } else {
                successAds.add(ad);
            }
            sendMessage(handler, 4, ad);
            extras.put("22", System.currentTimeMillis());
        }

        @Override
        public void onExposure(AdBean ad) {

            ad.setIsExpose(1);
            SplashReporter.report(1, new AdResult(ad));
            // Fixed-price exposure in this path sends the unify report with true.
            SplashReporter.reportUnifyRequest(ad.getOrderId(), SplashAdLoader.this.positionId, SplashAdLoader.this.sortedBids, SplashAdLoader.this.strategyAds, SplashAdLoader.this.extras, true);
            SplashAdLoader.this.sendMessage(SplashAdLoader.this.handler, 3, ad);
        }

        @Override
        public void onClick(AdBean ad) {
            SplashReporter.report(3, new AdResult(ad));
            SplashAdLoader.this.sendMessage(SplashAdLoader.this.handler, 2, ad);
        }

        @Override
        public void onClose(AdBean ad) {

            SplashAdLoader.this.sendMessage(SplashAdLoader.this.handler, 1, ad);
        }

        @Override
        public void onError(String requestId, int errorCode, String errorMsg) {
            // This variant sends the error to the listener at once and takes no count from the
            // latch.
            SplashAdLoader.this.sendMessage(handler, 5, new AdError2(requestId, errorCode, errorMsg));
            if (!TextUtils.isEmpty(orderId)) {
                SplashAdLoader.this.extras.put("6", System.currentTimeMillis());
                SplashReporter.reportUnifyRequest(orderId, SplashAdLoader.this.positionId, SplashAdLoader.this.sortedBids, SplashAdLoader.this.strategyAds, SplashAdLoader.this.extras, false);
            }
        }

        @Override
        public void onError(String requestId, int errorCode, String errorMsg, List<AdBean> ads) {
            // Takes this side's count only if nothing has loaded yet. The error is kept so that
            // showWinner can report it when neither side has an ad.
            if (successAds.isEmpty()) {
                latch.countDown();
            }
            SplashAdLoader.this.strategyError = new AdError2(requestId, errorCode, errorMsg);
            if (!TextUtils.isEmpty(SplashAdLoader.this.orderId)) {
                SplashAdLoader.this.extras.put("6", System.currentTimeMillis());
                SplashReporter.reportUnifyRequest(SplashAdLoader.this.orderId, SplashAdLoader.this.positionId, SplashAdLoader.this.sortedBids, SplashAdLoader.this.strategyAds, SplashAdLoader.this.extras, false);
            }
        }

        @Override
        public void onTimeOut(String requestId, int errorCode, String errorMsg) {
            // Same rule as the failure above: count down only when nothing has loaded, and keep
            // the error for showWinner.
            if (successAds.isEmpty()) {
                latch.countDown();
            }
            SplashAdLoader.this.strategyError = new AdError2(requestId, errorCode, errorMsg);
            if (!TextUtils.isEmpty(orderId)) {
                SplashAdLoader.this.extras.put("6", System.currentTimeMillis());
                SplashReporter.reportUnifyRequest(orderId, SplashAdLoader.this.positionId, SplashAdLoader.this.sortedBids, SplashAdLoader.this.strategyAds, SplashAdLoader.this.extras, false);
            }
        }

        @Override
        public void onBiddingSuccess(List<ChannelEntry> list) {
        }
    };

    //endregion

    public final Handler handler = new Handler(new Handler.Callback() {
        // Delivers posted results to the listener on the Looper of the thread that built this
        // instance, since the Handler gets no explicit Looper. Codes are 1 close, 2 click, 3
        // exposure, 4 loaded and 5 error carrying an AdError2; any other code becomes an error
        // with code -1. A null listener drops the message.
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    if (SplashAdLoader.this.listener != null) {
                        SplashAdLoader.this.listener.onExposure();
                    }
                    break;
                case 2:
                    if (SplashAdLoader.this.listener != null) {
                        SplashAdLoader.this.listener.onClick();
                    }
                    break;
                case 1:
                    if (SplashAdLoader.this.listener != null) {
                        SplashAdLoader.this.listener.onClose();
                    }
                    break;
                case 4:
                    if (SplashAdLoader.this.listener != null) {
                        SplashAdLoader.this.listener.onLoaded();
                    }
                    break;
                case 5:
                    // The message text adds the request id in brackets, and the error's own
                    // message goes as the third argument.
                    AdError2 error = (AdError2) msg.obj;
                    String errorMsg = "获取广告失败,请稍后重新获取【" + error.getRequestId() + "】";
                    if (SplashAdLoader.this.listener != null) {
                        SplashAdLoader.this.listener.onError(error.getCode(), errorMsg, error.getMessage());
                    }
                    break;
                default:
                    if (SplashAdLoader.this.listener != null) {
                        SplashAdLoader.this.listener.onError(-1, "获取广告失败,请稍后重新获取【-1】", "unKnow api handler");
                    }
                    break;

            }
            // Returning false also lets Handler's own handleMessage run, which does nothing for a
            // plain Handler.
            return false;
        }
    });

    /**
     * Turns each server entry, in order, into an AdBean tagged with the run way and the current
     * orderId. Bid entries get price -1, so their value comes only from the bid; fixed-price
     * entries take the server price, which the filters compare against the top bid.
     */
    private List<AdBean> buildAds(String requestID, int way, List<SplashRequestResponse.StrategyArrDTO> strategyArr) {

        List<AdBean> ads = new ArrayList<>();
        int len = strategyArr.size();

        for (int i = 0; i < len; i++) {
            com.fn.sdk.httpapi.databean.splash.SplashRequestResponse.StrategyArrDTO entity = strategyArr.get(i);
            AdBean ad = new AdBean(
                    requestID,
                    entity.getChannelIdentifier(),
                    entity.getChannelIdentifier(),
                    "",
                    entity.getSecretKey(),
                    entity.getThirdAppId(),
                    entity.getThirdAdsId(),
                    this.orderId,
                    5 * 1000L,
                    entity.getAppId(),
                    entity.getAdsId(),
                    entity.getThirdUnitId()
            );
            if (way == RunWayType.RUN_WAY_BIDDING.runWay) {
                ad.setPrice(-1);
            } else {
                ad.setPrice(entity.getAdPrice());
            }
            ad.setBiding(way);
            // Each ad records its build time as a millisecond string.
            ad.setExposeWaitStart(String.valueOf(System.currentTimeMillis()));

            ads.add(ad);
        }
        return ads;
    }
}
