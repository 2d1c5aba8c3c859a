/*
 * Loads and shows rewarded ads for one slot. It fetches a server configuration, then runs a
 * bidding round or a priced waterfall of strategy ads, and relays their events to the caller's
 * FnRewardAdListener. The five-argument handler resets per-request state and calls requestAd;
 * handleResponse builds AdBean lists and picks runBidStrategy or runGlobalStrategy by run way.
 * Bidding results reach bidCallback, which keeps the sorted bid list and may first try strategy
 * ads priced above the top bid. Both callbacks report to RewardReporter and post AdEventCode
 * messages to uiHandler, and show() later uses the held bid or the strategy runner depending on
 * loadFinished.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.fn.sdk.Response.reward.Reward;
import com.fn.sdk.api.reward.FnRewardAdListener;
import com.fn.sdk.httpapi.databean.reward.RewardRequestResponse;
import com.fn.sdk.strategy.databean.AdBean;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RewardAdManager extends BaseAdHandler2<FnRewardAdListener> {

    /**
     * Lazily created single instance returned by getInstance, so every caller shares all the
     * fields below.
     */
    private static RewardAdManager instance;
    private Activity activity;
    private ViewGroup container;
    private String placementId;
    private String slotId;
    private FnRewardAdListener listener;
    private RewardRequestResponse response;
    /**
     * Runs waterfall strategy ads and reports through backCallback; show() delegates to it when no
     * held bid is used.
     */
    private AdManager2 strategyRunner = new AdManager2();
    private String requestId = "";
    /**
     * Must be set through setOptions before handler, because requestAd and the failure callbacks
     * call options.isLoad() without a null check.
     */
    private LoadConfig options;
    private String orderId;
    /**
     * Bidding results as sorted in onBiddingSuccess; index 0 is treated as the winner and index 1
     * supplies the second price. It is cleared by resetLists on each new request and when a bid ad
     * closes.
     */
    private List<ChannelEntry> bidList;
    /**
     * Waterfall AdBeans built from the response's strategy array with server prices, so
     * selectAdsAbovePrice can compare them with the top bid.
     */
    private List<AdBean> strategyList;
    /**
     * Set by bidCallback's failure paths after they report bid exposure, so backCallback.onExpose
     * does not send that report a second time; cleared per request.
     */
    private boolean exposed = false;
    /**
     * True once a positive bid is held; backCallback.onLoaded clears it when a waterfall ad loads,
     * which makes show() use the strategy runner instead.
     */
    private static boolean loadFinished;

    /**
     * Stage timestamps in epoch milliseconds under short string keys, passed whole to the
     * RewardReporter reports; cleared and restarted with key "23" on each handler call.
     */
    private Map<String, Object> statusMap = new HashMap<>();

    public static RewardAdManager getInstance() {
        if (instance == null) {
            instance = new RewardAdManager();
        }
        return instance;
    }

    /**
     * Returns the manager so the call can be chained before handler.
     */
    public RewardAdManager setOptions(LoadConfig loadConfig) {
        this.options = loadConfig;
        return this;
    }

    @Override
    public void handler(Activity activity, ViewGroup cont, String code, FnRewardAdListener adListener) {

    }

    @Override
    public void handler(Activity activity, ViewGroup cont, String appId, String code, FnRewardAdListener adListener) {
        // Every field that the request callbacks read is reset here before requestAd, so values
        // from a previous load cannot reach the reports or show().
        this.activity = activity;
        this.container = cont;
        this.placementId = appId;
        this.slotId = code;
        this.listener = adListener;
        this.response = null;
        this.orderId = null;
        exposed = false;
        resetLists();
        if (statusMap != null) {
            statusMap.clear();
            statusMap.put("23", Long.valueOf(System.currentTimeMillis()));
        }
        loadFinished = false;
        requestAd();
    }

    /**
     * Returns true when a held positive bid is used, unless a waterfall ad loaded after it;
     * otherwise the strategy runner decides.
     */
    public boolean show() {
        boolean result = true;
        // showBidAds(true) is reached only while loadFinished holds, and it makes the top channel
        // show; a false result hands over to strategyRunner.show().
        if (!loadFinished || !showBidAds(true)) {
            result = strategyRunner.show();
        }
        return result;
    }

    private synchronized void onLoadStateChanged(boolean loaded) {

    }

    private synchronized void requestAd() {
        // The load-mode flag goes with the request, and errors and timeouts go to backCallback, so
        // they take the same fallback to a held bid as runner failures.
        RewardReporter.request(activity, placementId, slotId, options.isLoad(), new ResponseCallback<RewardRequestResponse>() {
            @Override
            public void onError(String requestId, int errorCode, String errorMessage) {
                backCallback.onError(requestId, errorCode, errorMessage);
            }

            @Override
            public void onTimeOut(String requestId, int errorCode, String errorMessage) {
                backCallback.onTimeOut(requestId, errorCode, errorMessage);
            }

            @Override
            public void onSuccess(String requestId, byte[] data, String adExtra) {
                try {
                    // Raw protobuf bytes are parsed into Reward.Data and converted; a parse
                    // failure reaches backCallback as error 145 instead of being thrown.
                    Reward.Data protoData = Reward.Data.parseFrom(data);
                    RewardAdManager.this.response = RewardRequestResponse.DataFormProtobufData(protoData);
                    HttpClient.debug("", RewardAdManager.this.response.toString());
                    handleResponse(requestId, response, adExtra, activity, container, backCallback);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    backCallback.onError(requestId, 145, e.getMessage());
                }
            }

            @Override
            public void onSuccess(String requestId, RewardRequestResponse data, String adExtra) {
                // An already-decoded response skips parsing and goes straight to handleResponse.
                RewardAdManager.this.response = data;
                handleResponse(requestId, data, adExtra, activity, null, backCallback);
            }
        });
    }

    private void handleResponse(String requestId, RewardRequestResponse response, String orderId, Activity activity, ViewGroup cont,
                                RewardAdListener listener) {
        // A null response ends the load with error 107 on the given listener.
        if (response == null) {
            if (listener != null) {
                listener.onError(requestId, 107, "ad load error");
            }
            return;
        }
        // orderId must be set before createStrategyAds runs, because that method stamps it onto
        // every AdBean.
        this.orderId = response.getOrderId();
        this.requestId = requestId;
        // Both branches build strategyList and pick the runner by run way. The only difference is
        // that with no bids an empty strategy array fails at once with 110. A bidding run way
        // without bids still reaches runGlobalStrategy through runBidStrategy's fallback.
        if (response.getBidArr() == null || response.getBidArr().size() == 0) {
            // strategy array
            if (response.getStrategyArr() != null && response.getStrategyArr().size() != 0) {
                statusMap.put("1", Long.valueOf(System.currentTimeMillis()));
                if (this.response.getStrategyArr() != null && this.response.getStrategyArr().size() > 0) {
                    strategyList = createStrategyAds(requestId, RunWayType.RUN_WAY_GLOBAL.runWay, this.response.getStrategyArr());
                }
                if (response.getRunWay() == RunWayType.RUN_WAY_BIDDING.runWay) {
                    runBidStrategy();
                } else {
                    runGlobalStrategy();
                }
            } else {
                if (listener != null) {
                    listener.onError(requestId, 110, "strategy data empty");
                }
            }

        } else {

            statusMap.put("1", Long.valueOf(System.currentTimeMillis()));
            if (this.response.getStrategyArr() != null && this.response.getStrategyArr().size() > 0) {
                strategyList = createStrategyAds(requestId, RunWayType.RUN_WAY_GLOBAL.runWay, this.response.getStrategyArr());
            }
            if (response.getRunWay() == RunWayType.RUN_WAY_BIDDING.runWay) {
                runBidStrategy();
            } else {
                runGlobalStrategy();
            }
        }
    }

    /**
     * Fails with 110 when the response has no strategies. The COVER run way is passed through,
     * otherwise the server's strategy identifier is used.
     */
    private void runGlobalStrategy() {
        if (response.getStrategyArr() != null && response.getStrategyArr().size() > 0) {
            StrategyParam strategyParam = new StrategyParam();
            strategyParam.setRequestId(requestId);
            strategyParam.setStrategyWay(response.getRunWay() == RunWayType.RUN_WAY_COVER.runWay ?
                    RunWayType.RUN_WAY_COVER.runWay : response.getStrategyIdentifier());
            // The parallel count and the global timeout come straight from the response, and the
            // filling strategy is 0.
            strategyParam.setStrategyExecNum(response.getParallelNumber());
            strategyParam.setFillingStrategy(0);
            strategyParam.setStrategySerialPushParallelTimeOut(response.getGlobalTimeOut());

            // The waterfall runs strategyList and reports through backCallback, so its failures
            // can still fall back to a held bid.
            strategyRunner
                    .setStrategy(strategyParam)
                    .setParam(activity, container, strategyList, "rewardAd", backCallback)
                    .exec();
        } else {
            backCallback.onError(requestId, 110, "strategy data empty");
        }
    }

    /**
     * Builds one AdBean per server entry in the same order, passing the channel identifier for two
     * constructor arguments and a fixed 5000L argument. For the bidding run way every price is -1,
     * so the server price is not used for bid beans; other run ways copy the server's ad price.
     */
    private List<AdBean> createStrategyAds(String requestId, int runWay, List<RewardRequestResponse.StrategyArrDTO> strategyArr) {
        List<AdBean> list = new ArrayList<>();
        int size = strategyArr.size();
        for (int i = 0; i < size; i++) {
            RewardRequestResponse.StrategyArrDTO eachStrategy = strategyArr.get(i);
            AdBean adBean = new AdBean(
                    requestId,
                    eachStrategy.getChannelIdentifier(),
                    eachStrategy.getChannelIdentifier(),
                    "",
                    eachStrategy.getSecretKey(),
                    eachStrategy.getThirdAppId(),
                    eachStrategy.getThirdAdsId(),
                    orderId,
                    5000L,
                    eachStrategy.getAppId(),
                    eachStrategy.getAdsId(),
                    eachStrategy.getThirdUnitId()
            );
            // Preloading is off whenever options exist and load mode is false. Otherwise,
            // including when options is null, the response's isPreload flag decides, and only the
            // value 1 turns it on.
            if (options != null && !options.isLoad()) {
                adBean.setCanPreload(false);
            } else {
                adBean.setCanPreload(response.getIsPreload() == 1);
            }
            // User id and extra info come from the base class and are set only when they are
            // non-empty.
            if (!TextUtils.isEmpty(getUserId())) {
                adBean.setUserId(getUserId());
            }
            if (!TextUtils.isEmpty(getExtraInfo())) {
                adBean.setExtraInfo(getExtraInfo());
            }
            if (runWay == RunWayType.RUN_WAY_BIDDING.runWay) {
                adBean.setPrice(-1);
            } else {
                adBean.setPrice(eachStrategy.getAdPrice());
            }
            adBean.setBiding(runWay);
            // Each bean's expose-wait start is the time it was built, as epoch milliseconds in
            // text.
            adBean.setExposeWaitStart(String.valueOf(System.currentTimeMillis()));
            list.add(adBean);
        }
        return list;
    }

    /**
     * Bid beans run on the shared AdStrategyRunner instance with bidCallback and the response's
     * bid timeout. This keeps them apart from strategyRunner, so bidding and a later waterfall use
     * different runners and callbacks.
     */
    private void runBidStrategy() {
        if (response.getBidArr() != null && response.getBidArr().size() > 0) {
            List<AdBean> list = createStrategyAds(requestId, RunWayType.RUN_WAY_BIDDING.runWay, response.getBidArr());
            StrategyParam strategyParam = new StrategyParam();
            strategyParam.setRequestId(requestId);
            strategyParam.setStrategyWay(response.getStrategyIdentifier());
            strategyParam.setStrategyExecNum(response.getParallelNumber());
            strategyParam.setFillingStrategy(0);
            strategyParam.setStrategySerialPushParallelTimeOut(response.getBidTimeOut());

            AdStrategyRunner.getInstance()
                    .setStrategy(strategyParam)
                    .setParam(activity, container, list, "rewardAd", bidCallback)
                    .exec();
        } else {
            // With no bids the waterfall runs, and it fails with 110 itself if the strategies are
            // empty too.
            runGlobalStrategy();
        }
    }

    /**
     * Keeps strategyList entries whose price is strictly above the given price, in list order.
     * Example: a top ecpm of 300 with strategy prices 500, 300 and 200 yields only the 500 entry,
     * since an equal price does not outbid. Returns an empty list when strategyList is null or
     * empty.
     */
    private List<AdBean> selectAdsAbovePrice(String requestId, int price) {
        List<AdBean> list = new ArrayList<>();
        if (strategyList != null && strategyList.size() > 0) {
            for (int i = 0; i < strategyList.size(); i++) {
                AdBean adBean = strategyList.get(i);
                if (adBean.getPrice() > price) {
                    list.add(adBean);
                    Log.d("gj", "time:" + adBean.getPrice());
                }
            }
        }
        return list;
    }

    /**
     * Runs only the given higher-priced strategy ads on strategyRunner with the same settings
     * runGlobalStrategy uses, so a win there reaches backCallback.onLoaded and clears
     * loadFinished.
     */
    private void runWithAds(List<AdBean> list) {
        StrategyParam strategyParam = new StrategyParam();
        strategyParam.setRequestId(requestId);
        strategyParam.setStrategyWay(response.getRunWay() == RunWayType.RUN_WAY_COVER.runWay ?
                RunWayType.RUN_WAY_COVER.runWay : response.getStrategyIdentifier());
        strategyParam.setStrategyExecNum(response.getParallelNumber());
        strategyParam.setFillingStrategy(0);
        strategyParam.setStrategySerialPushParallelTimeOut(response.getGlobalTimeOut());

        strategyRunner
                .setStrategy(strategyParam)
                .setParam(activity, container, list, "rewardAd", backCallback)
                .exec();
    }

    // Reports the best positive bid as loaded and tells each bidding channel whether it won.
    private boolean showBidAds(boolean triggerShow) {
        // Only a positive top ecpm counts. With triggerShow, entry 0 is told it won; without it,
        // every channel gets false. Every channel gets the top ecpm, plus the second ecpm, or 0
        // when there is one bid. Example: ecpms 800, 500 and 200 with triggerShow give entry 0
        // (true, 800, 500) and the others (false, 800, 500).
        if (bidList != null && bidList.size() > 0 && bidList.get(0).getEcpm() > 0) {
            sendMessage(uiHandler, AdEventCode.CODE_EVENT_LOADED, bidList.get(0).getAdBean());
            for (int i = 0; i < bidList.size(); i++) {
                if (bidList.get(i).getChannel() != null) {
                    if (triggerShow) {
                        ((BidChannel) bidList.get(i).getChannel()).bindingShow(i == 0, bidList.get(0).getEcpm(),
                                bidList.size() > 1 ? bidList.get(1).getEcpm() : 0);
                    } else {
                        ((BidChannel) bidList.get(i).getChannel()).bindingShow(false, bidList.get(0).getEcpm(),
                                bidList.size() > 1 ? bidList.get(1).getEcpm() : 0);
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Drops both lists so a later show() or report cannot reuse beans from an earlier request.
     */
    private void resetLists() {
        if (bidList != null) {
            bidList = null;
        }
        if (strategyList != null) {
            strategyList = null;
        }
    }

    /**
     * Turns each AdEventCode into the matching listener call on the looper of the thread that
     * created the manager; events that arrive while there is no listener are dropped.
     */
    public final Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case AdEventCode.CODE_EVENT_LOADED:
                    if (listener != null) {
                        listener.onLoaded();
                    }
                    break;
                case AdEventCode.CODE_EVENT_CACHED:
                    if (listener != null) {
                        listener.onCached();
                    }
                    break;
                case AdEventCode.CODE_EVENT_SHOW:
                    if (listener != null) {
                        listener.onShow();
                    }
                    break;
                case AdEventCode.CODE_EVENT_EXPOSE:
                    if (listener != null) {
                        listener.onExpose();
                    }
                    break;
                case AdEventCode.CODE_EVENT_REWARD: {
                    // Reward messages carry the AdBean so that its order id can be passed to
                    // onReward.
                    AdBean item = (AdBean) msg.obj;
                    String orderId = item.getOrderId();
                    if (listener != null) {
                        listener.onReward(orderId);
                    }
                    break;
                }
                case AdEventCode.CODE_EVENT_CLICK:
                    if (listener != null) {
                        listener.onClick();
                    }
                    break;
                case AdEventCode.CODE_EVENT_COMPLETE:
                    if (listener != null) {
                        listener.onComplete();
                    }
                    break;
                case AdEventCode.CODE_EVENT_CLOSE:
                    if (listener != null) {
                        listener.onClose();
                    }
                    break;
                case AdEventCode.CODE_EVENT_ERROR:
                    // Error messages carry an AdError2. The listener gets its code, a fixed
                    // user-facing text that embeds the request id, and the raw message.
                    AdError2 error = (AdError2) msg.obj;

                    String show = "获取广告失败,请稍后重新获取【" + error.getRequestId() + "】";
                    if (listener != null) {
                        listener.onError(error.getCode(), show, error.getMessage());
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Listener for the waterfall runner and for request-level failures; it reports each event to
     * RewardReporter and posts it to uiHandler.
     */
    public final RewardAdListener backCallback = new RewardAdListener() {
        @Override
        public void onCached(AdBean adBean) {
            sendMessage(uiHandler, AdEventCode.CODE_EVENT_CACHED, adBean);
        }

        @Override
        public void onShow(AdBean adBean) {
            sendMessage(uiHandler, AdEventCode.CODE_EVENT_SHOW, adBean);
        }

        @Override
        public void onExpose(AdBean adBean) {
            adBean.setIsExpose(1);
            // Exposure time goes under key "2". The bid exposure report is skipped when
            // bidCallback has already sent one after a bid failure.
            statusMap.put("2", Long.valueOf(System.currentTimeMillis()));
            RewardReporter.report(1, placementId, new AdResult(adBean));
            if (!exposed) {
                RewardReporter.reportBidExposure(orderId, slotId, bidList, statusMap, false);
            }
            RewardReporter.reportUnifyRequest(orderId, slotId, bidList, strategyList, statusMap, false);
            sendMessage(uiHandler, AdEventCode.CODE_EVENT_EXPOSE, adBean);
        }

        @Override
        public void onReward(AdBean adBean) {
            RewardReporter.report(3, placementId, new AdResult(adBean));
            sendMessage(uiHandler, AdEventCode.CODE_EVENT_REWARD, adBean);
        }

        @Override
        public void onClick(AdBean adBean) {
            RewardReporter.report(4, placementId, new AdResult(adBean));
            sendMessage(uiHandler, AdEventCode.CODE_EVENT_CLICK, adBean);
        }

        @Override
        public void onComplete(AdBean adBean) {
            sendMessage(uiHandler, AdEventCode.CODE_EVENT_COMPLETE, adBean);
        }

        @Override
        public void onClose(AdBean adBean) {
            sendMessage(uiHandler, AdEventCode.CODE_EVENT_CLOSE, adBean);
        }

        @Override
        public void onError(String requestId, int errorCode, String errorMessage) {
            // The type-2 report needs an order id, so a failure that comes before any response
            // skips it.
            if (!TextUtils.isEmpty(orderId)) {
                RewardReporter.report(2, placementId,
                        new AdResult(orderId, errorCode, errorMessage, slotId));
            }
            // A held positive bid replaces the error. With load mode off, the top channel is told
            // at once to show; in load mode, every channel gets false and only LOADED is posted.
            // The listener gets an error only when no bid is held, and then key "6" is stamped and
            // a unified report is sent if an order id exists.
            if (!showBidAds(!options.isLoad())) {
                AdError2 error2 = new AdError2(requestId, errorCode, errorMessage);
                sendMessage(uiHandler, AdEventCode.CODE_EVENT_ERROR, error2);
                if (!TextUtils.isEmpty(orderId)) {
                    statusMap.put("6", System.currentTimeMillis());
                    RewardReporter.reportUnifyRequest(orderId, slotId, bidList, strategyList, statusMap, false);
                }
            }
        }

        @Override
        public void onTimeOut(String requestId, int errorCode, String errorMessage) {
            // Timeouts take the same bid fallback as errors but send no type-2 report.
            if (!showBidAds(!options.isLoad())) {
                AdError2 error2 = new AdError2(requestId, errorCode, errorMessage);
                sendMessage(uiHandler, AdEventCode.CODE_EVENT_ERROR, error2);
                if (!TextUtils.isEmpty(orderId)) {
                    statusMap.put("6", System.currentTimeMillis());
                    RewardReporter.reportUnifyRequest(orderId, slotId, bidList, strategyList, statusMap, false);
                }
            }
        }

        @Override
        public void onError(String requestId, int errorCode, String errorMessage, List<AdBean> error) {
            if (!showBidAds(!options.isLoad())) {
                AdError2 error2 = new AdError2(requestId, errorCode, errorMessage);
                sendMessage(uiHandler, AdEventCode.CODE_EVENT_ERROR, error2);
                if (!TextUtils.isEmpty(orderId)) {
                    statusMap.put("6", System.currentTimeMillis());
                    RewardReporter.reportUnifyRequest(orderId, slotId, bidList, strategyList, statusMap, false);
                }
            }
        }

        @Override
        public void onRequest(AdBean adBean) {

        }

        @Override
        public void onLoaded(AdBean adBean) {
            // A waterfall ad has loaded, so show() must use strategyRunner instead of the held
            // bid.
            loadFinished = false;
            statusMap.put("22", System.currentTimeMillis());
            sendMessage(uiHandler, AdEventCode.CODE_EVENT_LOADED, adBean);
        }

        @Override
        public void onBiddingSuccess(List<ChannelEntry> bidList) {
        }
    };
    /**
     * Listener for the bidding round; its failure paths only report, because the outcome is
     * decided in onBiddingSuccess.
     */
    public final RewardAdListener bidCallback = new RewardAdListener() {
        @Override
        public void onCached(AdBean adBean) {
            sendMessage(uiHandler, AdEventCode.CODE_EVENT_CACHED, adBean);
        }

        @Override
        public void onShow(AdBean adBean) {
            sendMessage(uiHandler, AdEventCode.CODE_EVENT_SHOW, adBean);
        }

        @Override
        public void onExpose(AdBean adBean) {
            adBean.setIsExpose(1);
            try {
                // Copies the winning bean's own load time under key "22"; any failure while
                // reading it is ignored so that the exposure is still reported.
                if (adBean.statusMap != null) {
                    statusMap.put("22", adBean.getStatusMap().get("22"));
                }
            } catch (Exception e) {
            }
            statusMap.put("2", Long.valueOf(System.currentTimeMillis()));
            // Bid exposure is reported with true here, against false in the failure and waterfall
            // paths.
            RewardReporter.reportBidExposure(orderId, slotId, bidList, statusMap, true);
            if (!TextUtils.isEmpty(orderId)) {
                RewardReporter.reportUnifyRequest(orderId, slotId, bidList, strategyList, statusMap, true);
            }
            sendMessage(uiHandler, AdEventCode.CODE_EVENT_EXPOSE, adBean);
        }

        @Override
        public void onReward(AdBean adBean) {
            RewardReporter.report(3, placementId, new AdResult(adBean));
            sendMessage(uiHandler, AdEventCode.CODE_EVENT_REWARD, adBean);
        }

        @Override
        public void onClick(AdBean adBean) {
            RewardReporter.report(4, placementId, new AdResult(adBean));
            sendMessage(uiHandler, AdEventCode.CODE_EVENT_CLICK, adBean);
        }

        @Override
        public void onComplete(AdBean adBean) {
            sendMessage(uiHandler, AdEventCode.CODE_EVENT_COMPLETE, adBean);
        }

        @Override
        public void onClose(AdBean adBean) {
            // With bidList cleared on close, showBidAds returns false, so the next show() goes to
            // strategyRunner and cannot reuse this round.
            resetLists();
            sendMessage(uiHandler, AdEventCode.CODE_EVENT_CLOSE, adBean);
        }

        @Override
        public void onError(String requestId, int errorCode, String errorMessage) {
            // A failed bidding round still reports bid exposure, and setting exposed stops
            // backCallback.onExpose from reporting it again.
            RewardReporter.reportBidExposure(orderId, slotId, bidList, statusMap, false);
            exposed = true;
        }

        @Override
        public void onTimeOut(String requestId, int errorCode, String errorMessage) {
            RewardReporter.reportBidExposure(orderId, slotId, bidList, statusMap, false);
            exposed = true;
        }

        @Override
        public void onError(String requestId, int errorCode, String errorMessage, List<AdBean> error) {
            RewardReporter.reportBidExposure(orderId, slotId, bidList, statusMap, false);
            exposed = true;
        }

        @Override
        public void onRequest(AdBean adBean) {

        }

        @Override
        public void onLoaded(AdBean adBean) {
            statusMap.put("22", System.currentTimeMillis());
        }

        @Override
        public void onBiddingSuccess(List<ChannelEntry> bidList) {
            if (bidList != null && bidList.size() > 0) {
                // Sorting puts the entry treated as the winner at index 0, and the list is kept
                // for show() and the reports.
                Collections.sort(bidList);
                RewardAdManager.this.bidList = bidList;
                Log.d("jj", "time:" + bidList.get(0).getEcpm());
                // A positive top bid is held with loadFinished true, but strategy ads priced above
                // it get the first chance through runWithAds. If one of them loads,
                // backCallback.onLoaded clears loadFinished; if all fail, backCallback.onError
                // falls back to the bid.
                if (bidList.get(0).getEcpm() > 0) {
                    loadFinished = true;
                    List<AdBean> insertStrategy = selectAdsAbovePrice(requestId, bidList.get(0).getEcpm());
                    if (insertStrategy != null && insertStrategy.size() > 0) {
                        runWithAds(insertStrategy);
                    } else {
                        // With no higher-priced strategy ad and load mode off, each channel is
                        // told at once whether it won. If no entry has a channel, nothing can
                        // show, so both reports are sent, the lists are cleared and error 107 goes
                        // to the listener.
                        if (!options.isLoad()) {
                            boolean flag = false;
                            for (int i = 0; i < bidList.size(); i++) {
                                if (bidList.get(i).getChannel() != null) {
                                    ((BidChannel) bidList.get(i).getChannel()).bindingShow(i == 0, bidList.get(0).getEcpm(),
                                            bidList.size() > 1 ? bidList.get(1).getEcpm() : 0);
                                    flag = true;
                                }
                            }
                            if (!flag) {
                                RewardReporter.reportBidExposure(orderId, slotId, bidList, statusMap, false);
                                RewardReporter.reportUnifyRequest(orderId, slotId, bidList, strategyList, statusMap, false);
                                resetLists();
                                AdError2 error2 = new AdError2(requestId, 107, "");
                                sendMessage(uiHandler, AdEventCode.CODE_EVENT_ERROR, error2);
                            }
                        } else {
                            // In load mode only LOADED is posted with the top bean; show() later
                            // calls showBidAds(true) to notify the channels.
                            sendMessage(uiHandler, AdEventCode.CODE_EVENT_LOADED, bidList.get(0).adBean);
                        }
                    }

                } else {
                    // A top bid that is not positive is ignored and the full waterfall runs;
                    // clearing loadFinished makes show() use strategyRunner.
                    runGlobalStrategy();
                    loadFinished = false;
                }
            } else {
                // An empty or null bidding result also falls back to the full waterfall.
                runGlobalStrategy();
            }
        }
    };

}
