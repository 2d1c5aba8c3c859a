/*
 * Loads ad channels in groups that run one after another, while the ads inside a group run in
 * parallel. startLoad cuts channelList into groups of the configured execution count and starts a
 * background thread that runs waitAndReport. That thread pops one group at a time and passes it to
 * runGroup, which starts each ad on the cached thread pool and sets up an Intervalometer that
 * watches the group's TaskStateTracker. The enabled and stopped flags are shared by the waiting
 * thread and the timer callbacks, and they decide when the next group is taken. After the loop
 * ends, at most one timeout or failure error goes to the listener.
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
import java.util.concurrent.atomic.AtomicInteger;

public class ParallelGroupLoader extends SafeAdTask<ParallelGroupLoader> implements StrategyHandler<ParallelGroupLoader> {
    private static final String TAG = "com.fn.sdk.library.i";
    /* group start count */
    public AtomicInteger groupIndex = new AtomicInteger();
    /**
     * Timer for the group now running. runGroup replaces it for each group, and its own callbacks
     * destroy it.
     */
    public Intervalometer timer;
    /* Execution ad logic */
    private volatile boolean running = true;
    /* thread pool */
    private ExecutorService threadPool = Executors.newCachedThreadPool();
    /* Ad group to be loaded */
    private LinkedList<List<AdBean>> adGroup2BeLoaded = new LinkedList<>();

    /**
     * Private, so instances come only from getInstance, which builds a new loader on every call.
     */
    private ParallelGroupLoader() {}

    /**
     * These static accessors let the anonymous timer listener and the pool tasks reach the
     * loader's fields. Every TaskStateTracker getter below returns the same taskStateTracker
     * field, so a caller sees whichever tracker runGroup installed last.
     */
    public static String getAdAction(ParallelGroupLoader i) {
        return i.requestTag;
    }

    public static String getAdActionCopy(ParallelGroupLoader i) {
        return i.requestTag;
    }

    public static Activity getContext(ParallelGroupLoader i) {
        return i.activity;
    }

    public static ViewGroup getView(ParallelGroupLoader i) {
        return i.view;
    }

    public static TaskStateTracker getErrorCounter(ParallelGroupLoader i) {
        return i.taskStateTracker;
    }

    public static AdEventListener getListener(ParallelGroupLoader i) {
        return i.listener;
    }

    public static ExecutorService getThreadPool(ParallelGroupLoader i) {
        return i.threadPool;
    }

    public static ParallelGroupLoader getInstance() {
        return new ParallelGroupLoader();
    }

    public static TaskStateTracker getErrorCounterForTimer(ParallelGroupLoader i) {
        return i.taskStateTracker;
    }

    public static TaskStateTracker getErrorCounterForGroup(ParallelGroupLoader i) {
        return i.taskStateTracker;
    }

    public static TaskStateTracker getErrorCounterForSerial(ParallelGroupLoader i) {
        return i.taskStateTracker;
    }

    public static TaskStateTracker getErrorCounterForPending(ParallelGroupLoader i) {
        return i.taskStateTracker;
    }

    public static String getAdActionText(ParallelGroupLoader i) {
        return i.requestTag;
    }

    public static TaskStateTracker getErrorCounterForCount(ParallelGroupLoader i) {
        return i.taskStateTracker;
    }

    /**
     * Wraps the superclass call in this object's monitor, so markStopped calls from the loading
     * thread and from callbacks run one at a time.
     */
    @Override
    public synchronized void markStopped() {
        super.markStopped();
    }

    /**
     * Each of these setters writes a shared flag and returns the value it was given. setAborted,
     * setTimedOut and setStopped all write the same stopped field.
     */
    public static boolean setLoading(ParallelGroupLoader i, boolean is) {
        i.enabled = is;
        return is;
    }

    public static boolean setAborted(ParallelGroupLoader i, boolean stopped) {
        i.stopped = stopped;
        return stopped;
    }

    public static boolean setTimedOut(ParallelGroupLoader i, boolean timeOutStopped) {
        i.stopped = timeOutStopped;
        return timeOutStopped;
    }

    public static boolean setStopped(ParallelGroupLoader i, boolean stopped) {
        i.stopped = stopped;
        return stopped;
    }

    /**
     * running is set true by startLoad and cleared by the timer's onOver.
     */
    public static boolean setRunning(ParallelGroupLoader i, boolean running) {
        i.running = running;
        return running;
    }

    @Override
    public void handler() {
        // Entry point of StrategyHandler; it only starts loading.
        startLoad();
    }

    @Override
    public ParallelGroupLoader setAdAction(String adAction) {
        // The fluent setters store configuration in inherited fields and return this so calls can
        // be chained. channelList and strategyParam must be set before startLoad, because it reads
        // both.
        requestTag = adAction;
        return this;
    }

    @Override
    public ParallelGroupLoader setChannelList(List<AdBean> adBeanList) {
        channelList = adBeanList;
        return this;
    }

    @Override
    public ParallelGroupLoader setContext(Activity context) {
        activity = context;
        return this;
    }

    @Override
    public ParallelGroupLoader setListener(AdEventListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public ParallelGroupLoader setStrategyMap(AdCacheManager cacheMap) {
        strategyMap = cacheMap;
        return this;
    }

    @Override
    public ParallelGroupLoader setStrategyParam(StrategyParam param) {
        strategyParam = param;
        return this;
    }

    @Override
    public ParallelGroupLoader setView(ViewGroup view) {
        this.view = view;
        return this;
    }

    /**
     * Spins on its own thread while enabled is true. When stopped is false, it pops and runs the
     * next group; when the queue is empty and stopped is false, it clears enabled to leave the
     * loop. The timer callbacks clear stopped when a group ends, and that lets the loop take the
     * next group.
     */
    private void waitAndReport() {
        // After all groups have been completely loaded, it is reported that they cannot be grouped repeatedly.
        while (enabled) {
            if (adGroup2BeLoaded.isEmpty()) {
                // Load complete
                if (!stopped) {
                    enabled = false;
                }
            } else {
                if (!stopped) {
                    /* Start loading */
                    runGroup(adGroup2BeLoaded.pop());
                }
            }
        }
        // After the loop, only one outcome is reported. A pending state gives code 141. Otherwise
        // a failed state gives code 110, with the text gathered in errorLog and the channel list.
        // If the state is neither, nothing is sent.
        if (isPending()) {
            LogUtils.error(new ErrorInfo(141, "get ad time out"));
            if (null != listener) {
                listener.onError(strategyParam.getRequestId(), 141, "get ad time out");
            }
        } else if (isFailed()) {
            String error = errorLog.toString();
            if (null != listener) {
                listener.onError(strategyParam.getRequestId(), 110, error, channelList);
            }
        }
    }

    @Override
    public void startLoad() {
        // A null tracker means the superclass setup did not run. The load is refused with code 105
        // before any flag is touched.
        if (null == taskStateTracker) {
            LogUtils.error(new ErrorInfo(105, "Not properly initialized, the constructor must be exec super()"));
            return;
        }
        // Resets the run state and starts a fresh error log, so a repeated startLoad does not
        // carry over errors from an earlier run.
        running = true;
        enabled = true;
        errorLog = new StringBuffer();
        // Slice the loaded data group
        adGroup2BeLoaded = splitIntoGroups(channelList, strategyParam.getStrategyExecNum());
        // An empty channel list yields no groups. The listener then gets code 107 with an empty
        // request id, and no waiting thread is started.
        if (adGroup2BeLoaded.size() == 0) {
            // No loaded data group, not loaded
            enabled = false;
            LogUtils.error(new ErrorInfo(107, "no ad"), true);
            if (null != listener) {
                listener.onError("", 107, "no ad");
            }
        } else {
            // Loading all groups completely or timeout failures are reported, and only one message is notified again.
            new Thread(this::waitAndReport).start();
        }
    }

    private void runGroup(List<AdBean> group) {
        // The incremented index numbers this group in the logs and in currItem.
        groupIndex.getAndIncrement();
        LogUtils.debugLine("", "[" + groupIndex + "] start");
        markStopped();
        // Current group load flags
        final String currItem = String.format("SerialPlusParallel[%d]", groupIndex.get());
        // Each group gets a new tracker, so the completion and error counts the timer reads cover
        // only this group's ads. Tasks that already read the earlier tracker keep using it.
        taskStateTracker = new TaskStateTracker();
        AdGroupManager groupManager = new AdGroupManager();
        // size also counts null entries, so the error threshold in onPending compares against the
        // full group length.
        final int size = group.size();
        // Wait timeout for this group, 5000ms when configured at or below 1000ms
        long waitTimeOut = strategyParam.getStrategySerialPushParallelTimeOut() <= 1000 ? 5000 :
                strategyParam.getStrategySerialPushParallelTimeOut();
        timer = new Intervalometer(waitTimeOut, new IntervalListener() {
            @Override
            public void onPending(long left) {
                StringBuilder log = new StringBuilder();
                // If no tracker is available, the timer is stopped and stopped is cleared, so the
                // loop can move on.
                if (null == getErrorCounterForTimer(ParallelGroupLoader.this) || null == groupManager) {
                    timer.destroy();
                    setTimedOut(ParallelGroupLoader.this, false);
                } else {
                    /* Get information about ads that are loading */
                    if (getErrorCounterForGroup(ParallelGroupLoader.this).hasComplete()) {
                        timer.destroy();
                        setLoading(ParallelGroupLoader.this, false);
                    }
                    LogUtils.debugLine("", "rLen=>" + getErrorCounterForSerial(ParallelGroupLoader.this).getErrorLen());
                    // When the error count reaches the group size, stopped is cleared and the loop
                    // goes on to the next group.
                    if (getErrorCounterForPending(ParallelGroupLoader.this).getErrorLen() >= size) {
                        timer.destroy();
                        setAborted(ParallelGroupLoader.this, false);
                    }
                }
                log.append(String.format("group [%d] wait  Time is left [%d]ms, data ", groupIndex.get(), left));

                LogUtils.error(currItem, log.toString());
            }

            @Override
            public void onOver() {
                // On timeout, every ad still held by groupManager is marked with code 141. This
                // goes into both the error message and the tracker, keyed by channel number,
                // request tag and third-party ids.
                if (null != groupManager && groupManager.get().size() > 0) {
                    for (int i = 0, len = groupManager.get().size(); i < len; i++) {
                        AdGroupManager.AdGroupItem adGroupItem = groupManager.get().get(i);
                        setErrorMessage(adGroupItem.getAdBean().getChannelName(), 141, "ad time out");

                        getErrorCounterForCount(ParallelGroupLoader.this).setTimeOut(
                                adGroupItem.getAdBean().getChannelNumber(),
                                getAdActionText(ParallelGroupLoader.this),
                                adGroupItem.getAdBean().getThirdAppId(),
                                adGroupItem.getAdBean().getThirdAdsId());
                    }
                }
                // Clearing stopped lets waitAndReport pop the next group after a timeout.
                setStopped(ParallelGroupLoader.this, false);
                setRunning(ParallelGroupLoader.this, false);

                onDestroy();
            }

            @SuppressLint("DefaultLocale")
            @Override
            public void onStart() {
                LogUtils.debugLine(currItem, String.format("start index:[%d], concurrent size:[%d] ",
                        groupIndex.get(), size));

                // Each non-null bean is registered in groupManager under the request tag and then
                // started on its own pool thread, so the ads of one group load at the same time.
                for (int i = 0; i < size; i++) {
                    final AdBean bean = group.get(i);
                    if (null != bean) {
                        groupManager.add(getAdAction(ParallelGroupLoader.this), bean);
                        // When there is data that needs to be loaded, hand it to the thread pool
                        getThreadPool(ParallelGroupLoader.this).execute(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.debug(String.format("start ad:[%s]", bean.channelNumber));
                                LogUtils.debugLine("", String.format("start ad:[%s]", bean.channelNumber));
                                // The request tag, context, view, tracker and listener are read
                                // when the task runs, not when it is queued.
                                new AdStartTask2(ParallelGroupLoader.this, getAdActionCopy(ParallelGroupLoader.this),
                                        getContext(ParallelGroupLoader.this),
                                        getView(ParallelGroupLoader.this),
                                        bean,
                                        getErrorCounter(ParallelGroupLoader.this),
                                        getListener(ParallelGroupLoader.this))
                                        .run();
                            }
                        });
                    }
                }
            }
        }).run();
    }

    /**
     * Slice data, according to the size of the incoming "size" slice
     * @param adBeanList Data to be sliced
     * @param size       Sliced size
     * @return List
     */
    private LinkedList<List<AdBean>> splitIntoGroups(List<AdBean> adBeanList, int size) {
        LinkedList<List<AdBean>> returnList = new LinkedList<List<AdBean>>();
        int len = adBeanList.size();
        LogUtils.debugLine("", "quantity=>" + size + ",adSize=>" + len);
        // Calculate the size of the list section
        int x = 0;
        int y = size;
        // i moves forward by size on each pass, so size must be positive. y is clipped to len, so
        // only the last group can be shorter; for example, len 5 and size 2 give the ranges [0,2),
        // [2,4) and [4,5).
        for (int i = x; i < len; i = i + size) {
            y = i + size;
            if (y > len) {
                y = len;
            }
            // subList returns views backed by adBeanList, so that list must not be structurally
            // changed while the groups are in use.
            returnList.add(adBeanList.subList(i, y));
        }
        return returnList;
    }

    @Override
    public void onDestroy() {
    }
}
