/*
 * Requests every non-null channel at once: each one becomes a ChannelTask run on a cached thread
 * pool. An Intervalometer then bounds the whole attempt while a separate monitor thread watches
 * the shared taskStateTracker. The enabled flag is the state they share: the timer's onOver and
 * the monitor both clear it, and the monitor loop runs until it is false. When the monitor ends,
 * it reports error 110 with the collected errorLog if isFailed() holds. Setters fill base-class
 * fields and return this for chaining, and handler() simply calls startLoad().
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
 * <p>
 * 并行策略
 */

public class ParallelStrategy extends BaseStrategy<ParallelStrategy> implements
        StrategyHandler<ParallelStrategy> {
    private static final String TAG = "com.fn.sdk.library.jq";
    public Intervalometer timer;

    /** 业务线程池 */
    public ExecutorService executor = Executors.newCachedThreadPool();

    private static ParallelStrategy instance;

    @Override
    public void handler() {
        this.startLoad();
    }

    private ParallelStrategy() {
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Returns a new object on every call, so each load keeps its own executor, timer and flags.
     */
    public static ParallelStrategy getInstance() {
        return new ParallelStrategy();
    }

    @Override
    public ParallelStrategy setAdAction(String adAction) {
        // The action is kept as requestTag, which every ChannelTask receives as its adAction.
        this.requestTag = adAction;
        return this;
    }

    @Override
    public ParallelStrategy setContext(Activity activity) {
        this.activity = activity;
        return this;
    }

    @Override
    public ParallelStrategy setChannelList(List<AdBean> channelList) {
        this.channelList = channelList;
        return this;
    }

    @Override
    public ParallelStrategy setStrategyMap(AdCacheManager strategyMap) {
        this.strategyMap = strategyMap;
        return this;
    }

    @Override
    public ParallelStrategy setStrategyParam(StrategyParam strategyParam) {
        this.strategyParam = strategyParam;
        return this;
    }

    @Override
    public ParallelStrategy setView(ViewGroup view) {
        this.view = view;
        return this;
    }

    @Override
    public ParallelStrategy setListener(AdEventListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void startLoad() {
        enabled = true;
        errorLog = new StringBuffer();
        if (taskStateTracker == null) {
            LogUtils.error(new ErrorInfo(105, "Not properly initialized, the constructor must be exec super()"));
            return;
        }

        LogUtils.error(TAG, "start StrategyParallel");
        if (channelList != null && channelList.size() > 0) {
            for (int i = 0, size = channelList.size(); i < size; i++) {
                final AdBean bean = channelList.get(i);
                if (bean != null) {
                    // Captured because inside the anonymous Runnable, this refers to the Runnable,
                    // not the strategy.
                    final ParallelStrategy strategy = this;
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // The task runs its launch on the pool thread, so channels dispatch
                            // concurrently and no order between them is kept.
                            new ChannelTask(strategy, requestTag, activity, view,
                                    bean, taskStateTracker, listener).run();
                        }
                    });
                }
            }
        }

        /*
         * 超时不超过1秒时使用默认的5秒
         */
        long timeout = (strategyParam.getStrategySerialPushParallelTimeOut() <= 1000) ? 5000 :
                strategyParam.getStrategySerialPushParallelTimeOut();

        /**
         * 整体超时后结束等待
         */
        timer = new Intervalometer(timeout,
                new IntervalListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onPending(long t) {
                        LogUtils.error(TAG,
                                String.format("wait time %d", t));
                    }

                    @Override
                    public void onOver() {
                        // Fires when the overall timeout elapses; configured values of 1000 ms or
                        // less become 5000, so 800 gives 5000 and 3000 stays 3000. Clearing
                        // enabled makes runMonitor leave its loop on its next check.
                        enabled = false;
                        if (timer != null) {
                            timer.destroy();
                        }
                    }
                }).run();

        // The monitor runs on its own thread, so startLoad itself does not wait for the outcome.
        new Thread(this::runMonitor).start();
    }

    private void runMonitor() {
        while (enabled) {
            if (taskStateTracker == null) {
                enabled = false;
                if (timer != null) {
                    timer.destroy();
                }
                // continue goes back to the while test, which now fails because enabled was just
                // cleared.
                continue;
            }
            try {
                // The first check happens 100 ms after start, then every 100 ms.
                Thread.sleep(100);
                TaskStateTracker state = taskStateTracker;
                // Only timeouts and errors are counted. With 3 dispatched channels, 2 timeouts
                // plus 1 error make 3 and end the wait early, while a mix that includes any other
                // outcome waits for the timer.
                int su = state.getTimeOutLen() + state.getErrorLen();
                if (su >= dispatchedCount()) {
                    enabled = false;
                    /* 取消定时器 */
                    if (timer != null) {
                        timer.destroy();
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                // An interrupted sleep ends monitoring the same way as completion: the flag is
                // cleared and the timer destroyed.
                enabled = false;
                if (timer != null) {
                    timer.destroy();
                }
            }
        }

        boolean b = isFailed();
        LogUtils.error(TAG, "end StrategyParallel " + "isError:" + b);

        if (isFailed()) {
            String errorText = errorLog.toString();
            // With no listener, the failure is only logged above.
            if (listener != null)
                listener.onError(strategyParam.getRequestId(), 110,
                        errorText);
        }
    }
}
