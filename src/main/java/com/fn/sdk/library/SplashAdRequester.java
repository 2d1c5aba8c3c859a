/*
 * Runs one splash ad request across a list of channel beans. startLoad() keeps the beans whose
 * channel number maps to a registered SDK class and starts a thread for awaitResult(), which spins
 * on the inherited enabled and stopped flags. Each started channel's timer dispatches the SDK on a
 * cached thread pool, polls taskStateTracker on every tick for completion or error, and marks a
 * timeout when it runs out. When the loop ends, the listener receives either a timeout or the
 * accumulated failure log.
 */
package com.fn.sdk.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Tries queued channels one after another. Each bean gets its own Intervalometer, and
 * awaitResult() pops the next bean whenever stopped is false.
 */
public class SplashAdRequester extends SafeAdTask<SplashAdRequester> implements StrategyHandler<SplashAdRequester>{

    private final static String TAG = "com.fn.sdk.library.h";
    /**
     * SDK entry calls run here, off the timer and loop threads.
     */
    private ExecutorService threadPool = Executors.newCachedThreadPool();
    /**
     * Replaced for each bean; the timer callbacks and onDestroy() act on whichever timer was built
     * last.
     */
    public Intervalometer timer;
    /**
     * FIFO queue: add() appends and pop() removes the head, so channels are tried in channelList
     * order.
     */
    private LinkedList<AdBean> pendingAds = new LinkedList<>();

    private SplashAdRequester() {

    }

    /**
     * Each call returns a fresh requester, so pendingAds, timer and threadPool are not shared
     * between requests.
     */
    public static SplashAdRequester getInstance() {
        return new SplashAdRequester();
    }

    @Override
    public SplashAdRequester setContext(Activity activity) {
        this.activity = activity;
        return this;
    }

    @Override
    public SplashAdRequester setAdAction(String action) {
        // The action is stored as requestTag, which later becomes the SDK's adAction and part of
        // every taskStateTracker key.
        this.requestTag = action;
        return this;
    }

