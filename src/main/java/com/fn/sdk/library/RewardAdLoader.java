/*
 * Loads a rewarded video ad for one ad unit. It asks RewardReporter.request for the unit's ad
 * configuration, then runs fixed-price ads, bidding ads or both at once, according to the run way
 * in the reply, and relays every ad event to the caller's FnRewardAdListener. Each run mode has
 * its own RewardAdListener (strategyListener, biddingListener, fixedListener, bidListener), which
 * reports events through RewardReporter and posts a numbered message to uiHandler, whose cases 1
 * to 9 call the matching caller method. A load starts in the five-argument handler, which resets
 * per-request state before requestReward, so setOptions must have been called first: loadOptions
 * is read there without a null check. The fields for the reply, order id, request id, built ad
 * lists, bid results and timestamps are shared by all listeners and overwritten by each new
 * request, and the static helpers at the end expose them to other code.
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
import java.util.concurrent.CountDownLatch;

public class RewardAdLoader extends BaseAdHandler2<FnRewardAdListener> {
    /**
     * Single shared loader returned by getInstance; it is created on first use and then reused for
     * every later request.
     */
    private static RewardAdLoader instance;
    /**
     * Runs fixed-price lists for startStrategyLoad, runBiddingExec and the fixed side of
     * startParallelLoad; its show() is what displays a loaded fixed-price ad from show and
     * showBestAd.
     */
    private AdManager2 fixedLoader = new AdManager2<>();
    /**
     * Replaced by a new latch with a count of two at the start of each parallel run; the waiting
     * thread reads it through getLatch.
     */
    private CountDownLatch latch;//并发执行广告的计数器
    /**
     * Static, so one flag is shared by every RewardAdLoader; handler resets it, biddingListener
     * sets it from the top bid, and strategyListener.onLoaded clears it through setLoading.
     */
    private static boolean loading;
    private Activity activity;
    private ViewGroup container;
    private String adUnitId;//广告位id
    private String appId;
    private FnRewardAdListener listener;
    private RewardRequestResponse response;//服务端返回的结果集
    /**
     * After Collections.sort the code treats entry 0 as the winning bid and entry 1, when present,
     * as the runner-up, and showBidAdsNow only acts when entry 0 has an ecpm above zero.
     */
    private List<ChannelEntry> bidResults;//竞价排序后的结果
    /**
     * Holds only the first batch delivered to bidListener.onBiddingSuccess in a parallel run; a
     * non-empty list is what showBestAd compares against loaded fixed-price ads.
     */
    private List<ChannelEntry> bidAds;//并发执行，竞价加载成功的广告
    /**
     * Given a built list only by the parallel branch of loadStrategyAds, and show() takes a
     * non-empty list as the sign that the parallel path was used; startBidding builds its own list
     * without storing it here.
     */
    private List<AdBean> biddingAds;//竞价广告数据
    /**
     * Built from the reply's fixed-price array whenever it has entries, whatever the run way, so
     * fallback loads and price filtering can use it later; clearResults drops it.
     */
    private List<AdBean> strategyAds;//固价广告数据
    /**
     * Fixed-price ads that reported loaded during a parallel run, in arrival order; while it is
     * empty the fixed side has not released its latch count through a load.
     */
    private List<AdBean> fixedAds3;//并发执行，固价加载成功的广告
    /**
     * Reset to false for each request; biddingListener's error callbacks set it to true after
     * reporting the bid outcome, and strategyListener.onExpose then skips its own bid exposure
     * report so the outcome is not sent twice.
     */
    private boolean exposed = false;
    /**
     * Must be set through setOptions before a load. When isLoad() is false the loader shows the
     * winner as soon as it is known and builds ads with preload off; when true it posts a loaded
     * message and waits for show().
     */
    private LoadConfig loadOptions;
    //广告请求回执
    private String orderId;
    /**
     * Id of the latest server request, stored by every requestReward callback before the listeners
     * run, so later reports and errors carry it.
     */
    private String requestId = "";
    /**
     * Times in milliseconds under short string keys, sent with every bid and summary report; it is
     * cleared at the start of each request and filled by the listeners as stages occur.
     */
    private Map<String, Object> timestamps = new HashMap<>();

    @Override
    public void handler(Activity activity, ViewGroup container, String adUnitId, FnRewardAdListener listener) {

    }

    @Override
    public void handler(Activity activity, ViewGroup container, String adUnitId, String appId, FnRewardAdListener listener) {
        this.activity = activity;
        this.container = container;
        this.adUnitId = adUnitId;
        this.appId = appId;
        this.listener = listener;
        // Per-request results are cleared here because the same loader, often the shared instance,
        // is reused for each load; bidAds and fixedAds3 are left as they are until a parallel run
        // replaces them.
        this.response = null;
        this.orderId = null;
        this.biddingAds = null;
        this.exposed = false;
        clearResults();
        if (timestamps!=null){
            timestamps.clear();
            // The map is emptied and the current time is stored under its key, so timings from an
            // earlier request never reach this request's reports.
            timestamps.put("23",System.currentTimeMillis());
        }
        loading = false;
        // Everything after this step happens in the callbacks passed to RewardReporter.request.
        requestReward();
    }

    /**
     * Handler(Callback) without an explicit Looper binds to the looper of the thread that creates
     * the loader, so construction must happen on a thread with a looper, normally the main thread,
     * for caller callbacks to run there. Each what value from the notify helpers maps to one
     * caller method; returning false lets the Handler's own handleMessage run as well.
     */
    public final Handler uiHandler = new Handler(msg -> {
        switch (msg.what) {
            //加载成功
            case 1: {
                if (listener != null)
                    listener.onLoaded();
            }
            break;
            //缓存成功
            case 2: {
                if (listener != null)
                    listener.onCached();
            }
            break;
            //展示
            case 3: {
                if (listener != null)
                    listener.onShow();
            }
            break;
            //曝光
            case 4: {
                if (listener != null)
                    listener.onExpose();
            }
            break;
            //奖励验证
            case 5: {
                // Every path that posts code 5 passes the AdBean, whose order id is handed to the
                // caller's onReward.
                AdBean adBean = (AdBean) msg.obj;
                String orderId = adBean.getOrderId();
                if (listener != null)
                    listener.onReward(orderId);
            }
            break;
            //点击
            case 6: {
                if (listener != null)
                    listener.onClick();
            }
            break;
            //视频播放完
            case 7: {
                if (listener != null)
                    listener.onComplete();
            }
            break;
            //关闭
            case 8: {
                if (listener != null)
                    listener.onClose();
            }
            break;
            //加载失败 带服务端查询id(requestId)
            case 9: {
                AdError2 error = (AdError2) msg.obj;
                // The user-facing text wraps the server request id in brackets after a fixed retry
                // message, while the error's own message is passed separately as the detail
                // argument.
                String msg2 = "获取广告失败,请稍后重新获取【" + error.getRequestId() + "】";
                if (listener != null)
                    listener.onError(error.getCode(), msg2, error.getMessage());
            }
            break;
            default:
                break;
        }
        return false;
    });
    /**
     * Listener for fixed-price runs started by startStrategyLoad or runBiddingExec, and the target
     * of requestReward's server errors, so it is the path that reports a failed request to the
     * caller.
     */
    public final RewardAdListener strategyListener = new RewardAdListener() {
        @Override
        public void onRequest(AdBean adBean) {

        }

        @Override
        public void onBiddingSuccess(List<ChannelEntry> fillingAds) {
        }

        @Override
        public void onLoaded(AdBean adBean) {
            // The static loading flag is cleared once a fixed-price ad loads, then the load time
            // is stored and code 1 is posted.
            setLoading(false);
            timestamps.put("22", System.currentTimeMillis());

            notifyLoaded(RewardAdLoader.this, uiHandler, 1, adBean);
        }


        @Override
        public void onCached(AdBean adBean) {
            notifyCached(RewardAdLoader.this, uiHandler, 2, adBean);
        }

        @Override
        public void onShow(AdBean adBean) {
            notifyShow(RewardAdLoader.this, uiHandler, 3, adBean);
        }

        /**
         * 展示成功
         * @param adBean
         */
        @Override
        public void onExpose(AdBean adBean) {
            // Exposure marks the ad, reports event type 1 for the unit, and sends the combined
            // summary of bid results and fixed-price ads with false as the final flag.
            adBean.setIsExpose(1);
            timestamps.put("2", System.currentTimeMillis());
            RewardReporter.report(1, adUnitId, new AdResult(adBean));
            //上报竞价结果
            if (!exposed) {
                // Skipped when a bidding error has already reported the bid outcome and set
                // exposed.
                RewardReporter.reportBidExposure(orderId, appId, bidResults, timestamps,false);
            }
            //汇总上报竞价结果和固价结果
            RewardReporter.reportUnifyRequest(orderId, appId, bidResults, strategyAds, timestamps,false);
            notifyExpose(RewardAdLoader.this, uiHandler, 4, adBean);
        }

        /**
         * 奖励验证
         * @param adBean
         */
        @Override
        public void onReward(AdBean adBean) {
            RewardReporter.report(3, adUnitId, new AdResult(adBean));
            notifyReward(RewardAdLoader.this, uiHandler, 5, adBean);
        }

        /**
         * 点击
         * @param adBean
         */
        @Override
        public void onClick(AdBean adBean) {
            RewardReporter.report(4, adUnitId, new AdResult(adBean));
            notifyClick(RewardAdLoader.this, uiHandler, 6, adBean);
        }

        /**
         * 视频播放完成
         * @param adBean
         */
        @Override
        public void onComplete(AdBean adBean) {
            notifyComplete(RewardAdLoader.this, uiHandler, 7, adBean);
        }

        /**
         * 关闭
         * @param adBean
         */
        @Override
        public void onClose(AdBean adBean) {
            notifyClose(RewardAdLoader.this, uiHandler, 8, adBean);
        }

        @Override
        public void onError(String requestId, int code, String info) {
            // Event type 2 is reported only when an order id exists, that is, once the reply has
            // reached loadStrategyAds.
            if (!TextUtils.isEmpty(orderId)) {
                RewardReporter.report(2, adUnitId, new AdResult(orderId, code, info, appId));
            }
            // A failed fixed-price run falls back to a held bid with positive ecpm: showBidAdsNow
            // posts code 1 and calls bindingShow, and the error is then not sent to the caller.
            // The argument is true when isLoad() is false, so in that mode the winner is shown at
            // once; otherwise every bid is bound with false.
            if (showBidAdsNow(!loadOptions.isLoad())) return;

            AdError2 adError = new AdError2(requestId, code, info);
            // Code 9 carries an AdError2 so uiHandler can add the request id to the caller's
            // message.
            notifyError(RewardAdLoader.this, uiHandler, 9, adError);

            if (!TextUtils.isEmpty(orderId)) {
                // The summary report is sent only after the caller has been told of the failure.
                timestamps.put("6", System.currentTimeMillis());
                RewardReporter.reportUnifyRequest(orderId, appId, bidResults, strategyAds, timestamps,false);
            }

        }

        @Override
        public void onTimeOut(String requestId, int code, String info) {
            // Timeouts follow the same order as errors: bid fallback first, then code 9, then the
            // summary report, but without the type 2 event report.
            if (showBidAdsNow(!loadOptions.isLoad())) return;
            AdError2 adError = new AdError2(requestId, code, info);
            notifyTimeOut(RewardAdLoader.this, uiHandler, 9, adError);
            if (!TextUtils.isEmpty(orderId)) {
                timestamps.put("6", System.currentTimeMillis());
                RewardReporter.reportUnifyRequest(orderId, appId, bidResults, strategyAds, timestamps,false);
            }

        }

        @Override
        public void onError(String requestId, int code, String info, List<AdBean> adBeans) {
            // The form carrying a list of AdBeans is handled like a timeout; the list itself is
            // not read.
            if (showBidAdsNow(!loadOptions.isLoad())) return;
            AdError2 adError = new AdError2(requestId, code, info);
            notifyErrorList(RewardAdLoader.this, uiHandler, 9, adError);
            if (!TextUtils.isEmpty(orderId)) {
                timestamps.put("6", System.currentTimeMillis());
                RewardReporter.reportUnifyRequest(orderId, appId, bidResults, strategyAds, timestamps,false);
            }
        }
    };
    /**
     * Listener for bidding-only runs started by startBidding; onBiddingSuccess decides between the
     * top bid and any fixed-price ad priced above it.
     */
    public final RewardAdListener biddingListener = new RewardAdListener() {
        @Override
        public void onRequest(AdBean adBean) {

        }

        @Override
        public void onBiddingSuccess(List<ChannelEntry> ads) {
            // A null or empty batch means no bid came back, so the fixed-price list is run
            // instead.
            if (ads != null && ads.size() > 0) {
                //竞价排序
                Collections.sort(ads);
                // Sorted in place and stored, so bidResults and the runner's list are the same
                // object.
                bidResults = ads;
                Log.d("jj", "time:" + ads.get(0).getEcpm());
                // A top ecpm of zero or less is not treated as a win, and the fixed-price list
                // runs instead.
                if (ads.get(0).getEcpm() <= 0) {
                    startStrategyLoad();
                    loading = false;
                    return;
                }

                loading = true;
                // Only fixed-price ads priced strictly above the top bid are kept. For example,
                // with a top ecpm of 300 and fixed prices 500, 300 and 200, only the 500 ad is run
                // through runBiddingExec; an equal price does not beat the bid.
                List<AdBean> filted = filterStrategyAds(requestId, ads.get(0).getEcpm());
                if (filted == null || filted.size() <= 0) {
                    // Nothing beats the bid. When isLoad() is false, each bid with a channel gets
                    // bindingShow at once, with entry 0 as winner; every entry receives the top
                    // ecpm and the second ecpm, or 0 when there is only one bid. With ecpms 300
                    // and 120 the calls are (true, 300, 120) then (false, 300, 120).
                    if (!loadOptions.isLoad()) {
                        boolean shown = false;
                        for (int position = 0; position < ads.size(); position++) {
                            BidChannel channel = (BidChannel) ads.get(position).getChannel();
                            if (channel != null) {
                                channel.bindingShow(position == 0, ads.get(0).getEcpm(), ads.size() > 1 ? ads.get(1).getEcpm() : 0);
                                shown = true;
                            }
                        }
                        // No entry had a channel, so the bid outcome and summary are reported,
                        // results are cleared, and the caller gets code 9 with error 107.
                        if (!shown) {
                            RewardReporter.reportBidExposure(orderId, appId, bidResults, timestamps,false);
                            RewardReporter.reportUnifyRequest(orderId, appId, bidResults, strategyAds, timestamps,false);
                            clearResults();
                            AdError2 error = new AdError2(requestId, 107, "");
                            notifyBiddingError(RewardAdLoader.this, uiHandler, 9, error);
                        }
                    } else {
                        // When isLoad() is true the winner is not shown yet; the caller is told it
                        // loaded, and a later show() displays it through showBidAdsNow.
                        notifyBiddingLoaded(RewardAdLoader.this, uiHandler, 1, ads.get(0).getAdBean());
                    }
                } else {
                    runBiddingExec(filted);
                }
            } else {
                startStrategyLoad();
            }
        }

        @Override
        public void onLoaded(AdBean adBean) {
            // Only the time is stored; the loaded message for bids is posted by onBiddingSuccess
            // or showBidAdsNow instead.
            timestamps.put("22", System.currentTimeMillis());
        }

        @Override
        public void onCached(AdBean adBean) {
            notifyBiddingCached(RewardAdLoader.this, uiHandler, 2, adBean);
        }

        @Override
        public void onShow(AdBean adBean) {
            notifyBiddingShow(RewardAdLoader.this, uiHandler, 3, adBean);
        }

        @Override
        public void onExpose(AdBean adBean) {
            adBean.setIsExpose(1);
            try {
                // The time under the same key is taken from the ad's own status map when it has
                // one, replacing the loader's value; any exception here is ignored so exposure is
                // still reported.
                if (adBean.getStatusMap() != null) {
                    timestamps.put("22", adBean.getStatusMap().get("22"));
                }
            } catch (Exception e) {
            }

            timestamps.put("2", System.currentTimeMillis());
            // Both reports pass true as the final flag on this bid exposure; the summary also
            // needs an order id.
            RewardReporter.reportBidExposure(orderId, appId, bidResults, timestamps,true);
            if (!TextUtils.isEmpty(orderId)) {
                RewardReporter.reportUnifyRequest(orderId, appId, bidResults, strategyAds, timestamps,true);
            }
            notifyBiddingExpose(RewardAdLoader.this, uiHandler, 4, adBean);
        }

        @Override
        public void onReward(AdBean adBean) {
            RewardReporter.report(3, adUnitId, new AdResult(adBean));
            notifyBiddingReward(RewardAdLoader.this, uiHandler, 5, adBean);
        }

        @Override
        public void onClick(AdBean adBean) {
            RewardReporter.report(4, adUnitId, new AdResult(adBean));
            notifyBiddingClick(RewardAdLoader.this, uiHandler, 6, adBean);
        }

        @Override
        public void onComplete(AdBean adBean) {
            notifyBiddingComplete(RewardAdLoader.this, uiHandler, 7, adBean);
        }

        @Override
        public void onClose(AdBean adBean) {
            // Results are cleared before the caller's close, so a later show() finds no stale bid
            // to show.
            clearResults();
            notifyBiddingClose(RewardAdLoader.this, uiHandler, 8, adBean);
        }

        @Override
        public void onError(String requestId, int code, String info) {
            // Bidding errors are not passed to the caller; they report the bid outcome and set
            // exposed so strategyListener.onExpose will not report it again.
            RewardReporter.reportBidExposure(orderId, appId, bidResults, timestamps,false);
            setExposed(RewardAdLoader.this, true);
        }

        @Override
        public void onTimeOut(String requestId, int code, String info) {
            RewardReporter.reportBidExposure(orderId, appId, bidResults, timestamps,false);
            setExposed(RewardAdLoader.this, true);
        }

        @Override
        public void onError(String requestId, int code, String info, List<AdBean> adBeans) {
            RewardReporter.reportBidExposure(orderId, appId, bidResults, timestamps,false);
            setExposed(RewardAdLoader.this, true);
        }
    };




    //============================广告并发策略 Start=====================================
    public final RewardAdListener fixedListener = new RewardAdListener() {

        // The fixed-price half of a parallel run collects loaded ads in fixedAds3 and releases one
        // latch count.
        @Override
        public void onLoaded(AdBean adBean) {
            Log.e("NEW", "固价 loaded() " + adBean.getChannelNumber() + " " + adBean.getPrice());

            // Only the first loaded ad releases the count; later ones are just added. A loaded
            // message is posted for every ad that loads.
            if (fixedAds3.isEmpty()) {
                fixedAds3.add(adBean);
                latch.countDown();
            } else {
                fixedAds3.add(adBean);
            }
            timestamps.put("22", System.currentTimeMillis());
            notifyFixedLoaded(RewardAdLoader.this, uiHandler, 1, adBean);
        }

        @Override
        public void onCached(AdBean adBean) {
            notifyFixedCached(RewardAdLoader.this, uiHandler, 2, adBean);
        }

        @Override
        public void onShow(AdBean adBean) {
            notifyFixedShow(RewardAdLoader.this, uiHandler, 3, adBean);
        }

        @Override
        public void onExpose(AdBean adBean) {
            adBean.setIsExpose(1);
            try {
                if (adBean.getStatusMap() != null) {
                    timestamps.put("22", adBean.getStatusMap().get("22"));
                }
            } catch (Exception e) {
            }
            timestamps.put("2", System.currentTimeMillis());
            RewardReporter.report(1, adUnitId, new AdResult(adBean));
            //汇总上报竞价结果和固价结果
            if (!TextUtils.isEmpty(orderId)) {
                // Parallel runs report bidAds, the first bid batch, where the other modes report
                // bidResults.
                RewardReporter.reportUnifyRequest(orderId, appId, bidAds, strategyAds, timestamps,true);
            }
            notifyFixedExpose(RewardAdLoader.this, uiHandler, 4, adBean);
        }

        @Override
        public void onReward(AdBean adBean) {
            RewardReporter.report(3, adUnitId, new AdResult(adBean));
            notifyFixedReward(RewardAdLoader.this, uiHandler, 5, adBean);
        }

        @Override
        public void onClick(AdBean adBean) {
            RewardReporter.report(4, adUnitId, new AdResult(adBean));
            notifyFixedClick(RewardAdLoader.this, uiHandler, 6, adBean);
        }

        @Override
        public void onBiddingSuccess(List<ChannelEntry> fillingAds) {

        }

        @Override
        public void onComplete(AdBean adBean) {
            notifyFixedComplete(RewardAdLoader.this, uiHandler, 7, adBean);
        }

        @Override
        public void onClose(AdBean adBean) {
            // Clears bidResults and strategyAds before the caller's close; the parallel lists stay
            // until the next parallel run.
            clearResults();
            notifyFixedClose(RewardAdLoader.this, uiHandler, 8, adBean);
        }

        @Override
        public void onError(String requestId, int code, String info) {
            // This form only sends the summary and logs; the latch is released by the timeout and
            // list forms.
            if (!TextUtils.isEmpty(orderId)) {
                RewardReporter.reportUnifyRequest(orderId, appId, bidAds, strategyAds, timestamps,true);
            }
            Log.e("NEW", "固价 ERROR" + info);
        }

        @Override
        public void onTimeOut(String requestId, int code, String info) {
            // Releases the fixed count on timeout only if no ad has loaded, since a load would
            // already have released it.
            if (fixedAds3.isEmpty()) {
                latch.countDown();
            }
            if (!TextUtils.isEmpty(orderId)) {
                RewardReporter.reportUnifyRequest(orderId, appId, bidAds, strategyAds, timestamps,true);
            }
        }

        @Override
        public void onError(String requestId, int code, String info, List<AdBean> adBeans) {
            Log.e("NEW", "固价 全Error " + adBeans.size());
            // Same release rule for the list form; adBeans must be non-null for the log line
            // above.
            if (fixedAds3.isEmpty()) {
                latch.countDown();
            }
            if (!TextUtils.isEmpty(orderId)) {
                RewardReporter.reportUnifyRequest(orderId, appId, bidAds, strategyAds, timestamps,true);
            }
        }

        @Override
        public void onRequest(AdBean adBean) {
            Log.e("NEW", "固价 request() " + adBean.getChannelNumber());
        }
    };
    /**
     * Listener for the bidding half of a parallel run; it keeps the first bid batch in bidAds and
     * releases one latch count.
     */
    public final RewardAdListener bidListener = new RewardAdListener() {

        @Override
        public void onLoaded(AdBean adBean) {
            // Only the time is stored; showBestAd decides later whether a bid is shown.
            timestamps.put("22", System.currentTimeMillis());
        }

        @Override
        public void onCached(AdBean adBean) {
            notifyBidCached(RewardAdLoader.this, uiHandler, 2, adBean);
        }

        @Override
        public void onShow(AdBean adBean) {
            notifyBidShow(RewardAdLoader.this, uiHandler, 3, adBean);
        }

        @Override
        public void onExpose(AdBean adBean) {
            adBean.setIsExpose(1);
            try {
                if (adBean.getStatusMap() != null) {
                    timestamps.put("22", adBean.getStatusMap().get("22"));
                }
            } catch (Exception e) {
            }
            timestamps.put("2", System.currentTimeMillis());
            // Bid exposure and summary both use bidAds and the true flag, as biddingListener does
            // with bidResults.
            RewardReporter.reportBidExposure(orderId, appId, bidAds, timestamps,true);
            if (!TextUtils.isEmpty(orderId)) {
                RewardReporter.reportUnifyRequest(orderId, appId, bidAds, strategyAds, timestamps,true);
            }
            notifyBidExpose(RewardAdLoader.this, uiHandler, 4, adBean);
        }

        @Override
        public void onReward(AdBean adBean) {
            RewardReporter.report(3, adUnitId, new AdResult(adBean));
            notifyBidReward(RewardAdLoader.this, uiHandler, 5, adBean);
        }

        @Override
        public void onClick(AdBean adBean) {
            RewardReporter.report(4, adUnitId, new AdResult(adBean));
            notifyBidClick(RewardAdLoader.this, uiHandler, 6, adBean);
        }

        @Override
        public void onComplete(AdBean adBean) {
            notifyBidComplete(RewardAdLoader.this, uiHandler, 7, adBean);
        }

        @Override
        public void onClose(AdBean adBean) {
            clearResults();
            notifyBidClose(RewardAdLoader.this, uiHandler, 8, adBean);

        }

        @Override
        public void onError(String requestId, int code, String info) {
            Log.e("NEW", "竟价 Error =" + info);
            // The three-argument error only reports the bid outcome; the latch is released by the
            // timeout and list forms.
            RewardReporter.reportBidExposure(orderId, appId, bidAds, timestamps,false);
        }

        @Override
        public void onTimeOut(String requestId, int code, String info) {
            // Releases the bidding count only if no batch has arrived yet.
            if (bidAds.isEmpty()) {
                latch.countDown();
            }
            RewardReporter.reportBidExposure(orderId, appId, bidAds, timestamps,false);
        }

        @Override
        public void onError(String requestId, int code, String info, List<AdBean> adBeans) {
            Log.e("NEW", "竟价 全Error=" + adBeans.size());
            if (bidAds.isEmpty()) {
                latch.countDown();
            }
            RewardReporter.reportBidExposure(orderId, appId, bidAds, timestamps,false);
        }

        @Override
        public void onRequest(AdBean adBean) {
            Log.e("NEW", "竟价 onRequest " + adBean.getChannelNumber());
        }

        @Override
        public void onBiddingSuccess(List<ChannelEntry> ads) {
            Log.e("NEW", "竟价 onBiddingSuccess =" + ads.size());
            // Only the first batch is kept and counted; later batches are dropped. The batch is
            // not sorted here; showBestAd sorts it.
            if (bidAds.isEmpty()) {
                bidAds.addAll(ads);
                latch.countDown();
            }
        }
    };

