/*
 * Tries the usable channels one at a time, each under its own timeout. startLoad queues every
 * channel whose number has a registered SDK class, then starts runSerial on a new thread. That
 * loop pops the next channel only while stopped is false, calling markStopped() before each pull.
 * pullChannel then starts a per-channel Intervalometer whose callbacks dispatch the SDK entry and
 * watch taskStateTracker; they clear stopped when the channel errors or times out, which lets the
 * next one go. A completed channel clears enabled and ends the whole run; when the loop ends, a
 * pending load reports 141 and a failed one 107.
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
 * <p>
 * 串行策略
 */

public class SerialStrategy extends BaseStrategy<SerialStrategy> implements StrategyHandler<SerialStrategy> {
    private static final String TAG = "com.fn.sdk.library.js";
    private ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Channels that passed the SDK lookup in startLoad, in list order; runSerial consumes them
     * from the front.
     */
    private LinkedList<AdBean> pendingQueue = new LinkedList<>();
    /**
     * Counts pulls across the run; the first channel gets 1.
     */
    private int pullLevel = 0;

    /**
     * Timer of the channel currently being pulled; each pull replaces it.
     */
    public Intervalometer timer;

    @Override
    public void handler() {
        this.startLoad();
    }

    private SerialStrategy() {
    }

    @Override
    public void onDestroy() {
        // Only the current channel's timer is stopped here.
        if (timer != null) {
            timer.destroy();
        }
    }

    public static SerialStrategy getInstance() {
        return new SerialStrategy();
    }

    @Override
    public SerialStrategy setAdAction(String adAction) {
        this.requestTag = adAction;
        return this;
    }

    @Override
    public SerialStrategy setContext(Activity activity) {
        this.activity = activity;
        return this;
    }

    @Override
    public SerialStrategy setChannelList(List<AdBean> channelList) {
        this.channelList = channelList;
        return this;
    }

    @Override
    public SerialStrategy setStrategyMap(AdCacheManager strategyMap) {
        this.strategyMap = strategyMap;
        return this;
    }

    @Override
    public SerialStrategy setStrategyParam(StrategyParam strategyParam) {
        this.strategyParam = strategyParam;
        return this;
    }

    @Override
    public SerialStrategy setView(ViewGroup view) {
        this.view = view;
        return this;
    }

    @Override
    public SerialStrategy setListener(AdEventListener listener) {
        this.listener = listener;
        return this;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public synchronized void startLoad() {
        if (taskStateTracker == null) {
            LogUtils.error(new ErrorInfo(105, "Not properly initialized, the constructor must be exec super()"));
            return;
        }
        enabled = true;
        errorLog = new StringBuffer();

        for (int i = 0; i < channelList.size(); i++) {
            AdBean bean = channelList.get(i);
            // Channels without a registered SDK class are logged and skipped rather than failing
            // the load.
            Class sdk = SdkManager.sdkChannelNumberContainer.getSdk(bean.getChannelNumber());
            if (sdk == null) {
                LogUtils.error(new ErrorInfo(105, "no sdk config [" + bean.getChannelNumber() + "], continue"));
                continue;
            }
            pendingQueue.add(bean);
        }

        // If no channel qualified, 107 goes to the listener with the request id and the full list.
        if (pendingQueue.size() == 0) {
            enabled = false;
            LogUtils.error(new ErrorInfo(107, "no ad"), true);
            if (listener != null)
                listener.onError(strategyParam.getRequestId(), 107, "no ad", channelList);
            return;
        }

        new Thread(this::runSerial).start();
    }

    private void runSerial() {
        while (enabled) {
            if (pendingQueue.isEmpty()) {
                // The last channel is still running, so the loop spins without sleeping until its
                // timer clears stopped or a completion clears enabled.
                if (stopped) {
                    continue;
                }
                // The queue is empty and nothing is running. For example, with two channels where
                // A errors and B times out, this is reached after B, and the result is reported
                // below.
                enabled = false;
            } else {
                if (stopped) {
                    // A channel is in flight, so the loop waits without popping the next.
                    continue;
                }
                // 加入轮询
                markStopped();
                AdBean bean = pendingQueue.pop();
                // Pre-increment, so levels run 1, 2, 3 in pull order.
                bean.setPullLevel(++pullLevel);
                pullChannel(bean);
            }
        }
        // Pending is checked first, so a timed-out run reports 141 rather than 107.
        if (isPending()) {
            LogUtils.error(new ErrorInfo(141, "xxxx  get ad time out"));
            if (listener != null)
                listener.onError(strategyParam.getRequestId(), 141,
                        "get ad time out", channelList);
        } else if (isFailed()) {
            String errorText = errorLog.toString();
            if (listener != null)
                listener.onError(strategyParam.getRequestId(), 107, errorText, channelList);
        }
    }

    /**
     * Synchronized on the strategy, the same lock startLoad holds.
     */
    @SuppressLint("DefaultLocale")
    private synchronized void pullChannel(final AdBean bean) {
        /*
         * 超时不超过1秒时使用默认的5秒
         */
        long timeout = (strategyParam.getStrategySerialPushParallelTimeOut() <= 1000) ? 5000 :
                strategyParam.getStrategySerialPushParallelTimeOut();

        /**
         * 单个通道的超时计时
         */
        timer = new Intervalometer(timeout,
                new IntervalListener() {

                    @Override
                    public void onStart() {
                        LogUtils.error(TAG, String.format("[%s] channel start", bean.getChannelName()));
                        LogUtils.debugLine("", String.format("[%s] channel start", bean.getChannelName()));
                        // Looked up again at start time; it was non-null when the channel was
                        // queued.
                        final Class sdk =
                                SdkManager.sdkChannelNumberContainer.getSdk(bean.getChannelNumber());
                        // The SDK call runs on the cached pool so it does not hold up the timer
                        // callback.
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                SdkEntryDispatcher.sdkEnterInstance(SerialStrategy.this, sdk, activity, requestTag, view, bean, listener);
                            }
                        });
                    }

                    @SuppressLint("DefaultLocale")
                    @Override
                    public void onPending(long t) {
                        TaskStateTracker state = taskStateTracker;
                        boolean r = state.getComplete(bean.getChannelName(), requestTag,
                                bean.getThirdAppId(), bean.getThirdAdsId());

                        // Success ends the whole run: the timer stops, and clearing enabled lets
                        // runSerial exit its loop.
                        if (r) {
                            if (timer != null) {
                                timer.destroy();
                            }
                            enabled = false;
                        }

                        TaskStateTracker channelState = taskStateTracker;
                        boolean error = channelState.isError(
                                bean.getChannelName(), requestTag,
                                bean.getThirdAppId(), bean.getThirdAdsId());

                        // On error, this channel's timer stops and stopped is cleared, so
                        // runSerial moves on to the next queued channel.
                        if (error) {
                            timer.destroy();
                            stopped = false;
                        }

                        LogUtils.debug(bean.getChannelName(),
                                String.format("wait  Time is left [%d]ms, data %s", t,
                                        bean.toString()));
                    }

                    @Override
                    public void onOver() {
                        LogUtils.debug(bean.getChannelName(), "end ad timeout");
                        // Records the timeout in the shared tracker under the same channel name,
                        // tag and third-party ids used by the checks in onPending.
                        taskStateTracker.setTimeOut(bean.getChannelName(), requestTag, bean.getThirdAppId(), bean.getThirdAdsId());
                        if (timer != null) {
                            timer.destroy();
                        }
                        // Clearing stopped releases runSerial to pull the next channel or, with an
                        // empty queue, to finish.
                        stopped = false;
                    }
                }).run();
    }
}
