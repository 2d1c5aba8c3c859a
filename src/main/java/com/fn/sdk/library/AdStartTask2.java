/*
 * Starts one channel ad on whatever thread runs it. The constructor captures the owning
 * SafeAdTask, the request tag, activity, container view, AdBean, state tracker and strategy
 * listener. run first notifies the optional start callback. It then looks up the SDK class
 * registered in SdkManager for the bean's channel number, logs the start, and passes the captured
 * values to SdkEntryDispatcher.sdkEnterInstance. The start callback must be set before run for it
 * to fire.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;

/**
 * 广告开始业务抽取
 */
public class AdStartTask2 implements Runnable{

    private static final String TAG = AdStartTask2.class.getCanonicalName();

    /**
     * 开始加载广告时的回调接口
     */
    public interface TaskStartCallback {
        /**
         * 广告开始加载时回调
         *
         * @param adAction    本轮广告的唯一标识
         * @param entry       当前的广告bean对象
         */
        void onStart(String adAction, AdBean entry);
    }

    /**
     * 广告唯一投递属性
     */
    public String adAction = "";
    /**
     * 传入上下文，在广告加载的时候就用到了
     */
    public Activity context;

    /**
     * 单位广告的信息
     */
    public AdBean adBean;
    /**
     * 广告加载状态
     */
    public TaskStateTracker status;
    /**
     * 策略的回调
     */
    public AdEventListener adListener;

    /**
     * 默认的视图容器
     */
    public ViewGroup view;

    /**
     * 用于实例化 具体的广告业务类
     */
    public SafeAdTask parentLoader;

    /**
     * Kept private so that a task can only be built with its full set of inputs.
     */
    private AdStartTask2() {

    }

    /**
     * @param parentLoader     所属任务
     * @param adAction         广告动作
     * @param context          上下文
     * @param view             视图容器
     * @param entry            广告实体类
     * @param taskStateTracker 广告加载状态位
     * @param adListener       策略的回调
     */
    public AdStartTask2(SafeAdTask parentLoader, String adAction, Activity context, ViewGroup view, AdBean entry, TaskStateTracker taskStateTracker, AdEventListener adListener) {
        this.context = context;
        this.adBean = entry;
        this.status = taskStateTracker;
        this.parentLoader = parentLoader;
        this.view = view;
        this.adListener = adListener;
        this.adAction = adAction;
    }

    /**
     * 广告加载监听器
     */
    public TaskStartCallback listener;

    /**
     * 执行核心业务
     */
    private void startTask() {
        // The callback fires before the SDK lookup, so an observer hears of the start before any
        // dispatch work happens.
        if (listener != null) {
            listener.onStart(adAction, adBean);
        }
        Class<?> sdkCLass = SdkManager.sdkChannelNumberContainer.getSdk(this.adBean.getChannelNumber());
        LogUtils.notice(String.format("[%s] ad start [%s]", this.adBean.getChannelName(), this.adAction));
        SdkEntryDispatcher.sdkEnterInstance(parentLoader, sdkCLass, this.context, this.adAction, this.view, this.adBean, this.adListener);
    }

    @Override
    public void run() {
        this.startTask();
    }

    /**
     * Stores the start callback, which is read once, when run executes.
     */
    public void setTaskItemSerialPlusParallelListener(TaskStartCallback listener) {
        this.listener = listener;
    }
}