//============================广告并发策略 End=====================================


    private synchronized void requestReward() {
        // Every callback below stores requestId before handing off, so the reports and errors that
        // follow carry the server's id.
        RewardReporter.request(activity, adUnitId, appId, loadOptions.isLoad(), new ResponseCallback<RewardRequestResponse>() {
            /**
             * 服务端发生错误
             * @param requestId
             * @param errorCode
             * @param msg
             */
            @Override
            public void onError(String requestId, int errorCode, String msg) {
                RewardAdLoader.this.requestId = requestId;
                // Server errors and timeouts go to strategyListener, which also tries the bid
                // fallback; with no bid results held, the caller gets code 9.
                strategyListener.onError(requestId, errorCode, msg);
            }

            @Override
            public void onTimeOut(String requestId, int errorCode, String msg) {
                RewardAdLoader.this.requestId = requestId;
                strategyListener.onTimeOut(requestId, errorCode, msg);
            }

            @Override
            public void onSuccess(String requestId, RewardRequestResponse localResponse, String msg) {
                // The reply is stored in the field first because loadStrategyAds and the later
                // start methods read the field, not only the argument.
                response = localResponse;
                RewardAdLoader.this.requestId = requestId;
                //广告加载

                loadStrategyAds(requestId
                        , response
                        , msg
                        , activity
                        , null
                        , strategyListener);
            }

            /**
             * protobuf数据返回
             * @param requestId
             * @param data
             * @param msg
             */
            @Override
            public void onSuccess(String requestId, byte[] data, String msg) {
                try {
                    // The protobuf payload is decoded into a Reward.Data and converted to the same
                    // response type as the plain reply, so both paths continue through
                    // loadStrategyAds.
                    Reward.Data rewardData = Reward.Data.parseFrom(data);
                    response = RewardRequestResponse.DataFormProtobufData(rewardData);
                    RewardAdLoader.this.requestId = requestId;
                    LogUtils.debug("", response.toString());
                    //广告加载
                    loadStrategyAds(requestId
                            , response
                            , msg
                            , activity
                            , container
                            , strategyListener);
                } catch (InvalidProtocolBufferException e) {
                    // A payload that cannot be decoded is reported to the caller as error 145
                    // through strategyListener.
                    e.printStackTrace();
                    strategyListener.onError(requestId, 145, e.getMessage());
                }

            }
        });
    }

    /**
     * 请求成功后按运行方式加载广告
     *
     * @param requestId
     * @param response
     * @param msg
     * @param activity
     * @param parent
     * @param callback
     */
    private void loadStrategyAds(final String requestId
            , final RewardRequestResponse response
            , final String msg
            , final Activity activity
            , final ViewGroup parent
            , final RewardAdListener callback) {

        // A missing reply object gives error 107 through the callback.
        if (response == null) {
            if (callback != null)
                callback.onError(requestId, 107, "ad load error");
            return;
        }


        // Stored before any ads are built, since buildAds copies it into every AdBean.
        orderId = response.getOrderId();
        //请求完成，加载广告数据
        if ((response.getBidArr() == null || response.getBidArr().size() == 0)
                && (response.getStrategyArr() == null || response.getStrategyArr().size() == 0)) {
            // Error 110 when the reply has neither bid nor fixed-price entries; a null array
            // counts as empty.
            if (callback != null)
                callback.onError(requestId, 110, "strategy data empty");
        } else {
            timestamps.put("1", System.currentTimeMillis());
            //构建固价数据
            if (this.response.getStrategyArr() != null && this.response.getStrategyArr().size() > 0) {
                // Built from this.response, which requestReward has already set to the same object
                // as the argument.
                this.strategyAds = buildAds(requestId, RunWayType.RUN_WAY_GLOBAL.runWay, this.response.getStrategyArr());
            }

            // Run way dispatch: ALL with bid entries runs both sides in parallel, and ALL without
            // them runs fixed-price only. BIDDING runs bids first, and every other value, COVER
            // included, runs the fixed-price list.
            if (response.getRunWay() == RunWayType.RUN_WAY_ALL.runWay) {
                if (this.response.getBidArr() != null && this.response.getBidArr().size() > 0) {
                    //并发策略执行
                    this.biddingAds = buildAds(requestId, RunWayType.RUN_WAY_BIDDING.runWay, this.response.getBidArr());
                    startParallelLoad();
                } else {
                    //无竞价数据，那就只走固价
                    startStrategyLoad();
                }
            } else if (response.getRunWay() == RunWayType.RUN_WAY_BIDDING.runWay) {
                //竞价执行
                startBidding();
            } else {
                //默认走固价
                startStrategyLoad();
            }

        }

    }

    /**
     * 执行竞价
     */
    private void startBidding() {
        // Bid entries become AdBeans with price -1 and go to the AdStrategyRunner singleton with
        // the bid timeout; without entries the fixed-price list runs instead.
        if (response.getBidArr() != null && response.getBidArr().size() > 0) {
            List<AdBean> testData = buildAds(requestId, RunWayType.RUN_WAY_BIDDING.runWay, response.getBidArr());
            StrategyParam strategyParam = new StrategyParam();
            strategyParam.setRequestId(requestId);
            strategyParam.setStrategyWay(response.getStrategyIdentifier());
            strategyParam.setStrategyExecNum(response.getParallelNumber());
            strategyParam.setFillingStrategy(response.getFillingStrategy());
            strategyParam.setStrategySerialPushParallelTimeOut(response.getBidTimeOut());

            AdStrategyRunner.getInstance().setStrategy(strategyParam)
                    .setParam(activity,
                            container,
                            testData,
                            "rewardAd",
                            biddingListener)
                    .exec();
        } else {
            startStrategyLoad();
        }
    }


    /**
     * Returns this so it can be chained before handler.
     */
    public RewardAdLoader setOptions(LoadConfig options) {
        this.loadOptions = options;
        return this;
    }

    /**
     * 重置竞价结果和固价数据
     */
    private void clearResults() {
        // Only the bid ranking and the fixed-price list are dropped; the parallel lists,
        // biddingAds and response stay.
        if (bidResults != null) {
            bidResults = null;
        }
        if (strategyAds != null) {
            strategyAds = null;
        }
    }

    /**
     * Needs a reply, so call it only after a load has received one. In parallel mode the best
     * collected result is shown. Otherwise a winning bid is shown through showBidAdsNow, and the
     * fixed-price ad is shown only if no such bid exists.
     */
    public boolean show() {
        if(response.getRunWay()==RunWayType.RUN_WAY_ALL.runWay){
            if (biddingAds!=null&&biddingAds.size()>0){
                showBestAd();
                return true;
            }
        }
        // With show true, showBidAdsNow posts code 1 only when isLoad() is false, and binds entry
        // 0 as winner.
        if (!showBidAdsNow(true)) {
            return fixedLoader.show();
        }
        return true;
    }

    private void startStrategyLoad() {
        // With no fixed-price data nothing is started and the fixed-price side fails with 110.
        if (response.getStrategyArr() == null || response.getStrategyArr().size() <= 0) {
            strategyListener.onError(requestId, 110, "strategy data empty");
            return;
        }

        /**
         * 广告策略分发执行
         */
        StrategyParam strategyParam = new StrategyParam();
        strategyParam.setRequestId(requestId);
        // The COVER run way is passed through as the strategy way; any other run way uses the
        // server's strategy identifier. The global timeout applies here, while bidding runs use
        // the bid timeout.
        strategyParam.setStrategyWay(response.getRunWay() == RunWayType.RUN_WAY_COVER.runWay ? RunWayType.RUN_WAY_COVER.runWay : response.getStrategyIdentifier());
        strategyParam.setStrategyExecNum(response.getParallelNumber());
        strategyParam.setFillingStrategy(response.getFillingStrategy());
        strategyParam.setStrategySerialPushParallelTimeOut(response.getGlobalTimeOut());

        fixedLoader.setStrategy(strategyParam)
                .setParam(activity,
                        container,
                        strategyAds,
                        "rewardAd",
                        strategyListener)
                .exec();
    }


    /**
     * Returns true when a bid with positive top ecpm is held and has been handled, so callers stop
     * their own path. Code 1 is posted unless show is true while isLoad() is true. With show true
     * entry 0 is bound as winner; with show false every entry is bound with false. Example: ecpms
     * 400 and 250 with show true give (true, 400, 250) and (false, 400, 250).
     */
    private boolean showBidAdsNow(boolean show) {
        if (bidResults != null && bidResults.size() > 0 && bidResults.get(0).getEcpm() > 0) {
            if (!show || !loadOptions.isLoad()) {
                sendMessage(uiHandler, 1, bidResults.get(0).getAdBean());
            }
            for (int i = 0; i < bidResults.size(); i++) {
                BidChannel channel = (BidChannel) bidResults.get(i).getChannel();
                if (channel != null) {
                    if (show) {
                        ((BidChannel) bidResults.get(i).getChannel()).bindingShow(i == 0, bidResults.get(0).getEcpm(), bidResults.size() > 1 ? bidResults.get(1).getEcpm() : 0);
                    } else {
                        ((BidChannel) bidResults.get(i).getChannel()).bindingShow(false, bidResults.get(0).getEcpm(), bidResults.size() > 1 ? bidResults.get(1).getEcpm() : 0);
                    }
                }
            }
            return true;
        }
        return false;
    }

    //包装广告数据,既有固价 也有竞价
    private List<AdBean> buildAds(String requestId, int action, List<RewardRequestResponse.StrategyArrDTO> list) {
        // One AdBean per server entry, in the server's order; both the bid and fixed-price arrays
        // go through here.
        List<AdBean> ret = new ArrayList<>();
        int len = list.size();
        for (int i = 0; i < len; i++) {
            RewardRequestResponse.StrategyArrDTO info = list.get(i);
            AdBean adBean = new AdBean(requestId, info.getChannelIdentifier(), info.getChannelIdentifier(), "", info.getSecretKey(), info.getThirdAppId(), info.getThirdAdsId(), orderId, 5000L, info.getAppId(), info.getAdsId(), info.getThirdUnitId());
            // Preload is off whenever isLoad() is false; otherwise it follows the reply's preload
            // flag and is on only when that flag equals 1. startParallelLoad later forces it on
            // for both lists.
            if (loadOptions!=null&&!loadOptions.isLoad()){
                adBean.setCanPreload(false);
            }else {
                adBean.setCanPreload(response.getIsPreload() == 1);
            }
            // User id and extra info come from the base class and are copied only when non-empty.
            if (!TextUtils.isEmpty(getUserId()))
                adBean.setUserId(getUserId());
            if (!TextUtils.isEmpty(getExtraInfo()))
                adBean.setExtraInfo(getExtraInfo());
            // Bid ads get -1 as price since their value comes from the bid; fixed-price ads take
            // the server's ad price, which filterStrategyAds and filterFixedAbove compare against
            // ecpm.
            if (action == RunWayType.RUN_WAY_BIDDING.runWay) {
                adBean.setPrice(-1);    //竞价
            } else {
                adBean.setPrice(info.getAdPrice());
            }
            adBean.setBiding(action);
            // Each bean records its build time as a string of milliseconds.
            adBean.setExposeWaitStart(String.valueOf(System.currentTimeMillis()));
            ret.add(adBean);
        }

        return ret;
    }

    //筛选价格高于竞价ecpm的固价广告
    private List<AdBean> filterStrategyAds(String requestId, int ecpm) {
        // Returns a new list, empty rather than null when nothing qualifies; only prices strictly
        // greater than ecpm pass.
        List<AdBean> ret = new ArrayList<>();

        if (strategyAds != null && strategyAds.size() > 0) {
            int len = strategyAds.size();
            for (int i = 0; i < len; i++) {
                AdBean adBean = strategyAds.get(i);
                if (adBean.getPrice() > ecpm) {
                    ret.add(adBean);
                    Log.d("gj", "time:" + adBean.getPrice());
                }
            }
        }

        return ret;
    }

    private void runBiddingExec(List<AdBean> list) {
        // Builds the same strategy parameters as startStrategyLoad but runs only the given list,
        // the fixed-price ads that beat the top bid, with strategyListener.
        StrategyParam strategyParam = new StrategyParam();
        strategyParam.setRequestId(requestId);
        strategyParam.setStrategyWay(response.getRunWay() == RunWayType.RUN_WAY_COVER.runWay ? RunWayType.RUN_WAY_COVER.runWay : response.getStrategyIdentifier());
        strategyParam.setStrategyExecNum(response.getParallelNumber());
        strategyParam.setFillingStrategy(response.getFillingStrategy());
        strategyParam.setStrategySerialPushParallelTimeOut(response.getGlobalTimeOut());

        fixedLoader.setStrategy(strategyParam)
                .setParam(activity,
                        container,
                        list,
                        "rewardAd",
                        strategyListener)
                .exec();
    }

    private synchronized void onBiddingDone(boolean execed) {
    }
