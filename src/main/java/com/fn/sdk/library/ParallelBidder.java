/*
 * Runs a parallel bid. startLoad hands every non-null channel in channelList to its own
 * AdStartTask on a cached thread pool, starts an Intervalometer watchdog, and then waits for the
 * outcome on a separate thread. The watchdog callbacks and the waiting loop share the enabled
 * flag, and whichever clears it first ends the bid. The listener then receives channelEntries
 * through onBiddingSuccess and, if isFailed reports failure, an onError carrying the collected
 * errorLog. The setters must be called before handler or startLoad, because the tasks read
 * requestTag, activity, view and listener when they are created.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 广告位调用竞价类
 * 当有拉取时调用
 * <p>
 * 当前为并行请求策略
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ParallelBidder extends SafeAdTask<ParallelBidder> implements StrategyHandler<ParallelBidder> {
    private static final String tag = "com.fn.sdk.library.f";
    public Intervalometer timer;
    // Each bidder owns its own pool, which can grow one thread for each channel task running at
    // the same time.
    public ExecutorService executor = Executors.newCachedThreadPool();

    private ParallelBidder() {
    }

    private static ParallelBidder instance;

    // Returns a new bidder on each call, so separate requests never share enabled, timer or
    // tracker state.
    public static ParallelBidder getInstance() {
        return new ParallelBidder();
    }

    @Override
    public void handler() {
        startLoad();
    }

    @Override
    public void startLoad() {
        // enabled and errorLog are reset before the tracker check. If the tracker is null, no
        // task, timer or result thread is started, and the listener hears nothing.
        enabled = true;
        errorLog = new StringBuffer();
        if (taskStateTracker == null) {
            LogUtils.error(new ErrorInfo(105, "Not properly initialized, the constructor must be exec super()"));
            return;
        }
        LogUtils.error(tag, "start bidStrategyParallel");
        if (channelList != null && channelList.size() > 0) {
            int len = channelList.size();
            for (int i = 0; i < len; i++) {
                AdBean vm = channelList.get(i);
                if (vm != null) {
                    vm.setPullLevel(1);
                    ParallelBidder self = this;
                    // vm is captured per iteration, so each runnable builds the AdStartTask for
                    // its own channel. All tasks share this bidder, taskStateTracker and listener,
                    // and task.run executes on the pool thread.
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            AdStartTask task = new AdStartTask(
                                    self, requestTag, activity, view, vm,
                                    taskStateTracker, listener
                            );
                            task.run();
                        }
                    });
                }
            }
        }

        // watch dog for the parallel strategy, 5 sec by default
        long waitMil = 5000;
        // A configured timeout replaces the default only when it is above 1000 ms. For example,
        // 3000 gives a 3000 ms watchdog, while 800 or 0 keeps 5000.
        if (strategyParam.getStrategySerialPushParallelTimeOut() > 1000) {
            waitMil = strategyParam.getStrategySerialPushParallelTimeOut();
        }
        timer = new Intervalometer(waitMil, new IntervalListener() {
            @Override
            public void onOver() {
                // Clearing enabled on expiry is what lets awaitBidResults stop polling and report.
                enabled = false;
                if (timer != null) timer.destroy();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onPending(long time) {
                LogUtils.error(tag, String.format("wait time %d", time));
                // Ends the bid once every channel has finished, whether completed, failed or timed
                // out.
                if (dispatchedCount() == taskStateTracker.getCompleteLen()
                        + taskStateTracker.getErrorLen()
                        + taskStateTracker.getTimeOutLen()) {
                    enabled = false;
                    if (timer != null) timer.destroy();
                }
            }
        }).run();

        // deal with bid result
        ParallelBidder self = this;
        // Reporting runs on its own thread, so its 100 ms polling does not block the caller of
        // startLoad.
        new Thread(() -> self.awaitBidResults()).start();
    }

    /**
     * 等待竞价结束（超时、全部失败或被停止），
     * 然后回调竞价结果，有错误时再回调错误信息。
     */
    private void awaitBidResults() {
        // Polls every 100 ms until enabled is cleared by the timer, by this check, or by an
        // interrupt. Completed tasks are not counted here; they end the wait through the timer's
        // onPending.
        while (enabled) {
            // A missing tracker ends the wait at once. The continue re-checks enabled, which is
            // now false, so the loop exits.
            if (taskStateTracker == null) {
                enabled = false;
                if (timer != null) timer.destroy();
                continue;
            }
            try {
                Thread.sleep(100);
                //超时数与失败数之和达到渠道数时结束等待
                if (taskStateTracker.getTimeOutLen() + taskStateTracker.getErrorLen() >= dispatchedCount()) {
                    enabled = false;
                    if (timer != null) timer.destroy();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                enabled = false;
                if (timer != null) timer.destroy();
            }
        }

        // onBiddingSuccess is called with channelEntries whenever the wait ends, even when every
        // channel failed or timed out. An onError with the request id and code 110 follows only if
        // isFailed is true.
        if (listener != null) {
            listener.onBiddingSuccess(channelEntries);
        }

        boolean isError = isFailed();
        LogUtils.error(tag, "end bidStrategyParallel isError:" + isError);
        if (isFailed()) {
            String err = errorLog.toString();
            if (listener != null) {
                listener.onError(strategyParam.getRequestId(), 110, err);
            }
        }
    }

    //outer setting part
    @Override
    public ParallelBidder setAdAction(String tag) {
        // The action tag is kept as requestTag and handed to every AdStartTask.
        this.requestTag = tag;
        return this;
    }

    @Override
    public ParallelBidder setChannelList(List<AdBean> channelList) {
        this.channelList = channelList;
        return this;
    }

    @Override
    public ParallelBidder setContext(Activity context) {
        this.activity = context;
        return this;
    }

    @Override
    public ParallelBidder setListener(AdEventListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public ParallelBidder setStrategyMap(AdCacheManager strategyMap) {
        this.strategyMap = strategyMap;
        return this;
    }

    @Override
    public ParallelBidder setStrategyParam(StrategyParam strategyParam) {
        this.strategyParam = strategyParam;
        return this;
    }

    @Override
    public ParallelBidder setView(ViewGroup view) {
        this.view = view;
        return this;
    }

    @Override
    public void onDestroy() {

    }
}