    @Override
    public SplashAdRequester setListener(AdEventListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public SplashAdRequester setChannelList(List<AdBean> channelList) {
        this.channelList = channelList;
        return this;
    }

    @Override
    public SplashAdRequester setStrategyParam(StrategyParam strategyParam) {
        this.strategyParam = strategyParam;
        return this;
    }

    @Override
    public SplashAdRequester setStrategyMap(AdCacheManager strategyMap) {
        this.strategyMap = strategyMap;
        return this;
    }

    @Override
    public SplashAdRequester setView(ViewGroup viewGroup) {
        this.view = viewGroup;
        return this;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public synchronized void startLoad() {
        // Without a tracker nothing is queued and the listener is not called; only an error is
        // logged.
        if (taskStateTracker == null) {
            LogUtils.error(new ErrorInfo(105, "Not properly initialized, the constructor must be exec super()"));
            return;
        }
        enabled = true;
        errorLog = new StringBuffer();
        // queue only the channels that have an sdk configured
        for (int i = 0; i < channelList.size(); i++) {
            AdBean cache = channelList.get(i);
            Class<?> sdk = SdkManager.sdkChannelNumberContainer.getSdk(cache.getChannelNumber());
            // For beans A, B and C where only A lacks an SDK, pendingAds ends up as [B, C].
            if (sdk == null) {
                LogUtils.error(new ErrorInfo(105, "no sdk config [" + cache.getChannelNumber() + "], continue"));
                continue;
            }
            pendingAds.add(cache);
        }
        // With nothing queued, the listener gets code 107 with the whole original list, and no
        // thread is started.
        if (pendingAds.size() == 0) {
            enabled = false;
            LogUtils.error(new ErrorInfo(107, "no ad"), true);
            if (listener != null)
                listener.onError(strategyParam.getRequestId(), 107, "no ad", channelList);
            return;
        }
        // awaitResult() runs on its own thread, so startLoad() returns and releases its lock at
        // once.
        new Thread(this::awaitResult).start();
    }

    private void awaitResult() {
            // Ends when enabled is cleared, either by the timer on completion or here once the
            // queue is empty while stopped is false.
            while (enabled) {
                if (!pendingAds.isEmpty()) {
                    if (!stopped) {
                        // markStopped() runs before startChannel(); the timer's error and timeout
                        // handlers clear stopped again.
                        markStopped();
                        startChannel(pendingAds.pop());
                    }
                } else {
                    if (!stopped) {
                        enabled = false;
                    }
                }
            }
            // A pending state after the loop is reported as timeout 141, a failed state as 107
            // with the joined error log, and any other state reports nothing here.
            if (isPending()) {
                LogUtils.error(new ErrorInfo(141, "xxxx  get ad time out"));
                if (listener != null) {
                    listener.onError(strategyParam.getRequestId(), 141, "get ad time out", channelList);
                }
            } else if (isFailed()) {
                String log = errorLog.toString();
                if (listener != null) {
                    listener.onError(strategyParam.getRequestId(), 107, log, channelList);
                }
            }
    }

    private synchronized void startChannel(AdBean bean) {
        // Timeouts of 1000 ms or less fall back to 5000: 3000 stays 3000, while 1000 and 800 both
        // become 5000.
        long timeOut = strategyParam.getStrategySerialPushParallelTimeOut() > 1000 ? strategyParam.getStrategySerialPushParallelTimeOut() : 5000;
        timer = new Intervalometer(timeOut, new IntervalListener() {
            @Override
            public void onStart() {
                LogUtils.error(TAG, String.format("[%s] channel start", bean.getChannelName()));
                LogUtils.debugLine("", String.format("[%s] channel start", bean.getChannelName()));
                // Looked up again by channel number; startLoad() queued only beans for which this
                // lookup was non-null.
                Class<?> sdk = SdkManager.sdkChannelNumberContainer.getSdk(bean.getChannelNumber());
                    threadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            // activity, requestTag and view are read when the task runs, so values
                            // set after startLoad() are used.
                            Activity activity = SplashAdRequester.this.activity;
                            String adAction = requestTag;
                            ViewGroup container = SplashAdRequester.this.view;
                            SdkEntryDispatcher.sdkEnterInstance(SplashAdRequester.this,sdk,activity,adAction,container,bean,listener);
                        }
                    });
            }

            @SuppressLint("DefaultLocale")
            @Override
            public void onPending(long millisUntilFinished) {
                // Completion stops this timer and clears enabled, so no further bean is started.
                if (taskStateTracker.getComplete(bean.getChannelName(), requestTag, bean.getThirdAppId(), bean.getThirdAdsId())) {
                    if (timer != null) {
                        timer.destroy();
                    }
                    enabled = false;
                }
                // On error the timer stops and stopped is cleared, which lets awaitResult() start
                // the next bean.
                if (taskStateTracker.isError(bean.getChannelName(), requestTag, bean.getThirdAppId(), bean.getThirdAdsId())) {
                    timer.destroy();
                    stopped = false;
                }
                // left time
                String format = String.format("wait " +
                        " Time is left [%d]ms, data %s", millisUntilFinished, bean.toString());
                LogUtils.debug(bean.getChannelName(), format);
            }

            @Override
            public void onOver() {
                LogUtils.debug(bean.getChannelName(), "end ad timeout");
                // Records the timeout against this task before clearing stopped, the same way the
                // error path does.
                taskStateTracker.setTimeOut(bean.getChannelName(), requestTag, bean.getThirdAppId(), bean.getThirdAdsId());
                if (timer != null) {
                    timer.destroy();
                }
                stopped = false;
            }
        }).run();
    }

    @Override
    public void handler() {
        startLoad();
    }

    @Override
    public void onDestroy() {
        // Stops the most recently built timer, if any channel was started.
        if(timer!=null)
        {
            timer.destroy();
        }
    }
}