//============================广告并发执行 Start=====================================

    public static CountDownLatch getLatch(RewardAdLoader rewardAdLoader) {
        // Static accessor used by the waiting thread in startParallelLoad.
        return rewardAdLoader.latch;
    }

    /**
     * 并发策略
     */
    private void startParallelLoad() {
        // Fresh lists for each parallel run, so the listeners' empty checks only see the first
        // results of this run.
        fixedAds3 = new ArrayList<>();
        bidAds = new ArrayList<>();
        // Two counts, one for each side of the parallel run. The fixed-price side releases one at
        // once when there is no fixed data, on its first loaded ad, or on timeout or all-failed
        // while nothing has loaded. The bidding
        // side releases one on its first bid batch, or on timeout or all-failed while no batch
        // arrived. The thread below goes on only after both sides have reported once.
        latch = new CountDownLatch(2);
        //固价逻辑
        if (strategyAds != null && !strategyAds.isEmpty()) {
            // Preload is forced on for every fixed-price ad in parallel mode, overriding the
            // choice made by buildAds.
            for (AdBean adBean : strategyAds) {
                adBean.setCanPreload(true);
            }
            StrategyParam strategyParam = new StrategyParam();
            strategyParam.setRequestId(requestId);
            strategyParam.setStrategyWay(response.getRunWay() == RunWayType.RUN_WAY_COVER.runWay ? RunWayType.RUN_WAY_COVER.runWay : response.getStrategyIdentifier());
            strategyParam.setStrategyExecNum(response.getParallelNumber());
            strategyParam.setFillingStrategy(response.getFillingStrategy());
            strategyParam.setStrategySerialPushParallelTimeOut(response.getGlobalTimeOut());
            fixedLoader.setStrategy(strategyParam)
                    .setParam(activity,
                            container,
                            strategyAds,
                            "rewardAd",
                            fixedListener)
                    .exec();
        } else {
            latch.countDown();
        }
        //竞价逻辑
        if (!biddingAds.isEmpty()) {
            // loadStrategyAds enters this method only with bid entries, so this branch runs and
            // bidListener can release its count.
            for (AdBean adBean : biddingAds) {
                adBean.setCanPreload(true);
            }

            StrategyParam strategyParam = new StrategyParam();
            strategyParam.setRequestId(requestId);
            strategyParam.setStrategyWay(response.getStrategyIdentifier());
            strategyParam.setStrategyExecNum(response.getParallelNumber());
            strategyParam.setFillingStrategy(response.getFillingStrategy());
            strategyParam.setStrategySerialPushParallelTimeOut(response.getBidTimeOut());

            AdStrategyRunner.getInstance().setStrategy(strategyParam)
                    .setParam(activity,
                            container,
                            biddingAds,
                            "rewardAd",
                            bidListener)
                    .exec();
        }


        //等待固价与竞价各自的首个结果，再在主线程选择展示
        HandlerThread thread = new HandlerThread("激励并发策略");
        // await blocks, so the wait runs on its own HandlerThread rather than the main thread,
        // started by the empty message. Once both counts are released and isLoad() is false,
        // showBestAd runs on the activity's UI thread. quitSafely in finally ends the thread
        // whether the wait finished or was interrupted.
        thread.start();
        new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                try {
                    getLatch(RewardAdLoader.this).await();
                    // When isLoad() is true nothing is shown here; the results stay in bidAds and
                    // fixedAds3 until show() calls showBestAd.
                    if (!loadOptions.isLoad()) {
                        getActivity(RewardAdLoader.this).runOnUiThread(() -> showBest(RewardAdLoader.this));
                    }
                } catch (InterruptedException e) {
                } finally {
                    thread.quitSafely();
                }
            }


        }.sendEmptyMessage(1);
    }

    /**
     * Static entry used by the lambda posted to the UI thread.
     */
    public static void showBest(RewardAdLoader rewardAdLoader) {
        rewardAdLoader.showBestAd();
    }

    private void showBestAd() {
        // Without any bid, a fixed-price ad is shown through fixedLoader if at least one loaded;
        // with neither, nothing is shown and only a log line is written.
        if (bidAds == null || bidAds.isEmpty()) {
            if (!fixedAds3.isEmpty()) {
                fixedLoader.show();
            } else {
                //都加载失败
                Log.e("NEW", "固价&竟价并行执行，都加载失败，无展示广告");
            }
        } else {
            //有价格高于竞价的固价广告时展示固价
            Collections.sort(bidAds);
            // A loaded fixed-price ad wins only when its price is strictly above the top bid.
            // Example: with bids of 400 and 250 and a loaded fixed ad at 300, the bid is shown
            // through bindingShow(true, 400, 250); a fixed ad at 450 would be shown through
            // fixedLoader instead.
            List<AdBean> adBeans = filterFixedAbove(bidAds.get(0).getEcpm());
            if (adBeans == null || adBeans.isEmpty()) {
                //没有更高的固价，展示竞价
                for (int i = 0; i < bidAds.size(); i++) {
                    // Only the first entry with a channel is bound, then the loop stops; if entry
                    // 0 has none, the entry used gets false as its first argument.
                    BidChannel channel = (BidChannel) bidAds.get(i).getChannel();
                    if (channel != null) {
                        channel.bindingShow(i == 0, bidAds.get(0).getEcpm(), bidAds.size() > 1 ? bidAds.get(1).getEcpm() : 0);
                        break;
                    }
                }
            } else {
                fixedLoader.show();
            }

        }
    }


    /**
     * Logs and shows as a long Toast a summary of the last parallel run: fixed-price ads tried and
     * loaded, bids tried and received, and which side wins by the same rule as showBestAd. It
     * needs all four lists non-null, so it works only after startParallelLoad, and it sorts bidAds
     * in place.
     */
    private void logAllResults() {
        StringBuilder sb = new StringBuilder();

        Log.e("NEW", "加载的固价");
        sb.append("加载的固价:");
        sb.append("\n");
        for (AdBean adBean : strategyAds) {
            Log.e("NEW", adBean.getChannelNumber() + "=" + adBean.getPrice());
            sb.append(adBean.getChannelNumber() + "=" + adBean.getPrice() + "\n");
        }
        Log.e("NEW", "------------------------------------");
        Log.e("NEW", "成功的固价");
        sb.append("成功的固价:");
        sb.append("\n");
        for (AdBean adBean : fixedAds3) {
            Log.e("NEW", adBean.getChannelNumber() + "=" + adBean.getPrice());
            sb.append(adBean.getChannelNumber() + "=" + adBean.getPrice() + "\n");
        }
        Log.e("NEW", "------------------------------------");
        Log.e("NEW", "加载的竟价");
        sb.append("加载的竟价:");
        sb.append("\n");
        for (AdBean adBean : biddingAds) {
            Log.e("NEW", adBean.getChannelNumber() + "=" + adBean.getPrice());
            sb.append(adBean.getChannelNumber() + "=" + adBean.getPrice() + "\n");
        }
        Log.e("NEW", "------------------------------------");
        Log.e("NEW", "成功的竟价");
        sb.append("成功的竟价:");
        sb.append("\n");
        for (ChannelEntry adBean : bidAds) {
            Log.e("NEW", adBean.getAdBean().getChannelNumber() + "=" + adBean.getEcpm());
            sb.append(adBean.getAdBean().getChannelNumber() + "=" + adBean.getEcpm());
        }

        if (!bidAds.isEmpty()) {
            Collections.sort(bidAds);
            Log.e("NEW", "------------------------------------");
            List<AdBean> adBeans = filterFixedAbove(bidAds.get(0).getEcpm());
            if (!adBeans.isEmpty()) {
                Log.e("NEW", "比价胜出的的固价（执行）");
                sb.append("比价胜出的的固价（执行）:");
                sb.append("\n");
                for (AdBean adBean : adBeans) {
                    Log.e("NEW", adBean.getChannelNumber() + "=" + adBean.getPrice());
                    sb.append(adBean.getChannelNumber() + "=" + adBean.getPrice() + "\n");
                }
                Log.e("NEW", "------------------------------------");
            } else {
                Log.e("NEW", "------------------------------------");
                Log.e("NEW", "比价胜出的的竟价（执行）");
                sb.append("比价胜出的的竟价（执行）:");
                sb.append("\n");
                Log.e("NEW", bidAds.get(0).getAdBean().getChannelNumber() + "=" + bidAds.get(0).getEcpm());
                sb.append(bidAds.get(0).getAdBean().getChannelNumber() + "=" + bidAds.get(0).getEcpm() + "\n");
                Log.e("NEW", "------------------------------------");
            }
        } else {
            if (!fixedAds3.isEmpty()) {
                Log.e("NEW", "------------------------------------");
                Log.e("NEW", "无加载成功的竟价，执行成功固价");
                sb.append("无加载成功的竟价，执行成功固价:");
                sb.append("\n");
                for (AdBean adBean : fixedAds3) {
                    Log.e("NEW", adBean.getChannelNumber() + "=" + adBean.getPrice());
                    sb.append(adBean.getChannelNumber() + "=" + adBean.getPrice() + "\n");
                }
            }
        }
        Toast.makeText(activity, sb.toString(), Toast.LENGTH_LONG).show();
    }


    /**
     * 筛选价格高于竞价的已加载固价广告
     *
     * @param bidPrice
     */
    private List<AdBean> filterFixedAbove(int bidPrice) {
        // Same strict rule as filterStrategyAds, applied to the fixed-price ads that actually
        // loaded; fixedAds3 must be non-null.
        List<AdBean> ret = new ArrayList<>();
        if (!fixedAds3.isEmpty()) {
            int len = fixedAds3.size();
            for (int i = 0; i < len; i++) {
                AdBean adBean = fixedAds3.get(i);
                if (adBean.getPrice() > bidPrice) {
                    ret.add(adBean);
                }
            }
        }
        return ret;
    }
