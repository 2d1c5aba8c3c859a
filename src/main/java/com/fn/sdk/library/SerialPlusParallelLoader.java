/*
 * Loads a list of channel ads, either in groups or in a fill-in mode limited by a semaphore, and
 * reports errors to the strategy listener. Builder-style setters fill inherited fields, then
 * handler or startLoad begins the load. Without a fill strategy, buildGroups splits the list by
 * strategyExecNum, and a background thread in waitForGroups starts one group at a time. Each
 * group's ads start together on the cached executor while an Intervalometer watches the group;
 * loading ends when an ad completes, and moves on when the group fails or times out. With a fill
 * strategy, a HandlerThread runs dispatchTasks, which starts channels one per semaphore permit
 * until a timer callback clears enabled.
 */
package com.fn.sdk.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 串联+并发加载器：将渠道广告按 strategyExecNum 分组，组内并发、组间串行；
 * 开启补位策略时改为由信号量控制并发数量逐个加载
 */
public class SerialPlusParallelLoader extends BaseStrategy<SerialPlusParallelLoader> implements StrategyHandler<SerialPlusParallelLoader> {

    /**
     * 当前 group 编号，每开始一组递增
     */
    public AtomicInteger groupCount = new AtomicInteger();

    // 运行标记
    private volatile boolean running = true;

    /**
     * 线程池，下载渠道广告用
     */
    private ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * 待加载的广告分组队列
     */
    private LinkedList<List<AdBean>> pendingGroups = new LinkedList<>();

    private static final String TAG = "com.fn.sdk.library.jt";

    /**
     * 定时器，到期后会自动终止任务继续执行
     * 用于"异常"情况下终止任务继续执行
     */
    public Intervalometer timer;

    /**
     * 执行到第几组数据了
     * 递增：++
     */
    private int groupIndex = 0;

    private SerialPlusParallelLoader() {
    }

    /**
     * Each call builds a fresh loader, so state such as pendingGroups and groupIndex is never
     * shared between loads.
     */
    public static SerialPlusParallelLoader getInstance() {
        return new SerialPlusParallelLoader();
    }

