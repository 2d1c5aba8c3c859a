/*
 * Shared state and bookkeeping for ad loading strategies. Subclasses get the channel list, params,
 * activity, view, listener and AdCacheManager through public fields. As each channel finishes,
 * they report through markComplete, setError or setBidError, addModuleList and setRewardLoadTask.
 * These record per-channel flags in a TaskStateTracker, keyed by channel number, ad name and
 * third-party ids, and collect prices in channelEntries. isEvent and isTaskYes let a channel
 * result proceed only while no channel has completed or timed out yet.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseStrategy<T> {
    /**
     * Only markStopped sets this here; volatile so loader threads see the change.
     */
    public volatile boolean stopped = false;
    public volatile boolean enabled = true;
    /**
     * setErrorMessage appends messages back to back with no separator between them.
     */
    public volatile StringBuffer errorLog = new StringBuffer();

    public String requestTag = "";
    public List<AdBean> channelList = new ArrayList<>();
    public StrategyParam strategyParam;
    public Activity activity;
    public ViewGroup view;
    public AdEventListener listener;
    /**
     * Price records built by addModuleList; setBidError adds entries with ecpm -1 and a null
     * channel.
     */
    public List<ChannelEntry> channelEntries;
    public AdCacheManager strategyMap;
    public TaskStateTracker taskStateTracker;

    /** The number of non-null entries in channelList, the ones a strategy starts. */
    protected int dispatchedCount() {
        // A null list gives 0, and [a, null, b] gives 2.
        int n = 0;
        if (channelList != null) {
            for (AdBean bean : channelList) {
                if (bean != null) {
                    n++;
                }
            }
        }
        return n;
    }

    /**
     * The tracker has no semaphore, so setError calls release nothing here.
     */
    public BaseStrategy() {
        channelEntries = new ArrayList<>();
        if (channelEntries != null) {
            channelEntries.clear();
        }
        taskStateTracker = new TaskStateTracker();
    }

    public abstract void startLoad();

    public abstract T setStrategyMap(AdCacheManager strategyMap);

    /**
     * Uses the same format as TaskStateTracker's key. ("12","splash","","") gives "12-splash".
     * Empty ids are dropped, so ("12","a","x","") and ("12","a","","x") both give "12-a-x".
     */
    private String buildKey(String channelNumber, String mBaseAdName, String mThirdAppId, String mThirdAdsId) {
        StringBuilder sb = new StringBuilder();
        sb.append(channelNumber);
        sb.append("-");
        sb.append(mBaseAdName);
        if (!TextUtils.isEmpty(mThirdAppId)) {
            sb.append("-");
            sb.append(mThirdAppId);
        }
        if (!TextUtils.isEmpty(mThirdAdsId)) {
            sb.append("-");
            sb.append(mThirdAdsId);
        }
        return sb.toString();
    }

    public synchronized void markComplete(String channelNumber, String mBaseAdName, String mThirdAppId, String mThirdAdsId) {
        taskStateTracker.setComplete(channelNumber, mBaseAdName, mThirdAppId, mThirdAdsId);
    }

    public synchronized void markStopped() {
        stopped = true;
    }

    /**
     * Updates the price on every entry whose chanelKey equals the built key; the loop does not
     * stop at the first match. An update leaves that entry's bean and channel as they were. With
     * no match, it adds a new entry holding the channel. In both cases the bean's price is set.
     */
    public synchronized void addModuleList(int ecpm, String adName, AdBean adBean, AdStrategy channel) {
        String key = buildKey(adBean.getChannelNumber(), adName, adBean.getThirdAppId(), adBean.getThirdAdsId());
        boolean isHas = false;
        for (int i = 0; i < channelEntries.size(); i++) {
            if (key.equals(channelEntries.get(i).getChanelKey())) {
                isHas = true;
                channelEntries.get(i).setEcpm(ecpm);
                adBean.setPrice(ecpm);
            }
        }
        if (!isHas) {
            ChannelEntry channelEntry = new ChannelEntry<>();
            channelEntry.setEcpm(ecpm);
            adBean.setPrice(ecpm);
            channelEntry.setAdBean(adBean);
            channelEntry.setChannel(channel);
            channelEntries.add(channelEntry);
        }
    }

    /**
     * Both this and isFailed become false as soon as any channel completes; errors only count
     * while nothing has completed.
     */
    public boolean isPending() {
        return taskStateTracker.getErrorLen() == 0 && !taskStateTracker.hasComplete();
    }

    public boolean isFailed() {
        return taskStateTracker.getErrorLen() > 0 && !taskStateTracker.hasComplete();
    }

    public StrategyParam getStrategyParam() {
        return strategyParam;
    }

    /**
     * Read-only check: true only if this channel has neither timed out nor completed, and no
     * channel at all has completed or timed out.
     */
    public synchronized boolean isEvent(String channelNumber, String adName, String thirdAppId, String thirdAdsId) {
        boolean isTimeOut = !taskStateTracker.isTimeOut(channelNumber, adName, thirdAppId, thirdAdsId);//判断当前渠道是否超时，从未超时为 true
        boolean isComplete = !taskStateTracker.getComplete(channelNumber, adName, thirdAppId, thirdAdsId);//判断当前渠道是否完成，没完成为 true
        boolean current = isTimeOut && isComplete;//当前渠道需要处理
        int completeLen = taskStateTracker.getCompleteLen();
        int timeOutLen = taskStateTracker.getTimeOutLen();
        return current && completeLen <= 0 && timeOutLen <= 0;
    }

    /**
     * Same test as isEvent, but it then marks this channel complete, so only the first caller
     * wins. With channels A and B: A gets true and the complete count becomes 1, then B gets
     * false.
     */
    public synchronized boolean isTaskYes(String channelNumber, String adName, String thirdAppId, String thirdAdsId) {
        boolean isTimeOut = !taskStateTracker.isTimeOut(channelNumber, adName, thirdAppId, thirdAdsId);//判断当前渠道是否超时，从未超时为 true
        boolean isComplete = !taskStateTracker.getComplete(channelNumber, adName, thirdAppId, thirdAdsId);//判断当前渠道是否完成，没完成为 true
        boolean current = isTimeOut && isComplete;//当前渠道需要处理
        int errorLen = taskStateTracker.getErrorLen();
        int completeLen = taskStateTracker.getCompleteLen();
        int timeOutLen = taskStateTracker.getTimeOutLen();
        boolean isTaskYes = current && completeLen <= 0 && timeOutLen <= 0;
        markComplete(channelNumber, adName, thirdAppId, thirdAdsId);
        return isTaskYes;
    }

    public synchronized void setBidError(String channelNumber, String adName, String thirdAppId, String thirdAdsId, int errorCode, String errorMessage, boolean isDebugLine, AdBean adBean) {
        if (isDebugLine)
            setErrorMessage(channelNumber, errorCode, errorMessage);
        LogUtils.debugLine(channelNumber, String.format("sdk error:[code:%d, message:%s]", errorCode, errorMessage));
        // The complete flag is removed before the error is set, so a channel that completed and
        // then failed counts as failed.
        taskStateTracker.deleteComplete(channelNumber, adName, thirdAppId, thirdAdsId);
        taskStateTracker.setError(channelNumber, adName, thirdAppId, thirdAdsId);
        adBean.setError(String.format("error:[code:%d, message:%s]", errorCode, errorMessage));
        addModuleList(-1, adName, adBean, null);
    }

    /**
     * With a null adBean only the logs and tracker flags change; no price entry is added, unlike
     * setBidError.
     */
    public synchronized void setError(String channelNumber, String baseAdName, String adId, String thirdAdsId, int errorCode, String errorMessage, boolean isDebugLine, AdBean adBean) {
        if (adBean != null)
            adBean.setError(String.format("error:[code:%d, message:%s]", errorCode, errorMessage));
        recordError(channelNumber, baseAdName, adId, thirdAdsId, errorCode, errorMessage, isDebugLine);
    }

    private synchronized void recordError(String channelNumber, String baseAdName, String adId, String thirdAdsId, int errorCode, String errorMessage, boolean isDebugLine) {
        if (isDebugLine) {
            setErrorMessage(channelNumber, errorCode, errorMessage);
        }
        LogUtils.debugLine(channelNumber, String.format("sdk error:[code:%d, message:%s]", errorCode, errorMessage));
        taskStateTracker.deleteComplete(channelNumber, baseAdName, adId, thirdAdsId);
        taskStateTracker.setError(channelNumber, baseAdName, adId, thirdAdsId);

    }


    /**
     * Callers pass the channel number as adName.
     */
    public void setErrorMessage(String adName, int errorCode, String errorMessage) {
        String message = String.format("[%s] error, code:%d, message:%s", adName, errorCode, errorMessage);
        LogUtils.debugLine("", message);
        errorLog.append(message);
    }

    /**
     * Does nothing until a strategyMap has been assigned.
     */
    public synchronized void setRewardLoadTask(Showable showable, RewardAdItem.ExpireType expireType, long expireTimes, String adPlatformStatic, String adPosition, String adId, String thirdAdId) {
        if (strategyMap != null) {
            strategyMap.readyRewardChannel(showable, expireType, expireTimes, adPlatformStatic, adPosition, adId, thirdAdId);
        }
    }

    /**
     * Does nothing when either the map or the channel is null.
     */
    public synchronized void addModuleList(AdStrategy channel) {
        if (strategyMap != null && channel != null) {
            strategyMap.cacheModuleAd(channel);
        }
    }
}
