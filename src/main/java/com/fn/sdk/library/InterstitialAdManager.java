/*
 * Loads and shows interstitial ads for one ad unit at a time through a shared singleton: handler
 * stores the caller's arguments, resets per-request state and fetches a server response, which
 * handleResponse turns into AdBean lists. When the response asks for bidding, the bid entries run
 * first under biddingListener. The sorted bid results then decide between two paths: strategy ads
 * priced above the top bid run next, or the bid channels are told to show. Otherwise strategy ads
 * run directly under strategyListener, whose failure callbacks fall back to a bidding winner when
 * one has a positive price. Both listeners stamp timestamps and feed InterstitialReporter, then
 * route app-facing events through the handler by AdEventCodes value.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.fn.sdk.Response.interstitial.Interstitial;
import com.fn.sdk.api.interstitial.FnInterstitialAdListener;
import com.fn.sdk.httpapi.databean.interstitial.InterstitialRequestResponse;
import com.fn.sdk.strategy.databean.AdBean;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InterstitialAdManager extends BaseAdHandler2<FnInterstitialAdListener> {
    private Activity activity;
    private ViewGroup container;
    private String adUnitId;
    private FnInterstitialAdListener listener;
    private InterstitialRequestResponse response;
    /**
     * Bid results from the last bidding round, kept after sorting so the first entry is treated as
     * the top bid; read by tryShowBidding and the reporters, and nulled by clearState.
     */
    private List<ChannelEntry> bidResults;
    /**
     * Strategy ads built from the server's strategy list with their server prices; compared
     * against the top bid and passed to the unified report.
     */
    private List<AdBean> strategyAds;

    private String orderId = "";
    private String requestId = "";
    /**
     * Set once the bidding run reports an error or timeout; strategyListener then skips its own
     * bid-exposure report because the bidding error path has already sent one.
     */
    private boolean fallback = false;
    /**
     * Timing marks keyed by string codes and passed whole to each report; cleared and restarted at
     * every handler call.
     */
    private Map<String, Object> timestamps = new HashMap<>();

    private static InterstitialAdManager instance;

    /**
     * Lazily creates the shared instance; every caller shares the fields above, so a new handler
     * call replaces the state left by the previous one.
     */
    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }


    /**
     * The resets must run before requestAd, otherwise bid results or strategy ads from a previous
     * load could be reported or shown for this one.
     */
    @Override
    public void handler(Activity activity, ViewGroup container, String adUnitId, FnInterstitialAdListener listener) {
        this.activity = activity;
        this.container = container;
        this.adUnitId = adUnitId;
        this.listener = listener;
        this.response = null;
        this.orderId = "";
        this.fallback = false;//回退机制
        clearState();
        if (timestamps != null) {
            timestamps.clear();
            timestamps.put("23", System.currentTimeMillis());
        }
        requestAd();
    }

    private void requestAd() {
        // The callback may deliver a parsed response or raw protobuf bytes; either way the
        // requestId is saved for the strategy and error paths.
        InterstitialReporter.request(activity, adUnitId, new ResponseCallback<InterstitialRequestResponse>() {
            @Override
            public void onError(String requestId, int errorCode, String message) {
                // Request failures go straight to strategyListener, which first tries a bidding
                // winner and only then reports an error to the app.
                strategyListener.onError(requestId, errorCode, message);
                response = null;
                InterstitialAdManager.this.requestId = requestId;
            }

            @Override
            public void onTimeOut(String requestId, int errorCode, String message) {
                strategyListener.onTimeOut(requestId, errorCode, message);
                response = null;
                InterstitialAdManager.this.requestId = requestId;
            }

            @Override
            public void onSuccess(String requestId, InterstitialRequestResponse response, String channelId) {
                InterstitialAdManager.this.response = response;
                InterstitialAdManager.this.requestId = requestId;
                handleResponse(requestId, response, channelId, activity, null, strategyListener);
            }

            @Override
            public void onSuccess(String requestId, byte[] response, String channelId) {
                InterstitialAdManager.this.requestId = requestId;
                try {
                    // Raw bytes are parsed as DataInterstitialV5 and converted into the same
                    // response type that the other success path receives.
                    Interstitial.DataInterstitialV5 dataInterstitialV5 = Interstitial.DataInterstitialV5.parseFrom(response);
                    InterstitialAdManager.this.response = InterstitialRequestResponse.DataFormProtobufData(dataInterstitialV5);
                    handleResponse(requestId, InterstitialAdManager.this.response, channelId, activity, container, strategyListener);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    // A parse failure is reported as error 145 through the strategy listener.
                    strategyListener.onError(requestId, 145, e.getMessage());
                }
                InterstitialAdManager.this.requestId = requestId;
            }
        });
    }

    private void handleResponse(String requestId, InterstitialRequestResponse response, String channelId, Activity activity, ViewGroup container, NativeAdListener listener) {
        // No response yields error 107; a response whose bid and strategy lists are both empty
        // yields error 110, and nothing runs.
        if (response == null) {
            if (listener != null) {
                listener.onError(requestId, 107, "ad load error");
            }
            return;
        }
        // Stored before the empty-list check so that the error path for code 110 can still report
        // against this order.
        orderId = response.getOrderId();
        if ((response.getBidArr() == null || response.getBidArr().size() == 0) && (response.getStrategyArr() == null || response.getStrategyArr().size() == 0)) {
            if (listener != null) {
                listener.onError(requestId, 110, "strategy data empty");
            }
            return;

        }
        timestamps.put("1", System.currentTimeMillis());


        // Strategy ads are built before the run way is chosen so that the bidding path can later
        // filter them by the top bid.
        if (this.response.getStrategyArr() != null && this.response.getStrategyArr().size() > 0) {
            strategyAds = buildAdBeans(requestId, RunWayType.RUN_WAY_GLOBAL.runWay, this.response.getStrategyArr());
        }

        if (response.getRunWay() == RunWayType.RUN_WAY_BIDDING.runWay) {
            runBiddingStrategy();
        } else {
            runGlobalStrategy();
        }
    }

    /**
     * Turns each server entry into an AdBean, in list order, sharing the request id, the current
     * orderId and a fixed 5000 ms value.
     */
    private List<AdBean> buildAdBeans(String requestId, int runWay, List<InterstitialRequestResponse.StrategyArrDTO> strategyArrDTO) {
        List<AdBean> adBeans = new ArrayList<>();
        int size = strategyArrDTO.size();
        for (int i = 0; i < size; i++) {
            InterstitialRequestResponse.StrategyArrDTO adBundle = strategyArrDTO.get(i);
            AdBean adBean = new AdBean(requestId,
                    adBundle.getChannelIdentifier(),
                    adBundle.getChannelIdentifier(),
                    "",
                    adBundle.getSecretKey(),
                    adBundle.getThirdAppId(),
                    adBundle.getThirdAdsId(),
                    orderId,
                    5000L,
                    adBundle.getAppId(),
                    adBundle.getAdsId(),
                    adBundle.getThirdUnitId()
            );
            // Bidding entries start at price -1 because their price comes from the bid; strategy
            // entries take the server's ad price.
            if (runWay == RunWayType.RUN_WAY_BIDDING.runWay) {
                adBean.setPrice(-1);
            } else {
                adBean.setPrice(adBundle.getAdPrice());
            }
            adBean.setBiding(runWay);
            adBean.setExposeWaitStart(String.valueOf(System.currentTimeMillis()));
            adBeans.add(adBean);
        }
        return adBeans;
    }


    /**
     * With an empty strategy list nothing runs and error 110 is sent. The cover run way
     * overrides the server's strategy identifier.
     */
    private void runGlobalStrategy() {
        if (response.getStrategyArr() != null && response.getStrategyArr().size() > 0) {
            StrategyParam param = new StrategyParam();
            param.setRequestId(requestId);
            param.setStrategyWay(response.getRunWay() == RunWayType.RUN_WAY_COVER.runWay ? RunWayType.RUN_WAY_COVER.runWay : response.getStrategyIdentifier());
            param.setStrategyExecNum(response.getParallelNumber());
            param.setStrategySerialPushParallelTimeOut(response.getGlobalTimeOut());
            // Results return through strategyListener, so a failure here can still fall back to a
            // bidding winner via tryShowBidding.
            AdManager2.getInstance().setStrategy(param).setParam(activity, container, strategyAds, "interstitialAd", strategyListener).exec();
        } else {
            strategyListener.onError(requestId, 110, "strategy data empty");
        }
    }

    private void runBiddingStrategy() {
        if (response.getBidArr() != null && response.getBidArr().size() > 0) {
            // Bid entries use the bid timeout rather than the global timeout, and they report to
            // biddingListener instead of strategyListener.
            List<AdBean> adBeans = buildAdBeans(requestId, RunWayType.RUN_WAY_BIDDING.runWay, this.response.getBidArr());
            StrategyParam param = new StrategyParam();
            param.setRequestId(requestId);
            param.setStrategyWay(response.getStrategyIdentifier());
            param.setStrategyExecNum(response.getParallelNumber());
            param.setStrategySerialPushParallelTimeOut(response.getBidTimeOut());
            AdStrategyRunner.getInstance().setStrategy(param).setParam(activity, container, adBeans, "interstitialAd", biddingListener).exec();
        } else {
            // With no bid entries the strategy list is run directly.
            runGlobalStrategy();
        }
    }

    /**
     * 用给定的广告列表执行全局策略
     */
    private void runStrategy(List<AdBean> adBeans) {
        // Same parameters as runGlobalStrategy, but the caller supplies the ad list, here the
        // strategy ads priced above the top bid.
        StrategyParam param = new StrategyParam();
        param.setRequestId(requestId);
        param.setStrategyWay(response.getRunWay() == RunWayType.RUN_WAY_COVER.runWay ? RunWayType.RUN_WAY_COVER.runWay : response.getStrategyIdentifier());
        param.setStrategyExecNum(response.getParallelNumber());
        param.setStrategySerialPushParallelTimeOut(response.getGlobalTimeOut());
        AdManager2.getInstance().setStrategy(param).setParam(activity, container, adBeans, "interstitialAd", strategyListener).exec();
    }

    /**
     * Keeps strategy ads priced strictly above ecpm, in their original order; for prices 500, 300
     * and 200 with ecpm 300, only the 500 ad is kept. Returns an empty list when there are no
     * strategy ads.
     */
    private List<AdBean> filterAdsByPrice(String requestId, int ecpm) {
        List<AdBean> adBeans = new ArrayList<>();
        if (strategyAds != null && strategyAds.size() > 0) {
            for (int i = 0; i < strategyAds.size(); i++) {
                AdBean adBean = strategyAds.get(i);
                if (adBean.getPrice() > ecpm) {
                    adBeans.add(adBean);
                    Log.d("gj", "time:" + adBean.getPrice());
                }
            }
        }
        return adBeans;
    }

    /**
     * Drops bid results and strategy ads so the next load does not reuse them or report them
     * again.
     */
    private void clearState() {
        if (bidResults != null) {
            bidResults = null;
        }
        if (strategyAds != null) {
            strategyAds = null;
        }
    }

    /**
     * Shows the top bid when it has a positive ecpm: sends the cached event with its bean, then
     * tells each bid entry that has a channel whether it won, along with the top and second ecpm.
     * For ecpms 300 and 200, channel 0 gets (true, 300, 200) and channel 1 gets (false, 300, 200);
     * with a single bid the second price is 0. Returns false when there is no such winner.
     */
    private boolean tryShowBidding() {
        if (bidResults != null && bidResults.size() > 0 && bidResults.get(0).getEcpm() > 0) {
            sendMessage(handler, AdEventCodes.CODE_EVENT_CACHED, bidResults.get(0).getAdBean());
            for (int i = 0; i < bidResults.size(); i++) {
                if (bidResults.get(i).getChannel() != null) {
                    ((BidChannel) bidResults.get(i).getChannel()).bindingShow((i == 0), (bidResults.get(0).getEcpm()), (bidResults.size() > 1 ? bidResults.get(1).getEcpm() : 0));
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void handler(Activity activity, ViewGroup container, String adUnitId, String extra, FnInterstitialAdListener listener) {
        //此重载不做处理
    }

    /**
     * Handler(Callback) binds to the Looper of the thread that constructs the manager, so the app
     * listener calls below run on that thread.
     */
    public final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case AdEventCodes.CODE_EVENT_CACHED:
                    if (listener != null) {
                        listener.onCached();
                    }
                    break;
                case AdEventCodes.CODE_EVENT_OPEN:
                    if (listener != null) {
                        listener.onOpen();
                    }
                    break;
                case AdEventCodes.CODE_EVENT_EXPOSURE:
                    if (listener != null) {
                        listener.onExposure();
                    }
                    break;
                case AdEventCodes.CODE_EVENT_CLICK:
                    if (listener != null) {
                        listener.onClick();
                    }
                    break;
                case AdEventCodes.CODE_EVENT_CLOSE:
                    if (listener != null) {
                        listener.onClose();
                    }
                    break;
                case AdEventCodes.CODE_EVENT_ERROR:
                    // Only the error code carries a payload, an AdError2 whose request id goes
                    // into the user-facing text while its raw message is passed separately.
                    AdError2 error = (AdError2) msg.obj;
                    String formatMessage = "获取广告失败,请稍后重新获取【" + error.getRequestId() + "】";
                    if (listener != null) {
                        listener.onError(error.getCode(), formatMessage, error.getMessage());
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Receives results from strategy runs, from request failures, and from the filtered strategy
     * ads that run after bidding.
     */
    private final NativeAdListener strategyListener = new NativeAdListener() {
        @Override
        public void onCached(AdBean adBean) {
            sendMessage(handler, AdEventCodes.CODE_EVENT_CACHED, adBean);
            timestamps.put("22", System.currentTimeMillis());
        }


        @Override
        public void onOpen(AdBean adBean) {
            timestamps.put("22", System.currentTimeMillis());
            sendMessage(handler, AdEventCodes.CODE_EVENT_OPEN, adBean);
        }

        @Override
        public void onExposure(AdBean adBean) {
            // Marks the bean exposed and reports result type 1 before the app hears of the
            // exposure.
            adBean.setIsExpose(1);
            InterstitialReporter.report(1, new AdResult(adBean));
            // After a bidding failure, biddingListener has already sent the bid-exposure report.
            if (!fallback) {
                InterstitialReporter.reportBidExposure(adBean.getOrderId(), adUnitId, bidResults, timestamps, false);
            }
            InterstitialReporter.reportUnifyRequest(adBean.getOrderId(), adUnitId, bidResults, strategyAds, timestamps, false);
            sendMessage(handler, AdEventCodes.CODE_EVENT_EXPOSURE, adBean);
        }

        @Override
        public void onClick(AdBean adBean) {
            InterstitialReporter.report(3, new AdResult(adBean));
            sendMessage(handler, AdEventCodes.CODE_EVENT_CLICK, adBean);
        }

        @Override
        public void onClose(AdBean adBean) {
            sendMessage(handler, AdEventCodes.CODE_EVENT_CLOSE, adBean);
        }

        @Override
        public void onError(String requestId, int errorCode, String message, List<AdBean> strategyArr) {
            // A failed strategy still shows a priced bid winner if there is one. Only otherwise
            // does the app get an error, and when an order exists the failure is stamped and
            // reported.
            if (!tryShowBidding()) {
                sendMessage(handler, AdEventCodes.CODE_EVENT_ERROR, new AdError2(requestId, errorCode, message));
                if (!TextUtils.isEmpty(orderId)) {
                    timestamps.put("6", System.currentTimeMillis());
                    InterstitialReporter.reportUnifyRequest(orderId, adUnitId, bidResults, strategyAds, timestamps, false);
                }
            }
        }

        @Override
        public void onError(String requestId, int errorCode, String message) {
            // This variant also reports result type 2 for the order, before the fallback attempt.
            if (!TextUtils.isEmpty(orderId)) {
                InterstitialReporter.report(2, new AdResult(orderId, errorCode, message, adUnitId));
            }
            if (!tryShowBidding()) {
                sendMessage(handler, AdEventCodes.CODE_EVENT_ERROR, new AdError2(requestId, errorCode, message));
                if (!TextUtils.isEmpty(orderId)) {
                    timestamps.put("6", System.currentTimeMillis());
                    InterstitialReporter.reportUnifyRequest(orderId, adUnitId, bidResults, strategyAds, timestamps, false);
                }
            }
        }

        @Override
        public void onTimeOut(String requestId, int errorCode, String message) {
            if (!tryShowBidding()) {
                sendMessage(handler, AdEventCodes.CODE_EVENT_ERROR, new AdError2(requestId, errorCode, message));
                if (!TextUtils.isEmpty(orderId)) {
                    timestamps.put("6", System.currentTimeMillis());
                    InterstitialReporter.reportUnifyRequest(orderId, adUnitId, bidResults, strategyAds, timestamps, false);
                }
            }
        }


        @Override
        public void onBiddingSuccess(List<ChannelEntry> adWrappers) {

        }

        @Override
        public void onRequest(AdBean adBean) {

        }
    };

    /**
     * Receives the bidding run's results; success does not show an ad directly but decides which
     * strategy ads, if any, run next.
     */
    private final NativeAdListener biddingListener = new NativeAdListener() {
        @Override
        public void onBiddingSuccess(List<ChannelEntry> adWrappers) {
            if (adWrappers == null || adWrappers.size() <= 0) {
                runGlobalStrategy();
                return;
            }
            // Sorted by ChannelEntry's own ordering; the code below treats the first entry as the
            // top bid.
            Collections.sort(adWrappers);
            bidResults = adWrappers;
            Log.d("jj", "time:" + adWrappers.get(0).getEcpm());
            //最高竞价无有效价格，则走全局策略
            if (adWrappers.get(0).getEcpm() <= -1) {
                runGlobalStrategy();
                return;
            }
            //筛选出价格高于最高竞价的策略广告
            List<AdBean> adBeans = filterAdsByPrice(requestId, adWrappers.get(0).getEcpm());
            ifNoAdGoToGlobal(adBeans);

        }

        // Only records the time; unlike strategyListener, it does not pass the cached event on to
        // the app.
        @Override
        public void onCached(AdBean adBean) {
            timestamps.put("22", System.currentTimeMillis());
        }

        @Override
        public void onOpen(AdBean adBean) {
            timestamps.put("22", System.currentTimeMillis());
            sendMessage(handler, AdEventCodes.CODE_EVENT_OPEN, adBean);
        }

        @Override
        public void onRequest(AdBean adBean) {

        }

        // Copies the bean's own value for key 22 when its status map exists, ignoring any failure
        // there, then stamps key 2 and sends both reports flagged true.
        @Override
        public void onExposure(AdBean requestResponse) {
            requestResponse.setIsExpose(1);
            try {
                if (requestResponse.statusMap != null) {
                    timestamps.put("22", requestResponse.getStatusMap().get("22"));
                }
            } catch (Exception ignored) {
            }

            timestamps.put("2", System.currentTimeMillis());
            InterstitialReporter.reportBidExposure(requestResponse.getOrderId(), adUnitId, bidResults, timestamps, true);
            InterstitialReporter.reportUnifyRequest(requestResponse.getOrderId(), adUnitId, bidResults, strategyAds, timestamps, true);
            sendMessage(handler, AdEventCodes.CODE_EVENT_EXPOSURE, requestResponse);
        }

        @Override
        public void onClick(AdBean requestResponse) {
            InterstitialReporter.report(3, new AdResult(requestResponse));
            sendMessage(handler, AdEventCodes.CODE_EVENT_CLICK, requestResponse);
        }

        // Closing a bid ad also clears the bid and strategy state, which strategyListener's close
        // does not do.
        @Override
        public void onClose(AdBean requestResponse) {
            clearState();
            sendMessage(handler, AdEventCodes.CODE_EVENT_CLOSE, requestResponse);
        }

        // Any bidding failure sends the bid-exposure report now and sets fallback, so that
        // strategyListener does not send it again on exposure.
        @Override
        public void onError(String requestId, int errorCode, String message, List<AdBean> strategyArr) {
            InterstitialReporter.reportBidExposure(orderId, adUnitId, bidResults, timestamps, false);
            fallback = true;//回退机制
        }

        @Override
        public void onError(String requestId, int errorCode, String message) {
            InterstitialReporter.reportBidExposure(orderId, adUnitId, bidResults, timestamps, false);
            fallback = true;//回退机制
        }

        @Override
        public void onTimeOut(String requestId, int errorCode, String message) {
            InterstitialReporter.reportBidExposure(orderId, adUnitId, bidResults, timestamps, false);
            fallback = true;//回退机制
        }

        // If priced strategy ads remain, they run instead of the bids. Otherwise each bid channel
        // is told to show as in tryShowBidding, and if no entry has a channel the load ends with a
        // report, a state reset and error 107 to the app.
        private void ifNoAdGoToGlobal(List<AdBean> adBeans) {
            if (adBeans != null && adBeans.size() > 0) {
                runStrategy(adBeans);
            } else {
                int channel = 0;
                for (int i = 0; i < bidResults.size(); i++) {
                    if (bidResults.get(i).getChannel() != null) {
                        ((BidChannel) bidResults.get(i).getChannel()).bindingShow((i == 0), (bidResults.get(0).getEcpm()), (bidResults.size() > 1 ? bidResults.get(1).getEcpm() : 0));
                        channel++;
                    }
                }

                if (channel == 0) {
                    InterstitialReporter.reportBidExposure(orderId, adUnitId, bidResults, timestamps, false);
                    clearState();
                    sendMessage(handler, AdEventCodes.CODE_EVENT_ERROR, new AdError2(requestId, 107, ""));
                }
            }
        }

    };
}
