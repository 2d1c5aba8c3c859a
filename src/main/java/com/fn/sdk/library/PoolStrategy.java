/*
 * Loads channels through a fixed-size thread pool, driven from a background thread so startLoad
 * returns at once. Each pool task starts one channel's SDK entry and then polls the shared
 * taskStateTracker every 200 ms until its timeout. The first task to see hasComplete() shuts the
 * whole pool down. The driving thread waits until the pool's completed task count equals its
 * submitted count and shuts it down. It then reports error 141 if the load is still pending, or
 * 110 with errorLog and the channel list if it failed. Setters fill base-class fields and return
 * this for chaining.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 多通道竞价实现
 */

public class PoolStrategy extends BaseStrategy<PoolStrategy> implements
        StrategyHandler<PoolStrategy> {

    @Override
    public void handler() {
        this.startLoad();
    }

    private PoolStrategy() {
    }

    @Override
    public void startLoad() {
        if (taskStateTracker == null) {
            LogUtils.error(new ErrorInfo(105, "Not properly initialized, the constructor must be exec super()"));
            return;
        }
        enabled = true;
        errorLog = new StringBuffer();
        // A null or empty list fails at once with 107; unlike the later errors, it passes an empty
        // request id.
        if (channelList == null || channelList.size() == 0) {
            enabled = false;
            LogUtils.error(new ErrorInfo(107, "no ad"), true);
            if (listener != null)
                listener.onError("", 107, "no ad");

            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Core and maximum size are both getStrategyExecNum(), which must be at least 1
                // for the constructor to accept it. At most that many channels run at once, up to
                // 100 more wait in the queue, and execute rejects any beyond that.
                ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(strategyParam.getStrategyExecNum(), strategyParam.getStrategyExecNum(), 20, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(100));
                for (int i = 0; i < channelList.size(); i++) {
                    // A copy of i is needed because the anonymous Runnable can only capture
                    // effectively final locals.
                    final int finalI = i;
                    threadPoolExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            final AdBean bean = channelList.get(finalI);
                            LogUtils.debug(String.format("start ad:[%s]", bean.getChannelNumber()));
                            LogUtils.debugLine("", String.format("start ad:[%s]", bean.getChannelNumber()));
                            Class sdk = SdkManager.sdkChannelNumberContainer.getSdk(bean.getChannelNumber());
                            LogUtils.notice(String.format("[%s] ad start [%s]", bean.getChannelName(), requestTag));

                            SdkEntryDispatcher.sdkEnterInstance(PoolStrategy.this, sdk, activity, requestTag, view, bean, listener);

                            long timeout = (strategyParam.getStrategySerialPushParallelTimeOut() <= 1000) ? 5000 : strategyParam.getStrategySerialPushParallelTimeOut();
                            // The polling budget is timeout / 200 steps, so 5000 ms gives 25
                            // sleeps of 200 ms. When taskStateTracker is null, the steps pass
                            // without sleeping and the task ends almost at once.
                            for (int i = 0; i < timeout / 200; i++) {
                                if (taskStateTracker != null) {
                                    try {
                                        // An interrupt from shutdownNow makes sleep throw; the
                                        // empty catch swallows it, and the task keeps polling
                                        // until hasComplete() holds or its step budget runs out.
                                        Thread.sleep(200);
                                        TaskStateTracker channelState = taskStateTracker;
                                        if (channelState.hasComplete()) {
                                            // shutdownNow interrupts the other running tasks and
                                            // drops queued ones, so the remaining channels are
                                            // abandoned once any channel completes.
                                            threadPoolExecutor.shutdownNow();
                                            return;
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    });
                }
                try {
                    // Both counts are approximate by ThreadPoolExecutor's contract; the loop
                    // re-reads them every 200 ms until every submitted task has finished.
                    boolean cancel = threadPoolExecutor.getTaskCount() == threadPoolExecutor.getCompletedTaskCount();
                    while (!cancel) {
                        cancel = threadPoolExecutor.getTaskCount() == threadPoolExecutor
                                .getCompletedTaskCount();
                        Thread.sleep(200);
                    }
                    threadPoolExecutor.shutdownNow();
                } catch (Exception e) {
                }

                // A still-pending load is reported as timeout 141 before failure is considered, so
                // only one of the two errors reaches the listener.
                if (isPending()) {
                    LogUtils.error(new ErrorInfo(141, "get ad time out"));
                    if (listener != null)
                        listener.onError(strategyParam.getRequestId(), 141,
                                "get ad time out");
                } else if (isFailed()) {
                    String errorText = errorLog.toString();
                    if (listener != null)
                        listener.onError(strategyParam.getRequestId(), 110,
                                errorText, channelList);
                }
            }

        }).start();
    }

    @Override
    public void onDestroy() {

    }

    public static PoolStrategy getInstance() {
        return new PoolStrategy();
    }

    @Override
    public PoolStrategy setAdAction(String adAction) {
        this.requestTag = adAction;
        return this;
    }

    @Override
    public PoolStrategy setContext(Activity activity) {
        this.activity = activity;
        return this;
    }

    @Override
    public PoolStrategy setChannelList(List<AdBean> channelList) {
        this.channelList = channelList;
        return this;
    }

    @Override
    public PoolStrategy setStrategyMap(AdCacheManager strategyMap) {
        this.strategyMap = strategyMap;
        return this;
    }

    @Override
    public PoolStrategy setStrategyParam(StrategyParam strategyParam) {
        this.strategyParam = strategyParam;
        return this;
    }

    @Override
    public PoolStrategy setView(ViewGroup view) {
        this.view = view;
        return this;
    }

    @Override
    public PoolStrategy setListener(AdEventListener listener) {
        this.listener = listener;
        return this;
    }


    /**
     * Overridden only to make the base-class markStopped synchronized on this strategy.
     */
    @Override
    public synchronized void markStopped() {
        super.markStopped();
    }
}
