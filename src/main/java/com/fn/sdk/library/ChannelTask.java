/*
 * Carries everything one ad channel request needs (strategy, activity, container view, channel
 * bean, shared TaskStateTracker and listener). When run() is called, it looks up the SDK class
 * registered for the bean's channel number and passes it, with the rest, to
 * SdkEntryDispatcher.sdkEnterInstance. status, threadsSignal and channelState are only stored and
 * exposed; the launch path does not read them.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;

import java.util.concurrent.CountDownLatch;

/**
 * <p>
 * 竞价线程类
 */

public class ChannelTask {
    private static final String TAG = "com.fn.sdk.library.jr";
    public CountDownLatch threadsSignal;
    public String adAction = "";
    public int status = 99;
    public BaseStrategy strategy;
    public Activity activity;
    public AdBean channelBean;

    /*
     * 提供通道轮询后的状态修改
     */
    public TaskStateTracker channelState;

    public AdEventListener listener;

    public ViewGroup view;

    private ChannelTask() {
    }

    public ChannelTask(BaseStrategy strategy, String adAction, Activity activity,
                       ViewGroup view, AdBean channelBean,
                       TaskStateTracker channelState, AdEventListener listener) {
        super();
        this.activity = activity;
        this.channelBean = channelBean;
        this.channelState = channelState;
        this.strategy = strategy;
        this.view = view;
        this.listener = listener;
        this.adAction = adAction;
    }

    private void launch() {
        LogUtils.notice(TAG, String.format("ad channelName [%s] ad start [%s]", channelBean.getChannelName(), adAction));
        // The bean's channel number is the key into the SDK registry, and the class it returns is
        // passed on unchanged.
        Class sdk = SdkManager.sdkChannelNumberContainer.getSdk(channelBean.getChannelNumber());
        SdkEntryDispatcher.sdkEnterInstance(strategy, sdk, activity, adAction, view, channelBean, listener);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public CountDownLatch getThreadsSignal() {
        return threadsSignal;
    }

    public void setThreadsSignal(CountDownLatch threadsSignal) {
        this.threadsSignal = threadsSignal;
    }

    /*
     * 运行任务
     */
    public void run() {
        // Runs synchronously on the calling thread; ChannelTask is not a Runnable, so
        // ParallelStrategy wraps it in one to run it on a pool.
        launch();
    }
}