//============================广告并发执行 End=====================================


    public static void notifyFixedComplete(RewardAdLoader adLoader, Handler uiHandler, int what, Object obj) {
        adLoader.sendMessage(uiHandler, what, obj);
    }

    public static void notifyFixedClose(RewardAdLoader adLoader, Handler uiHandler, int what, Object obj) {
        adLoader.sendMessage(uiHandler, what, obj);
    }

    public static void notifyBidCached(RewardAdLoader adLoader, Handler uiHandler, int what, Object obj) {
        adLoader.sendMessage(uiHandler, what, obj);
    }

    public static void notifyBidShow(RewardAdLoader adLoader, Handler uiHandler, int what, Object obj) {
        adLoader.sendMessage(uiHandler, what, obj);
    }

    public static void notifyBidExpose(RewardAdLoader adLoader, Handler uiHandler, int what, Object obj) {
        adLoader.sendMessage(uiHandler, what, obj);
    }

    public static void notifyBidReward(RewardAdLoader adLoader, Handler uiHandler, int what, Object obj) {
        adLoader.sendMessage(uiHandler, what, obj);
    }

    public static void notifyBidClick(RewardAdLoader adLoader, Handler uiHandler, int what, Object obj) {
        adLoader.sendMessage(uiHandler, what, obj);
    }

    public static void notifyBidComplete(RewardAdLoader adLoader, Handler uiHandler, int what, Object obj) {
        adLoader.sendMessage(uiHandler, what, obj);
    }

    public static void notifyBidClose(RewardAdLoader adLoader, Handler uiHandler, int what, Object obj) {
        adLoader.sendMessage(uiHandler, what, obj);
    }

    public static void notifyFixedLoaded(RewardAdLoader adLoader, Handler uiHandler, int what, Object obj) {
        adLoader.sendMessage(uiHandler, what, obj);
    }

    public static void notifyFixedCached(RewardAdLoader adLoader, Handler uiHandler, int what, Object obj) {
        adLoader.sendMessage(uiHandler, what, obj);
    }

    public static void notifyFixedShow(RewardAdLoader adLoader, Handler uiHandler, int what, Object obj) {
        adLoader.sendMessage(uiHandler, what, obj);
    }

    public static void notifyFixedExpose(RewardAdLoader adLoader, Handler uiHandler, int what, Object obj) {
        adLoader.sendMessage(uiHandler, what, obj);
    }

    public static void notifyFixedReward(RewardAdLoader adLoader, Handler uiHandler, int what, Object obj) {
        adLoader.sendMessage(uiHandler, what, obj);
    }

    public static void notifyFixedClick(RewardAdLoader adLoader, Handler uiHandler, int what, Object obj) {
        adLoader.sendMessage(uiHandler, what, obj);
    }


    /**
     * Creates the shared loader on first call; uiHandler binds to the looper of the thread that
     * makes this first call.
     */
    public static RewardAdLoader getInstance() {
        if (instance == null) {
            instance = new RewardAdLoader();
        }
        return instance;
    }

    public static boolean isExposed(RewardAdLoader rewardAdLoader) {
        return rewardAdLoader.exposed;
    }

    /**
     * Returns its argument so callers can use the assignment inline.
     */
    public static boolean setExposed(RewardAdLoader rewardAdLoader, boolean exposed) {
        rewardAdLoader.exposed = exposed;
        return exposed;
    }

    public static FnRewardAdListener getListener(RewardAdLoader rewardAdLoader) {
        return rewardAdLoader.listener;
    }

    /**
     * Each notify helper forwards to sendMessage from the base class; the name only marks which
     * listener posted, and the what value picks the uiHandler case.
     */
    public static void notifyLoaded(RewardAdLoader adLoader, Handler uiHandler, int what, Object obj) {
        adLoader.sendMessage(uiHandler, what, obj);
    }

    public static void notifyCached(RewardAdLoader adLoader, Handler uiHandler, int what, Object obj) {
        adLoader.sendMessage(uiHandler, what, obj);
    }

    public static void notifyShow(RewardAdLoader adLoader, Handler uiHandler, int what, Object obj) {
        adLoader.sendMessage(uiHandler, what, obj);
    }

    public static void notifyExpose(RewardAdLoader adLoader, Handler uiHandler, int what, Object obj) {
        adLoader.sendMessage(uiHandler, what, obj);
    }

    public static void notifyReward(RewardAdLoader adLoader, Handler uiHandler, int what, Object obj) {
        adLoader.sendMessage(uiHandler, what, obj);
    }

    public static void notifyClick(RewardAdLoader adLoader, Handler uiHandler, int what, Object obj) {
        adLoader.sendMessage(uiHandler, what, obj);
    }

    public static void notifyComplete(RewardAdLoader adLoader, Handler uiHandler, int what, Object obj) {
        adLoader.sendMessage(uiHandler, what, obj);
    }

    public static void notifyClose(RewardAdLoader adLoader, Handler uiHandler, int what, Object obj) {
        adLoader.sendMessage(uiHandler, what, obj);
    }

    public static void notifyTimeOut(RewardAdLoader adLoader, Handler uiHandler, int what, Object obj) {
        adLoader.sendMessage(uiHandler, what, obj);
    }

    public static void notifyError(RewardAdLoader adLoader, Handler uiHandler, int what, Object obj) {
        adLoader.sendMessage(uiHandler, what, obj);
    }

    public static void notifyErrorList(RewardAdLoader adLoader, Handler uiHandler, int what, Object obj) {
        adLoader.sendMessage(uiHandler, what, obj);
    }

    public static void notifyBiddingCached(RewardAdLoader adLoader, Handler uiHandler, int what, Object obj) {
        adLoader.sendMessage(uiHandler, what, obj);
    }

    public static void notifyBiddingShow(RewardAdLoader adLoader, Handler uiHandler, int what, Object obj) {
        adLoader.sendMessage(uiHandler, what, obj);
    }

    public static void notifyBiddingExpose(RewardAdLoader adLoader, Handler uiHandler, int what, Object obj) {
        adLoader.sendMessage(uiHandler, what, obj);
    }

    public static void notifyBiddingReward(RewardAdLoader adLoader, Handler uiHandler, int what, Object obj) {
        adLoader.sendMessage(uiHandler, what, obj);
    }

    public static void notifyBiddingClick(RewardAdLoader adLoader, Handler uiHandler, int what, Object obj) {
        adLoader.sendMessage(uiHandler, what, obj);
    }

    public static void notifyBiddingComplete(RewardAdLoader adLoader, Handler uiHandler, int what, Object obj) {
        adLoader.sendMessage(uiHandler, what, obj);
    }

    public static void notifyBiddingClose(RewardAdLoader adLoader, Handler uiHandler, int what, Object obj) {
        adLoader.sendMessage(uiHandler, what, obj);
    }

    public static void notifyBiddingError(RewardAdLoader adLoader, Handler uiHandler, int what, Object obj) {
        adLoader.sendMessage(uiHandler, what, obj);
    }

    public static void notifyBiddingLoaded(RewardAdLoader adLoader, Handler uiHandler, int what, Object obj) {
        adLoader.sendMessage(uiHandler, what, obj);
    }

    /**
     * Returns its argument, like setExposed.
     */
    public static RewardRequestResponse setResponse(RewardAdLoader adLoader, RewardRequestResponse setResponse) {
         adLoader.response = setResponse;
        return setResponse;
    }

    public static Activity getActivity(RewardAdLoader rewardAdLoader) {
        return rewardAdLoader.activity;
    }

    public static ViewGroup getContainer(RewardAdLoader rewardAdLoader) {
        return rewardAdLoader.container;
    }

    /**
     * Forwards to the private loadStrategyAds; getResponse should be the stored reply, since that
     * method also builds lists from the field.
     */
    public static void loadStrategyAds(RewardAdLoader adLoader, String requestId, RewardRequestResponse getResponse, String msg, Activity activity, ViewGroup parent, RewardAdListener adListener) {
        adLoader.loadStrategyAds(requestId, getResponse, msg, activity, parent, adListener);
    }

    public static String getAdUnitId(RewardAdLoader rewardAdLoader) {
        return rewardAdLoader.adUnitId;
    }

    /**
     * Replaces the bid ranking used by showBidAdsNow and the reports; the list is stored as given,
     * without sorting, and entry 0 is treated as the winner.
     */
    public static List setBidResults(RewardAdLoader adLoader, List bidAds) {
        adLoader.bidResults = bidAds;
        return bidAds;
    }

    public static String getRequestId(RewardAdLoader adLoader) {
        return adLoader.requestId;
    }

    /**
     * Same contract as showBidAdsNow, including the code 1 message and bindingShow calls.
     */
    public static boolean tryShowBidAds(RewardAdLoader adLoader, boolean show) {
        return adLoader.showBidAdsNow(show);
    }

    /**
     * The result holds the fixed-price ads priced strictly above totalECpm, empty when none
     * qualify.
     */
    public static List getStrategyAbove(RewardAdLoader rewardAdLoader, String requestId, int totalECpm) {
        return rewardAdLoader.filterStrategyAds( requestId,  totalECpm);
    }

    /**
     * Runs the given list with strategyListener through fixedLoader, as biddingListener does when
     * fixed-price ads beat the bid.
     */
    public static void startBiddingLoad(RewardAdLoader adLoader, List bean) {
         adLoader.runBiddingExec( bean);
    }

    public static List getStrategyAds(RewardAdLoader rewardAdLoader) {
        return rewardAdLoader.strategyAds;
    }

    public static List getBidAds(RewardAdLoader rewardAdLoader) {
        return rewardAdLoader.bidAds;
    }

    public static RewardRequestResponse getResponse(RewardAdLoader rewardAdLoader) {
        return rewardAdLoader.response;
    }

    public static String getOrderId3(RewardAdLoader rewardAdLoader) {
        return rewardAdLoader.orderId;
    }

    public static Map getTimestamps(RewardAdLoader rewardAdLoader) {
        return rewardAdLoader.timestamps;
    }

    public static LoadConfig getLoadOptions(RewardAdLoader rewardAdLoader) {
        return rewardAdLoader.loadOptions;
    }

    public static List getFixedAds(RewardAdLoader rewardAdLoader) {
        return rewardAdLoader.fixedAds3;
    }

    /**
     * Needs a reply; with no fixed-price entries it reports error 110 to strategyListener.
     */
    public static void runStrategy(RewardAdLoader rewardAdLoader) {
         rewardAdLoader.startStrategyLoad();
    }

    public static List getBidResults(RewardAdLoader rewardAdLoader) {
        return rewardAdLoader.bidResults;
    }

    public static void clearState(RewardAdLoader rewardAdLoader) {
        rewardAdLoader.clearResults();
    }

    public static String getAppId(RewardAdLoader rewardAdLoader) {
        return rewardAdLoader.appId;
    }

    /**
     * Writes the static flag shared by every loader and returns the value set.
     */
    public static boolean setLoading(boolean fff) {
        loading = fff;
        return fff;
    }

}