    @Override
    public synchronized void markStopped() {
        super.markStopped();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void handler() {
        startLoad();
    }

    /**
     * 按 quantity 将广告列表切分成若干组，最后一组可能不满
     */
    private LinkedList<List<AdBean>> buildGroups(List<AdBean> adBeans, int quantity) {
        // Returns subList views of the input, so changes to channelList show through. Example with
        // adSize 7 and quantity 3: i goes 0, 3, 6, then 9 is clamped to 7 and the loop stops,
        // giving ranges [0,3), [3,6) and [6,7), of sizes 3, 3 and 1.
        int adSize = adBeans.size();
        LinkedList<List<AdBean>> groupData = new LinkedList<>();

        LogUtils.debugLine("", "quantity=>" + quantity + ",adSize=>" + adSize);

        // 例如 adSize 为 7，quantity 为 3，则分为 3 组
        for (int i = 0; i < adSize; i = ((i = i + quantity) > adSize ? adSize : i)) {
            groupData.add(adBeans.subList(i, i + quantity > adSize ? adSize : i + quantity));
        }
        return groupData;
    }

    @Override
    public SerialPlusParallelLoader setAdAction(String adAction) {
        this.requestTag = adAction;
        return this;
    }

    @Override
    public SerialPlusParallelLoader setChannelList(List<AdBean> adBeans) {
        this.channelList = adBeans;
        return this;
    }

    @Override
    public SerialPlusParallelLoader setContext(Activity context) {
        this.activity = context;
        return this;
    }

    /**
     * 设置回调
     */
    @Override
    public SerialPlusParallelLoader setListener(AdEventListener adEventListener) {
        this.listener = adEventListener;
        return this;
    }

    @Override
    public SerialPlusParallelLoader setStrategyMap(AdCacheManager map) {
        this.strategyMap = map;
        return this;
    }

    /**
     * 策略参数设置
     */
    @Override
    public SerialPlusParallelLoader setStrategyParam(StrategyParam strategyParam) {
        this.strategyParam = strategyParam;
        return this;
    }

    @Override
    public SerialPlusParallelLoader setView(ViewGroup viewGroup) {
        this.view = viewGroup;
        return this;
    }

    /**
     * 准备加载的程序入口
     */
    @Override
    public void startLoad() {
        // The tracker is set by the inherited constructor. Without it the load stops with error
        // 105 and the listener is not called.
        if (taskStateTracker == null) {
            LogUtils.error(new ErrorInfo(105, "Not properly initialized, the constructor must be exec super()"));
            return;
        }

        // Resets the flags and the error log so that a loader can be started again. waitForGroups
        // and dispatchTasks read enabled to know when to stop.
        running = true;
        enabled = true;
        this.errorLog = new StringBuffer();

        // 判断是否采用补位策略，如果需要则不需要分组，全部按照并发去执行
        if (strategyParam.getFillingStrategy() > 0) {
            // Fill mode runs on its own HandlerThread because dispatchTasks blocks in
            // semaphore.acquire for each channel. The thread quits once dispatching returns.
            HandlerThread handlerThread = new HandlerThread("执行补位策略");
            handlerThread.start();
            new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    if (msg.what == 101) {
                        SerialPlusParallelLoader.this.markStopped();
                        // Caps concurrency at 4, and also uses 4 when strategyExecNum is at least
                        // the channel count. Example: execNum 2 with 5 channels gives 2 permits,
                        // execNum 6 gives 4, and execNum 3 with 3 channels gives 4.
                        int val = strategyParam.getStrategyExecNum();
                        if (val > 4 || val >= channelList.size()) {
                            val = 4;
                        }
                        Semaphore semaphore = new Semaphore(val);
                        // A new tracker is built around the semaphore, replacing the one checked
                        // at the start of startLoad.
                        taskStateTracker = new TaskStateTracker(semaphore);

                        dispatchTasks(semaphore);
                        handlerThread.quitSafely();
                    }
                }
            }.sendEmptyMessage(101);
        } else {
            // 分组的大小由策略回传数据指定 strategyExecNum 每次并发加载广告的数量
            pendingGroups = buildGroups(channelList, strategyParam.getStrategyExecNum());
            // An empty channel list yields no groups, so the listener gets error 107 with an empty
            // request id and no wait thread is started.
            if (pendingGroups.size() == 0) {
                enabled = false;
                LogUtils.error(new ErrorInfo(107, "no ad"), true);
                if (listener != null) listener.onError("", 107, "no ad");
            } else {
                new Thread(() -> waitForGroups()).start();
            }
        }

    }

    private void waitForGroups() {
        // 上一组结束后依次取出下一组加载
        while (enabled) {
            // The loop polls continuously. It pops and starts the next group only while stopped is
            // false, and startSerialGroup calls markStopped before each group. The group's timer
            // callbacks set stopped back to false after a timeout or when all of the group's ads
            // fail. The loop exits once enabled is cleared, either here when the queue is empty or
            // by onPending when an ad completes.
            if (pendingGroups.isEmpty()) {
                if (!stopped) {
                    enabled = false;
                }
            } else {
                if (!stopped) {
                    // groupIndex is pre-incremented, so the first group gets level 1, which
                    // startSerialGroup writes into each bean's pull level.
                    startSerialGroup(pendingGroups.pop(), ++groupIndex);
                }
            }
        }

        // After the loop, the inherited state checks choose the report: code 141 for a pending
        // timeout, or code 110 with the collected error log and the full channel list on failure.
        // Otherwise nothing is sent here.
        if (isPending()) {
            LogUtils.error(new ErrorInfo(141, "get ad time out"));
            if (listener != null) listener.onError(strategyParam.getRequestId(), 141, "get ad time out");
        } else if (isFailed()) {
            String message = errorLog.toString();
            if (listener != null)
                listener.onError(strategyParam.getRequestId(), 110, message, channelList);
        }
    }

    /**
     * 补位策略：用信号量限制并发数量，逐个派发渠道广告任务
     *
     * @param semaphore
     */
    private void dispatchTasks(Semaphore semaphore) {
        // 超时时间不足 1 秒时使用 5 秒
        long timeOut = strategyParam.getStrategySerialPushParallelTimeOut();
        // Timeouts of one second or less become five seconds: 800 ms turns into 5000 ms, while
        // 3000 ms is kept.
        if (timeOut <= 1000) {
            timeOut = 5 * 1000;
        }

        // Both timer callbacks clear enabled and release one permit, so a loop blocked in acquire
        // wakes, sees that enabled is false, and breaks out.
        timer = new Intervalometer(timeOut, new IntervalListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onStart() {
            }

            @Override
            public void onOver() {
                enabled = false;
                semaphore.release();
                if (timer != null) {
                    timer.destroy();
                }
            }

            @Override
            public void onPending(long d) {
                // 有广告加载完成时结束等待
                if (taskStateTracker != null && taskStateTracker.getCompleteLen() > 0) {
                    // Any completed ad in the tracker ends fill-in dispatching before the timeout.
                    enabled = false;
                    semaphore.release();
                    if (timer != null) {
                        timer.destroy();
                    }
                }
            }
        }).run();

        // Takes one permit per channel in list order. With 2 permits, the third channel waits
        // until a permit is released.
        for (AdBean bean : channelList) {
            try {
                semaphore.acquire();
            } catch (InterruptedException e) {
                // An interrupted wait skips this channel without holding a permit and moves on to
                // the next.
                continue;
            }

            if (enabled) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The bean captured for this iteration and the current tracker go to a
                        // ChannelTask, which runs on the executor thread.
                        new ChannelTask(SerialPlusParallelLoader.this, SerialPlusParallelLoader.this.requestTag, SerialPlusParallelLoader.this.activity, SerialPlusParallelLoader.this.view, bean, taskStateTracker, SerialPlusParallelLoader.this.listener).run();
                    }
                });
            } else {
                // 如果已经停止进入，那么需要退出循环
                break;
            }
        }
    }

    // 开始一组的加载，组内并发
    private void startSerialGroup(List<AdBean> adBeans, int groupLevel) {
        // groupCount counts started groups and feeds only the log tags in this class; groupLevel
        // is what becomes the beans' pull level.
        groupCount.getAndIncrement();

        LogUtils.debugLine("", "[" + groupCount + "] start");

        // waitForGroups will not pop another group until a callback below sets stopped back to
        // false.
        markStopped();
        final String TAG = String.format("SerialPlusParallel[%d]", groupCount.get());
        // A fresh tracker per group keeps the error and completion counts limited to this group's
        // ads, which onPending compares with len.
        taskStateTracker = new TaskStateTracker();
        final AdGroupData adGroupData = new AdGroupData();
        final int len = adBeans.size();
        long timeOut = strategyParam.getStrategySerialPushParallelTimeOut();
        // Same rule as in dispatchTasks: any value of 1000 ms or less becomes 5000 ms.
        if (timeOut <= 1000) {
            timeOut = 5 * 1000;
        }

        // 加入超时机制，那么不会一直卡在某一个位置
        timer = new Intervalometer(timeOut, new IntervalListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onStart() {
                // Starts every non-null bean of the group at once on the executor. Each bean is
                // stamped with groupLevel and recorded in adGroupData before its task is
                // submitted.
                LogUtils.debugLine(TAG, String.format("start index:[%d], concurrent size:[%d] ", groupCount.get(), len));
                // 初始化容器等
                for (int i = 0; i < len; i++) {
                    AdBean adBean = adBeans.get(i);
                    if (adBean != null) {
                        adBean.setPullLevel(groupLevel);
                        adGroupData.add(requestTag, adBean);
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.debug(String.format("start ad:[%s]", adBean.channelNumber));
                                LogUtils.debugLine("", String.format("start ad:[%s]", adBean.channelNumber));
                                new AdTaskRunnable(SerialPlusParallelLoader.this, requestTag, activity, view, adBean, taskStateTracker, listener).run();

                            }
                        });
                    }
                }
            }

            @Override
            public void onOver() {
                // 通过集合逐个取出，标记为超时
                if (adGroupData != null && adGroupData.get().size() > 0) {
                    // On timeout, every recorded ad, finished or not, gets a 141 error message and
                    // is marked as timed out in the tracker.
                    int lenItem = adGroupData.get().size();
                    for (int i = 0; i < lenItem; i++) {
                        AdGroupData.AdItemEntry item = adGroupData.get().get(i);
                        SerialPlusParallelLoader.this.setErrorMessage(item.getAdBean().getChannelName(), 141, "ad time out");

                        // 设置超时状态
                        taskStateTracker.setTimeOut(
                                item.getAdBean().getChannelNumber(),
                                requestTag,
                                item.getAdBean().getThirdAppId(),
                                item.getAdBean().getThirdAdsId());
                    }
                }

                // Clearing stopped lets waitForGroups start the next group after a timeout.
                // onDestroy is empty in this class.
                stopped = false;
                SerialPlusParallelLoader.this.running = false;
                onDestroy();
            }

            @Override
            public void onPending(long d) {
                StringBuilder stringBuilder = new StringBuilder();
                if (taskStateTracker != null && adGroupData != null) {
                    // 组内只要有一个广告完成，就结束整个加载
                    if (taskStateTracker.hasComplete()) {
                        // A completion clears enabled, which ends waitForGroups without starting
                        // further groups.
                        timer.destroy();
                        enabled = false;
                    }
                    LogUtils.debugLine("", "rLen=>" + taskStateTracker.getErrorLen());
                    // 组内全部出错时，进入下一组
                    if (taskStateTracker.getErrorLen() >= len) {
                        // When the error count reaches the group size, for example 3 errors in a
                        // group of 3, the group is dropped and the next one may start.
                        timer.destroy();
                        stopped = false;
                    }
                } else {
                    // 状态已不可用，结束本组的等待
                    timer.destroy();
                    // Without a tracker or group data the wait cannot be judged, so the group is
                    // released the same way.
                    stopped = false;
                }
                stringBuilder
                        .append(String.format("group [%d] wait  Time is left [%d]ms, data ", groupCount.get(), d));
                LogUtils.error(TAG, stringBuilder.toString());
            }
        }).run();
    }

}
