/*
 * Starts one channel ad for a BaseStrategy loader when run; SerialPlusParallelLoader does this for
 * each bean of a group on its executor. run calls the optional start listener with the request tag
 * and bean. It then resolves the SDK class for the bean's channel number through SdkManager, logs,
 * and passes the loader, class, activity, tag, view, bean and strategy listener to
 * SdkEntryDispatcher.sdkEnterInstance.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;

public class AdTaskRunnable implements Runnable{

    private static final String TAG = AdTaskRunnable.class.getCanonicalName();

    public interface TaskStartListener {
        void onStart(String adAction, AdBean adBean);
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
    public BaseStrategy parentLoader;

    public Intervalometer timer;

    /**
     * Private so that every instance carries the loader, bean and listener that startTask relies
     * on.
     */
    private AdTaskRunnable() {

    }

    /**
     * @param parentLoader     所属加载器
     * @param adAction         广告动作
     * @param context          上下文
     * @param view             视图容器
     * @param entry            广告实体类
     * @param taskStateTracker 广告加载状态位
     * @param adListener       策略的回调
     */
    public AdTaskRunnable(BaseStrategy parentLoader, String adAction, Activity context, ViewGroup view, AdBean entry, TaskStateTracker taskStateTracker, AdEventListener adListener) {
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
    public TaskStartListener listener;

    /**
     * 执行核心业务
     */
    private void startTask() {
        if (listener != null) {
            listener.onStart(adAction, adBean);
        }
        // The channel number on the bean selects which registered SDK class is handed to the
        // dispatcher. Bean and listener are passed along unchanged.
        Class<?> sdkCLass = SdkManager.sdkChannelNumberContainer.getSdk(this.adBean.getChannelNumber());
        LogUtils.notice(String.format("[%s] ad start [%s]", this.adBean.getChannelName(), this.adAction));
        SdkEntryDispatcher.sdkEnterInstance(parentLoader, sdkCLass, this.context, this.adAction, this.view, this.adBean, this.adListener);
    }

    @Override
    public void run() {
        this.startTask();
    }

    public void setTaskItemSerialPlusParallelListener(TaskStartListener listener) {
        this.listener = listener;
    }
}
