/*
 * Loads one interstitial ad for a placement and forwards its events to the app's
 * FnInterstitialAdListener. requestAd fetches the placement config, and handleResponse turns its
 * fixed-price strategy array and its bid array into AdBean lists. It then picks a path from the
 * run way: bidding first with a fixed-price fallback, fixed-price only, or both at once joined by
 * a CountDownLatch and settled by showWinner. Four NativeAdListener instances turn strategy
 * callbacks into numbered messages on callbackHandler and send reports. The singleton's fields
 * hold per-request state that handler() resets before each new request.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;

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
import java.util.concurrent.CountDownLatch;

/**
 * 插屏广告加载管理
 */
public class InterstitialAdManager2 extends BaseAdHandler2<FnInterstitialAdListener> {

    /**
     * Created lazily by the first getInstance call and kept for the life of the process.
     */
    private static InterstitialAdManager2 sInstance;
    /**
     * Assigned only in concurrentExeStrategyEntry, and read only by showWinner, so it stays null
     * until the first concurrent run.
     */
    private AdManager2 strategyChain;//广告策略执行链
    private Activity activity;
    private ViewGroup container;
    private String posId;
    private FnInterstitialAdListener listener;
    private InterstitialRequestResponse response;
    /**
     * Sorted bidding results from bidListener in the bidding-first path. tryShowBidWinner and the
     * reports read them, and clearAds nulls them.
     */
    private List<ChannelEntry> biddingResults;
    /**
     * Fixed-price ads built from the strategy array with their configured prices. This stays null
     * when the response has no strategy array.
     */
    private List<AdBean> strategyAds;
    /**
     * Taken from the response in handleResponse before any ads are built. While it is empty, the
     * error paths skip their reports.
     */
    private String orderId = "";
    private String requestId = "";
    /**
     * Set only in the RUN_WAY_ALL branch of handleResponse, just before concurrentExeStrategyEntry
     * reads it.
     */
    private List<AdBean> bidAds;
    /**
     * Set by bidListener's failure callbacks and cleared by handler(). While true,
     * strategyListener.onExposure skips its bid exposure report.
     */
    private boolean loadFailed = false;
    /**
     * Holds millisecond timestamps under short string keys and is handed to every report call. It
     * is cleared and restarted with key "23" at the start of each handler call.
     */
    private Map<String, Object> timeStamps = new HashMap<>();
    /**
     * Fixed-price ads that finished caching in the concurrent path, in arrival order.
     * filterCachedAds compares their prices with the top bid.
     */
    private List<AdBean> cachedAds;
    /**
     * The first bidding result list received in the concurrent path. showWinner sorts it and
     * treats element 0 as the winner.
     */
    private List<ChannelEntry> winResults;
    /**
     * A new latch is made for each concurrent run. Both cachedListener and bidConcurrentListener
     * count it down.
     */
    private CountDownLatch latch;

    public static InterstitialAdManager2 getInstance() {
        if (sInstance == null) {
            sInstance = new InterstitialAdManager2();
        }
        return sInstance;
    }

    /**
     * Entry point for a load. It stores the caller's activity, container, placement and listener,
     * and resets the response, orderId and loadFailed. It nulls the bidding and fixed-price lists
     * and records the start time. Only then does it send the config request, so that no callback
     * from the new request can see the last request's lists.
     */
    @Override
    public void handler(Activity activity, ViewGroup container, String posId, FnInterstitialAdListener listener) {
        this.activity = activity;
        this.container = container;
        this.posId = posId;
        this.listener = listener;
        this.response = null;
        this.orderId = "";
        this.loadFailed = false;
        // With biddingResults null, tryShowBidWinner returns false until a new bidding result
        // arrives. A request error therefore reaches the app as an error rather than as an old
        // winner.
        clearAds();
        if (timeStamps != null) {
            timeStamps.clear();
            timeStamps.put("23", System.currentTimeMillis());
        }
        requestAd();
    }

    @Override
    public void handler(Activity activity, ViewGroup container, String posId, String concurrentSrc, final FnInterstitialAdListener listener) {

    }

