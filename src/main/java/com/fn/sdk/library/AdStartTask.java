/*
 * Bundles the loader, activity, container, ad bean, callbacks and label for one ad start, and
 * run() hands them on. It logs the channel name and label, looks up the SDK class registered for
 * the bean's channel number, and passes that class with the stored objects to
 * SdkEntryDispatcher.sdkEnterInstance. The status and the latch are only held here, for callers to
 * read and set.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;

import java.util.concurrent.CountDownLatch;

/**
 * 总广告启动类
 * 广告统一处理
 */
public class AdStartTask {
    private static final String className = "com.fn.sdk.library.g";
    public SafeAdTask adLoader;
    public Activity activity;
    public ViewGroup adContainer;
    public AdBean adBean;
    public TaskStateTracker adCallback;
    public AdEventListener flowCallback;
    public String adLabel = "";

    /**
     * Starts at 99 and changes only through setStatus; nothing in this class reads it.
     */
    public int status = 99;


    public CountDownLatch  threadsSignal;



    private AdStartTask() {

    }



    public void run(){
        startAd();
    }


    public AdStartTask(SafeAdTask adLoader, String adLabel, Activity activity,
                       ViewGroup adContainer, AdBean adBean,
                       TaskStateTracker adCallback, AdEventListener flowCallback) {
        this.activity = activity;
        this.adBean = adBean;
        this.adCallback = adCallback;
        this.adLoader = adLoader;
        this.adContainer = adContainer;
        this.flowCallback = flowCallback;
        this.adLabel = adLabel;
    }

    private void startAd() {
        //统一调用封装
        LogUtils.notice(className, String.format("ad channelName [%s] ad start [%s]", adBean.getChannelName(), adLabel));
        // The channel number is the key into the SDK registry, so two beans with the same number
        // reach the same SDK class.
        Class<?> sdkName = SdkManager.sdkChannelNumberContainer.getSdk(adBean.getChannelNumber());

        SdkEntryDispatcher.sdkEnterInstance(adLoader, sdkName, activity, adLabel, adContainer, adBean, flowCallback);
    }



    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setThreadsSignal(CountDownLatch threadsSignal) {
        this.threadsSignal = threadsSignal;
    }

    public CountDownLatch getThreadsSignal() {
        return threadsSignal;
    }
}