    /**
     * Runs the fixed-price side and the bid side at the same time, then waits on a worker thread
     * until both sides have reported once before choosing what to show. It is reached only from
     * handleResponse with RUN_WAY_ALL and a non-empty bid array, so response and bidAds are set.
     */
    public void concurrentExeStrategyEntry() {
        strategyChain = new AdManager2<>();
        cachedAds = new ArrayList<>();
        winResults = new ArrayList<>();
        // The latch needs one count from each side before showWinner runs. The strategy side counts
        // down on its first cached ad, or on a timeout or four-argument error while nothing is
        // cached. The bid side counts down on its first bidding result, or on a timeout or
        // four-argument error while no winner is stored.
        latch = new CountDownLatch(2);//同步工具
        // strategyAds is null when the response had no strategy array. Then no cachedListener
        // callback will come, so this side counts itself down at once.
        if (strategyAds != null && !strategyAds.isEmpty()) {
            //执行聚合策略
            for (AdBean ad : strategyAds) {
                // Marks each ad as part of a concurrent run before it is handed to the runner.
                ad.setConcurrent(true);
            }
            StrategyParam strategyParam = new StrategyParam();
            strategyParam.setRequestId(requestId);
            // This is the same strategy-way choice as in executeStrategyList and
            // executeStrategyAds: the cover run way when the response asks for it, otherwise the
            // response's strategy identifier.
            strategyParam.setStrategyWay(
                    response.getRunWay() == RunWayType.RUN_WAY_COVER.runWay ?
                            RunWayType.RUN_WAY_COVER.runWay
                            :
                            response.getStrategyIdentifier());
            strategyParam.setStrategyExecNum(response.getParallelNumber());
            strategyParam.setFillingStrategy(response.getFillingStrategy());
            // The fixed-price side is bounded by the global timeout, while the bid side further
            // down uses the bid timeout.
            strategyParam.setStrategySerialPushParallelTimeOut(response.getGlobalTimeOut());
            // The fixed-price side uses a fresh AdManager2 kept in strategyChain so showWinner can call
            // show on it later. The non-concurrent paths use AdManager2.getInstance() instead.
            strategyChain
                    .setStrategy(strategyParam)
                    .setParam(activity, container, strategyAds, "interstitialAd", cachedListener)
                    .exec();
        } else {
            latch.countDown();
        }
        // This is always true when reached from handleResponse, because buildAds makes one AdBean
        // per bid array item. The bid side's count therefore comes from bidConcurrentListener.
        if (!bidAds.isEmpty()) {
            //执行竞价
            for (AdBean ad : bidAds) {
                ad.setConcurrent(true);
            }
            StrategyParam strategyParam = new StrategyParam();
            strategyParam.setRequestId(requestId);
            strategyParam.setStrategyWay(response.getStrategyIdentifier());
            strategyParam.setStrategyExecNum(response.getParallelNumber());
            strategyParam.setFillingStrategy(response.getFillingStrategy());
            strategyParam.setStrategySerialPushParallelTimeOut(response.getBidTimeOut());
            AdStrategyRunner
                    .getInstance()
                    .setStrategy(strategyParam)
                    .setParam(activity, container, bidAds, "interstitialAd", bidConcurrentListener)
                    .exec();
        }
        // The latch is awaited on a separate HandlerThread so the calling thread is not blocked.
        // showWinner therefore runs on this thread, and the thread quits after this single message
        // whether the wait finished or was interrupted.
        HandlerThread thread = new HandlerThread("插屏并发策略");
        thread.start();
        Handler handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                try {
                    latch.await();
                    showWinner();
                } catch (InterruptedException e) {

                } finally {
                    thread.quitSafely();
                }
            }
        };
        // handleMessage ignores the what value, so any message starts the wait.
        handler.sendEmptyMessage(1);
    }

    /**
     * Chooses between the best bid and the cached fixed-price ads once both sides have reported.
     * Example: top bid eCPM 300 with cached prices 250 and 400 gives filterCachedAds [400], so
     * strategyChain.show() runs. With cached prices 250 and 300 nothing is strictly higher, so the
     * bid channel is shown.
     */
    public void showWinner() {
        //如果竞胜和固有的都加载成功的情况下：
        //1.有竞胜结果，比价固价的竞胜和固价的固价，固价有比竞价大，执行固价，否则执行竞胜
        if (!winResults.isEmpty()) {
            // The sort is in place and uses ChannelEntry's own ordering. After it, element 0 is
            // taken as the winner and element 1 as the runner-up price.
            Collections.sort(winResults);
            List<AdBean> cachedAdBeans = filterCachedAds(winResults.get(0).getEcpm());
            if (!cachedAdBeans.isEmpty()) {
                strategyChain.show();
            } else {
                // Only the first entry with a channel is shown, and the break stops the loop. It
                // gets the winner flag only if it is entry 0, along with the top eCPM and the
                // second eCPM, or 0 when there is a single entry.
                for (int i = 0; i < winResults.size(); i++) {
                    if (winResults.get(i).getChannel() != null) {
                        ((BidChannel) winResults.get(i).getChannel()).bindingShow(i == 0,
                                winResults.get(0).getEcpm(),
                                winResults.size() > 1 ? winResults.get(1).getEcpm() : 0);
                        break;
                    }
                }
            }
            //2.无加载成功的竞胜，执行加载成功的固价
        } else if (!cachedAds.isEmpty()) {
            strategyChain.show();
        }
    }

    private void requestAd() {
        // Every outcome of the config request ends in handleResponse or in strategyListener's
        // error path, so the app hears about a failed request through callbackHandler.
        InterstitialReporter.request(activity, posId, new ResponseCallback<InterstitialRequestResponse>() {
            @Override
            public void onError(String requestId, int code, String message) {
                // Because handler() reset orderId and biddingResults, strategyListener.onError
                // skips the report, finds no bid winner and sends error message 6 to the app.
                strategyListener.onError(requestId, code, message);
                response = null;
                InterstitialAdManager2.this.requestId = requestId;
            }

            @Override
            public void onTimeOut(String requestId, int code, String message) {
                strategyListener.onTimeOut(requestId, code, message);
                response = null;
                InterstitialAdManager2.this.requestId = requestId;
            }

            @Override
            public void onSuccess(String requestId, InterstitialRequestResponse response, String extra) {
                InterstitialAdManager2.this.response = response;
                InterstitialAdManager2.this.requestId = requestId;
                // handleResponse does not read its activity or container parameters. The strategy
                // runs use the fields, so passing null here changes nothing.
                handleResponse(requestId, InterstitialAdManager2.this.response, extra, activity, null, strategyListener);
            }

            @Override
            public void onSuccess(String requestId, byte[] b, String extra) {
                InterstitialAdManager2.this.requestId = requestId;
                try {
                    // The byte variant carries the config as protobuf. A parse failure is reported
                    // as code 145, and response stays null as handler() left it.
                    Interstitial.DataInterstitialV5 d = Interstitial.DataInterstitialV5.parseFrom(b);
                    InterstitialAdManager2.this.response = InterstitialRequestResponse.DataFormProtobufData(d);
                    handleResponse(requestId, InterstitialAdManager2.this.response, extra, activity, container, strategyListener);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    strategyListener.onError(requestId, 145, e.getMessage());
                }
            }
        });
    }

    /**
     * Checks the config, builds the ad lists and routes by run way. A null config gives 107 and a
     * config with both arrays empty gives 110. RUN_WAY_ALL with bids runs concurrently,
     * RUN_WAY_ALL without bids runs fixed-price only, RUN_WAY_BIDDING runs bidding first, and any
     * other run way runs fixed-price only. Both callers pass the object they just stored in
     * this.response, so the parameter and the field are the same here.
     */
    private void handleResponse(String requestId, InterstitialRequestResponse response, String extra, Activity activity, ViewGroup container, NativeAdListener listener) {
        if (null == response) {
            if (listener != null) {
                listener.onError(requestId, 107, "ad load error");
            }
            return;
        }
        // This must come before buildAds, which copies orderId into every AdBean it builds.
        orderId = response.getOrderId(); // 以 api 返回的 orderId 为准
        if ((response.getBidArr() == null || response.getBidArr().size() == 0)
                && (response.getStrategyArr() == null || response.getStrategyArr().size() == 0)) {
            if (listener != null) {
                listener.onError(requestId, 110, "strategy data empty");
            }
        } else {
            timeStamps.put("1", System.currentTimeMillis());
            // When the strategy array is empty, strategyAds keeps the null value that clearAds
            // gave it.
            if (this.response.getStrategyArr() != null && this.response.getStrategyArr().size() > 0) {
                strategyAds = buildAds(requestId, RunWayType.RUN_WAY_GLOBAL.runWay, this.response.getStrategyArr());
            }

            if (response.getRunWay() == RunWayType.RUN_WAY_ALL.runWay) {
                if (this.response.getBidArr() != null && this.response.getBidArr().size() > 0) {
                    bidAds = buildAds(requestId, RunWayType.RUN_WAY_BIDDING.runWay, this.response.getBidArr());
                    concurrentExeStrategyEntry();
                } else {
                    executeStrategyAds();
                }
            } else if (response.getRunWay() == RunWayType.RUN_WAY_BIDDING.runWay) {
                executeBidding();
            } else {
                executeStrategyAds();
            }
        }
    }

    /**
     * Makes one AdBean per config item, stamped with the current request id, the current orderId
     * and the build time. bidid becomes the bean's bidding marker. Bidding items get price -1 in
     * place of a configured price, and their value arrives later as the ChannelEntry eCPM. Other
     * items take their configured ad price.
     */
    private List<AdBean> buildAds(String requestId, int bidid, List<InterstitialRequestResponse.StrategyArrDTO> rawAds) {
        List<AdBean> ads = new ArrayList<>();
        for (int i = 0, size = rawAds.size(); i < size; i++) {
            InterstitialRequestResponse.StrategyArrDTO a = rawAds.get(i);
            AdBean ab = new AdBean(requestId,
                    a.getChannelIdentifier(),
                    a.getChannelIdentifier(),
                    "",
                    a.getSecretKey(),
                    a.getThirdAppId(),
                    a.getThirdAdsId(),
                    orderId,
                    5000L,
                    a.getAppId(),
                    a.getAdsId(),
                    a.getThirdUnitId()
            );
            if (bidid == RunWayType.RUN_WAY_BIDDING.runWay) {
                ab.setPrice(-1);
            } else {
                ab.setPrice(a.getAdPrice());
            }
            ab.setBiding(bidid);
            ab.setExposeWaitStart(String.valueOf(System.currentTimeMillis()));
            ads.add(ab);
        }
        return ads;
    }

    /**
     * The bidding-first path. Results arrive in bidListener.onBiddingSuccess, which decides
     * whether fixed-price ads or a bid channel run. The list built here is local and shadows the
     * bidAds field, which is left unchanged.
     */
    private void executeBidding() {
        if (response.getBidArr() != null && response.getBidArr().size() > 0) {
            List<AdBean> bidAds = buildAds(requestId, RunWayType.RUN_WAY_BIDDING.runWay, response.getBidArr());
            StrategyParam strategyParam = new StrategyParam();
            strategyParam.setRequestId(requestId);
            strategyParam.setStrategyWay(response.getStrategyIdentifier());
            strategyParam.setStrategyExecNum(response.getParallelNumber());
            strategyParam.setFillingStrategy(response.getFillingStrategy());
            strategyParam.setStrategySerialPushParallelTimeOut(response.getBidTimeOut());
            AdStrategyRunner
                    .getInstance()
                    .setStrategy(strategyParam)
                    .setParam(activity, container, bidAds, "interstitialAd", bidListener)
                    .exec();
        } else {
            // With no bid items, the request runs as fixed-price only.
            executeStrategyAds();
        }
    }

    /**
     * Runs only the given fixed-price ads, which are those priced above the top bid. Because
     * biddingResults is already set, a timeout or error in this run can still fall back to the bid
     * winner through tryShowBidWinner in strategyListener.
     */
    private void executeStrategyList(List<AdBean> ads) {
        StrategyParam strategyParam = new StrategyParam();
        strategyParam.setRequestId(requestId);
        strategyParam.setStrategyWay(
                response.getRunWay() == RunWayType.RUN_WAY_COVER.runWay ?
                        RunWayType.RUN_WAY_COVER.runWay
                        :
                        response.getStrategyIdentifier()
        );
        strategyParam.setStrategyExecNum(response.getParallelNumber());
        strategyParam.setFillingStrategy(response.getFillingStrategy());
        strategyParam.setStrategySerialPushParallelTimeOut(response.getGlobalTimeOut());
        AdManager2
                .getInstance()
                .setStrategy(strategyParam)
                .setParam(activity, container, ads, "interstitialAd", strategyListener)
                .exec();
    }

    /**
     * Runs every fixed-price ad through the shared AdManager2. With none, it reports 110 through
     * strategyListener.onError, which still shows a bid winner when biddingResults holds a
     * positive top eCPM.
     */
    private void executeStrategyAds() {
        if (response.getStrategyArr() != null && response.getStrategyArr().size() > 0) {
            StrategyParam strategyParam = new StrategyParam();
            strategyParam.setRequestId(requestId);
            strategyParam.setStrategyWay(
                    response.getRunWay() == RunWayType.RUN_WAY_COVER.runWay ?
                            RunWayType.RUN_WAY_COVER.runWay
                            :
                            response.getStrategyIdentifier()
            );
            strategyParam.setStrategyExecNum(response.getParallelNumber());
            strategyParam.setFillingStrategy(response.getFillingStrategy());
            strategyParam.setStrategySerialPushParallelTimeOut(response.getGlobalTimeOut());
            AdManager2
                    .getInstance()
                    .setStrategy(strategyParam)
                    .setParam(activity, container, strategyAds, "interstitialAd", strategyListener)
                    .exec();
        } else {
            strategyListener.onError(requestId, 110, "strategy data empty");
        }
    }

    /**
     * Relays events to the app listener on the Looper of the thread that constructs this
     * singleton, since Handler(Callback) binds to the current thread's Looper. Codes 1 to 5 map to
     * cached, open, exposure, click and close. Code 6 expects an AdError2 in obj.
     */
    public final Handler callbackHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (listener != null) {
                        listener.onCached();
                    }
                    break;
                case 2:
                    if (listener != null) {
                        listener.onOpen();
                    }
                    break;
                case 3:
                    if (listener != null) {
                        listener.onExposure();
                    }
                    break;
                case 4:
                    if (listener != null) {
                        listener.onClick();
                    }
                    break;
                case 5:
                    if (listener != null) {
                        listener.onClose();
                    }
                    break;
                case 6:
                    AdError2 error = (AdError2) msg.obj;
                    // The app gets the code, a message built around the request id, and the raw
                    // message as the third argument.
                    String errorMessage = "获取广告失败,请稍后重新获取【" + error.getRequestId() + "】";
                    if (listener != null) {
                        listener.onError(error.getCode(), errorMessage, error.getMessage());
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Listener for the fixed-price-only paths and for config request errors. Its failure callbacks
     * first try to show a bid winner before sending an error to the app.
     */
    private final NativeAdListener strategyListener = new NativeAdListener() {
        @Override
        public void onRequest(AdBean adBean) {

        }

        @Override
        public void onCached(AdBean adBean) {
            sendMessage(callbackHandler, 1, adBean);
            timeStamps.put("22", System.currentTimeMillis());
        }

        @Override
        public void onBiddingSuccess(List<ChannelEntry> list) {

        }

        @Override
        public void onOpen(AdBean adBean) {
            timeStamps.put("22", System.currentTimeMillis());
            sendMessage(callbackHandler, 2, adBean);
        }

        @Override
        public void onExposure(AdBean adBean) {
            // The ad is flagged as exposed before it is reported, so the report sees the new
            // state.
            adBean.setIsExpose(1);
            InterstitialReporter.report(1, new AdResult(adBean));
            //竞价未失败时补报竞价展现
            if (!loadFailed) {
                InterstitialReporter.reportBidExposure(
                        adBean.getOrderId(),
                        posId,
                        biddingResults,
                        timeStamps,
                        false);
            }
            InterstitialReporter.reportUnifyRequest(
                    adBean.getOrderId(),
                    posId,
                    biddingResults,
                    strategyAds,
                    timeStamps,
                    false);
            sendMessage(callbackHandler, 3, adBean);

        }

        @Override
        public void onClick(AdBean adBean) {
            InterstitialReporter.report(3, new AdResult(adBean));
            sendMessage(callbackHandler, 4, adBean);
        }

        @Override
        public void onClose(AdBean adBean) {
            sendMessage(callbackHandler, 5, adBean);
        }

        @Override
        public void onTimeOut(String requestId, int code, String message) {
            // A positive-eCPM bid winner replaces the error. Only when there is none does the app
            // get error 6, and the "6" timestamp and unified report are sent only when orderId is
            // non-empty.
            if (!tryShowBidWinner()) {
                sendMessage(callbackHandler, 6, new AdError2(requestId, code, message));
                if (!TextUtils.isEmpty(orderId)) {
                    timeStamps.put("6", System.currentTimeMillis());
                    InterstitialReporter.reportUnifyRequest(orderId,
                            posId,
                            biddingResults,
                            strategyAds,
                            timeStamps,
                            false);
                }
            }
        }

        @Override
        public void onError(String requestId, int code, String message) {
            // The failure is reported before the fallback check, so it is sent even when a bid
            // winner is then shown.
            if (!TextUtils.isEmpty(orderId)) {
                InterstitialReporter.report(2, new AdResult(orderId, code, message, posId));
            }
            if (!tryShowBidWinner()) {
                sendMessage(callbackHandler, 6, new AdError2(requestId, code, message));
                if (!TextUtils.isEmpty(orderId)) {
                    timeStamps.put("6", System.currentTimeMillis());
                    InterstitialReporter.reportUnifyRequest(orderId,
                            posId,
                            biddingResults,
                            strategyAds,
                            timeStamps,
                            false);
                }
            }
        }

        @Override
        public void onError(String requestId, int code, String message, List<AdBean> adList) {
            if (!TextUtils.isEmpty(orderId)) {
                InterstitialReporter.directReportError(
                        2,
                        new AdResult(orderId, code, message, posId),
                        adList
                );
            }
            if (!tryShowBidWinner()) {
                sendMessage(callbackHandler, 6, new AdError2(requestId, code, message));
                if (!TextUtils.isEmpty(orderId)) {
                    timeStamps.put("6", System.currentTimeMillis());
                    InterstitialReporter.reportUnifyRequest(orderId,
                            posId,
                            biddingResults,
                            strategyAds,
                            timeStamps,
                            false);
                }
            }
        }
    };

    /**
     * Listener for the bidding-first path. onBiddingSuccess decides what to run next, and failures
     * only report and set loadFailed.
     */
    private final NativeAdListener bidListener = new NativeAdListener() {
        @Override
        public void onRequest(AdBean adBean) {
        }

        @Override
        public void onCached(AdBean adBean) {
            timeStamps.put("22", System.currentTimeMillis());
        }

        @Override
        public void onBiddingSuccess(List<ChannelEntry> list) {
            // A null or empty result list counts as no bid, and the else branch runs the
            // fixed-price ads.
            if (list != null && list.size() > 0) {
                Collections.sort(list);
                // This is stored before any fixed-price run starts, so strategyListener can fall
                // back to these results on failure.
                biddingResults = list;
                Log.d("jj", "time:" + list.get(0).getEcpm());
                // A top eCPM of -1 or lower means no usable bid, so the full fixed-price list runs
                // instead.
                if (list.get(0).getEcpm() <= -1) {
                    executeStrategyAds();
                    return;
                }
                // Keeps fixed-price ads priced strictly above the top bid. Example: top 200 with
                // strategy prices 300, 150 and 200 gives only the 300 ad. The 200 ad ties, so it
                // does not beat the bid.
                List<AdBean> list1 = filterStrategyAds(requestId, list.get(0).getEcpm());
                if (list1 != null && list1.size() > 0) {
                    //说明有固价比竞胜价高，执行固价
                    executeStrategyList(list1);
                } else {
                    // Unlike showWinner, every entry with a channel gets bindingShow here, with only
                    // entry 0 flagged as winner. flag records whether any entry had a channel at
                    // all.
                    boolean flag = false;
                    //有竞胜价高，选择执行的竞胜商
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getChannel() != null) {
                            flag = true;
                            ((BidChannel) list.get(i).getChannel()).bindingShow(i == 0,
                                    list.get(0).getEcpm(),
                                    list.size() > 1 ? list.get(1).getEcpm() : 0);
                        }
                    }
                    // No entry had a channel, so the exposure is reported as not shown, the lists
                    // are cleared and the app gets error 107 with an empty message.
                    if (!flag) {
                        InterstitialReporter.reportBidExposure(
                                orderId,
                                posId,
                                biddingResults,
                                timeStamps,
                                false);
                        clearAds();
                        sendMessage(callbackHandler, 6, new AdError2(InterstitialAdManager2.this.requestId, 107, ""));
                    }
                }
            } else {//竞价无广告，执行固价
                executeStrategyAds();
            }
        }

        @Override
        public void onOpen(AdBean adBean) {
            timeStamps.put("22", System.currentTimeMillis());
            sendMessage(callbackHandler, 2, adBean);
        }

        @Override
        public void onExposure(AdBean adBean) {
            // The try block copies key "22" from the ad's own status map. A missing key stores
            // null, while a null map or an exception keeps the earlier value.
            adBean.setIsExpose(1);
            try {
                if (adBean.statusMap != null) {
                    timeStamps.put("22", adBean.getStatusMap().get("22"));
                }
            } catch (Exception e) {

            }
            // Key "2" marks this bid exposure. Both reports here pass true, where the fixed-price
            // exposure passes false.
            timeStamps.put("2", System.currentTimeMillis());
            InterstitialReporter.reportBidExposure(
                    adBean.getOrderId(),
                    posId,
                    biddingResults,
                    timeStamps,
                    true);
            InterstitialReporter.reportUnifyRequest(
                    adBean.getOrderId(),
                    posId,
                    biddingResults,
                    strategyAds,
                    timeStamps,
                    true);
            sendMessage(callbackHandler, 3, adBean);
        }

        @Override
        public void onClick(AdBean adBean) {
            InterstitialReporter.report(3, new AdResult(adBean));
            sendMessage(callbackHandler, 4, adBean);

        }

        @Override
        public void onClose(AdBean adBean) {
            // Clears the request's lists before forwarding the close.
            clearAds();
            sendMessage(callbackHandler, 5, adBean);
        }

        // Sends a bid exposure report marked as not shown and sets loadFailed. Nothing is sent to
        // the app listener from this callback.
        @Override
        public void onTimeOut(String requestId, int code, String message) {
            //兜底上报一次
            InterstitialReporter.reportBidExposure(
                    orderId,
                    posId,
                    biddingResults,
                    timeStamps,
                    false);
            loadFailed = true;
        }

        @Override
        public void onError(String requestId, int code, String message) {
            //兜底上报一次
            InterstitialReporter.reportBidExposure(
                    orderId,
                    posId,
                    biddingResults,
                    timeStamps,
                    false);
            loadFailed = true;
        }

        @Override
        public void onError(String requestId, int code, String message, List<AdBean> adList) {
            //兜底上报一次
            InterstitialReporter.reportBidExposure(
                    orderId,
                    posId,
                    biddingResults,
                    timeStamps,
                    false);
            loadFailed = true;
        }
    };

    /**
     * Listener for the concurrent fixed-price side. Its first cached ad, or its first timeout or
     * four-argument error while nothing is cached, gives this side's latch count.
     */
    private final NativeAdListener cachedListener = new NativeAdListener() {
        @Override
        public void onRequest(AdBean adBean) {
        }

        @Override
        public void onCached(AdBean adBean) {
            // Only the ad that finds the list empty counts down, so later cached ads add entries
            // without touching the latch.
            if (cachedAds.isEmpty()) {
                cachedAds.add(adBean);
                latch.countDown();
            } else {
                cachedAds.add(adBean);
            }
            // The app's onCached is forwarded for every cached ad, before showWinner has chosen
            // what to show.
            sendMessage(callbackHandler, 1, adBean);
            timeStamps.put("22", System.currentTimeMillis());
        }

        @Override
        public void onBiddingSuccess(List<ChannelEntry> list) {

        }

        @Override
        public void onOpen(AdBean adBean) {
            timeStamps.put("22", System.currentTimeMillis());
            sendMessage(callbackHandler, 2, adBean);
        }

        @Override
        public void onExposure(AdBean adBean) {
            adBean.setIsExpose(1);
            InterstitialReporter.report(1, new AdResult(adBean));
            // The concurrent path reports with winResults because biddingResults is not filled in
            // this mode.
            InterstitialReporter.reportUnifyRequest(
                    adBean.getOrderId(),
                    posId,
                    winResults,
                    strategyAds,
                    timeStamps,
                    true);
            sendMessage(callbackHandler, 3, adBean);
        }

        @Override
        public void onClick(AdBean adBean) {
            InterstitialReporter.report(3, new AdResult(adBean));
            sendMessage(callbackHandler, 4, adBean);
        }

        @Override
        public void onClose(AdBean adBean) {
            sendMessage(callbackHandler, 5, adBean);
        }

        @Override
        public void onTimeOut(String requestId, int code, String message) {
            if (cachedAds.isEmpty()) {
                latch.countDown();
            }
            // The app gets error 6 from this timeout whether or not the bid side has a result.
            sendMessage(callbackHandler, 6, new AdError2(requestId, code, message));
            if (!TextUtils.isEmpty(orderId)) {
                timeStamps.put("6", System.currentTimeMillis());
                InterstitialReporter.reportUnifyRequest(orderId,
                        posId,
                        winResults,
                        strategyAds,
                        timeStamps,
                        false);
            }
        }

        @Override
        public void onError(String requestId, int code, String message) {
            // The three-argument error only reports. It neither counts down the latch nor tells
            // the app.
            if (!TextUtils.isEmpty(orderId)) {
                InterstitialReporter.report(2, new AdResult(orderId, code, message, posId));
            }
        }

        @Override
        public void onError(String requestId, int code, String message, List<AdBean> adList) {
            // Counts down only while nothing is cached, then reports the failure with the ad list.
            if (cachedAds.isEmpty()) {
                latch.countDown();
            }
            if (!TextUtils.isEmpty(orderId)) {
                InterstitialReporter.directReportError(
                        2,
                        new AdResult(orderId, code, message, posId),
                        adList
                );
            }
        }
    };

    /**
     * Listener for the concurrent bid side. The first result list, or a timeout or four-argument
     * error while winResults is empty, gives this side's latch count.
     */
    private final NativeAdListener bidConcurrentListener = new NativeAdListener() {
        @Override
        public void onRequest(AdBean adBean) {
        }

        @Override
        public void onCached(AdBean adBean) {
            timeStamps.put("22", System.currentTimeMillis());
        }

        @Override
        public void onBiddingSuccess(List<ChannelEntry> list) {
            // Only a call that finds winResults empty is kept and counts down. An empty list still
            // counts down, so showWinner then falls back to cached fixed-price ads.
            if (winResults.isEmpty()) {
                winResults.addAll(list);
                latch.countDown();
            }
        }

        @Override
        public void onOpen(AdBean adBean) {
            timeStamps.put("22", System.currentTimeMillis());
            sendMessage(callbackHandler, 2, adBean);
        }

        @Override
        public void onExposure(AdBean adBean) {
            adBean.setIsExpose(1);
            try {
                if (adBean.statusMap != null) {
                    timeStamps.put("22", adBean.getStatusMap().get("22"));
                }
            } catch (Exception e) {

            }
            timeStamps.put("2", System.currentTimeMillis());
            InterstitialReporter.reportBidExposure(
                    adBean.getOrderId(),
                    posId,
                    winResults,
                    timeStamps,
                    true);
            InterstitialReporter.reportUnifyRequest(
                    adBean.getOrderId(),
                    posId,
                    winResults,
                    strategyAds,
                    timeStamps,
                    true);
            sendMessage(callbackHandler, 3, adBean);
        }

        @Override
        public void onClick(AdBean adBean) {
            InterstitialReporter.report(3, new AdResult(adBean));
            sendMessage(callbackHandler, 4, adBean);

        }

        @Override
        public void onClose(AdBean adBean) {
            // Clears the request's lists before forwarding the close.
            clearAds();
            sendMessage(callbackHandler, 5, adBean);
        }

        @Override
        public void onTimeOut(String requestId, int code, String message) {
            // Counts down only while no results are stored, then sends the fallback exposure
            // report.
            if (winResults.isEmpty()) {
                latch.countDown();
            }
            //兜底上报一次
            InterstitialReporter.reportBidExposure(
                    orderId,
                    posId,
                    winResults,
                    timeStamps,
                    false);
        }

        // The three-argument error reports only and does not count down the latch.
        @Override
        public void onError(String requestId, int code, String message) {
            //兜底上报一次
            InterstitialReporter.reportBidExposure(
                    orderId,
                    posId,
                    winResults,
                    timeStamps,
                    false);
        }

        @Override
        public void onError(String requestId, int code, String message, List<AdBean> adList) {
            // Counts down only while no results are stored, then sends the fallback exposure
            // report.
            if (winResults.isEmpty()) {
                latch.countDown();
            }
            //兜底上报一次
            InterstitialReporter.reportBidExposure(
                    orderId,
                    posId,
                    winResults,
                    timeStamps,
                    false);
        }
    };

    private void clearAds() {
        // Only biddingResults and strategyAds are cleared. cachedAds, winResults and bidAds are
        // replaced on the next concurrent run instead.
        if (biddingResults != null) {
            biddingResults = null;
        }
        if (strategyAds != null) {
            strategyAds = null;
        }
    }

    //有竞价胜出结果时，改为展示竞胜广告
    private boolean tryShowBidWinner() {
        // A bid winner needs a top eCPM strictly above 0. The app first gets onCached for the top
        // entry's AdBean. Then every entry with a channel gets bindingShow, with only entry 0
        // flagged. Example: eCPMs 500 and 320 give bindingShow(true, 500, 320) and
        // bindingShow(false, 500, 320).
        if (biddingResults != null && biddingResults.size() > 0 && biddingResults.get(0).getEcpm() > 0) {
            sendMessage(callbackHandler, 1, biddingResults.get(0).getAdBean());
            //说明有选择执行的竞胜商
            for (int i = 0; i < biddingResults.size(); i++) {
                if (biddingResults.get(i).getChannel() != null) {
                    ((BidChannel) biddingResults.get(i).getChannel()).bindingShow(i == 0,
                            biddingResults.get(0).getEcpm(),
                            biddingResults.size() > 1 ? biddingResults.get(1).getEcpm() : 0);
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns fixed-price ads priced strictly above ecpm, in list order, or an empty list when
     * strategyAds is null or empty. The requestId parameter is not read.
     */
    private List<AdBean> filterStrategyAds(String requestId, int ecpm) {
        List<AdBean> ads = new ArrayList<>();
        if (strategyAds != null && strategyAds.size() > 0) {
            for (int i = 0; i < strategyAds.size(); i++) {
                AdBean ad = strategyAds.get(i);
                if (ad.getPrice() > ecpm) {
                    ads.add(ad);
                    Log.d("gj", "time:" + ad.getPrice());
                }
            }
        }
        return ads;
    }

    /**
     * The same strict comparison over cachedAds. An empty result makes showWinner pick the bid
     * channel.
     */
    private List<AdBean> filterCachedAds(int ecpm) {
        List<AdBean> ads = new ArrayList<>();
        if (cachedAds != null && cachedAds.size() > 0) {
            for (int i = 0; i < cachedAds.size(); i++) {
                AdBean ad = cachedAds.get(i);
                if (ad.getPrice() > ecpm) {
                    ads.add(ad);
                }
            }
        }
        return ads;
    }

    /**
     * Needs strategyAds, cachedAds, bidAds and winResults to be non-null, and sorts winResults in
     * place, mirroring the choice made in showWinner. Toast.makeText needs a thread with a Looper, so
     * call this from the main thread.
     */
    private void logPrices() {
        StringBuilder msg = new StringBuilder();

        Log.e("NEW", "加载的固价");
        msg.append("加载的固价:").append("\n");
        for (AdBean strategyAd : strategyAds) {
            Log.e("NEW", strategyAd.getChannelNumber() + "=" + strategyAd.getPrice());
            msg.append(strategyAd.getChannelNumber() + "=" + strategyAd.getPrice() + "\n");
        }
        Log.e("NEW", "------------------------------------");

        Log.e("NEW", "成功的固价");
        msg.append("成功的固价:").append("\n");
        for (AdBean cachedAd : cachedAds) {
            Log.e("NEW", cachedAd.getChannelNumber() + "=" + cachedAd.getPrice());
            msg.append(cachedAd.getChannelNumber() + "=" + cachedAd.getPrice() + "\n");
        }
        Log.e("NEW", "------------------------------------");
        Log.e("NEW", "加载的竟价");
        msg.append("加载的竟价:").append("\n");
        for (AdBean bidAd : bidAds) {
            Log.e("NEW", bidAd.getChannelNumber() + "=" + bidAd.getPrice());
            msg.append(bidAd.getChannelNumber() + "=" + bidAd.getPrice() + "\n");
        }
        Log.e("NEW", "------------------------------------");
        Log.e("NEW", "成功的竟价");
        msg.append("成功的竟价:").append("\n");
        for (ChannelEntry win : winResults) {
            Log.e("NEW", win.getAdBean().getChannelNumber() + "=" + win.getEcpm());
            msg.append(win.getAdBean().getChannelNumber() + "=" + win.getEcpm());
        }
        // This repeats showWinner's branch without showing anything. A non-empty result lists the
        // fixed-price ads that beat the bid, otherwise it names the top bid.
        if (!winResults.isEmpty()) {
            Collections.sort(winResults);
            Log.e("NEW", "------------------------------------");
            List<AdBean> cachedAdBeans = filterCachedAds(winResults.get(0).getEcpm());
            if (!cachedAdBeans.isEmpty()) {
                Log.e("NEW", "比价胜出的的固价（执行）");
                msg.append("比价胜出的的固价（执行）:").append("\n");
                for (AdBean cachedAd : cachedAdBeans) {
                    Log.e("NEW", cachedAd.getChannelNumber() + "=" + cachedAd.getPrice());
                    msg.append(cachedAd.getChannelNumber() + "=" + cachedAd.getPrice() + "\n");
                }
                Log.e("NEW", "------------------------------------");
            } else {
                Log.e("NEW", "------------------------------------");
                Log.e("NEW", "比价胜出的的竟价（执行）");
                msg.append("比价胜出的的竟价（执行）:").append("\n");
                Log.e("NEW", winResults.get(0).getAdBean().getChannelNumber() + "=" + winResults.get(0).getEcpm());
                msg.append(winResults.get(0).getAdBean().getChannelNumber() + "=" + winResults.get(0).getEcpm() + "\n");
                Log.e("NEW", "------------------------------------");
            }
        } else {
            // With no bids and no cached ads, the message holds only the loaded and succeeded
            // sections.
            if (!cachedAds.isEmpty()) {
                Log.e("NEW", "------------------------------------");
                Log.e("NEW", "无加载成功的竟价，执行成功固价");
                msg.append("无加载成功的竟价，执行成功固价:").append("\n");
                for (AdBean cachedAd : cachedAds) {
                    Log.e("NEW", cachedAd.getChannelNumber() + "=" + cachedAd.getPrice());
                    msg.append(cachedAd.getChannelNumber() + "=" + cachedAd.getPrice() + "\n");
                }
            }
        }
        Toast.makeText(activity, msg.toString(), Toast.LENGTH_LONG).show();
    }
}
