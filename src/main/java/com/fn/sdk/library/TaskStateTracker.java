/*
 * Records each channel's load outcome in three concurrent maps: timed out, completed and failed.
 * The keys use the same format as BaseStrategy's. Entries are only ever stored as true, so an
 * absent key reads as false. The count methods measure across all channels, and BaseStrategy uses
 * them to decide pending, failed and first-result states. Every method is synchronized, so
 * containsKey and get pairs stay consistent. An optional Semaphore gets one release per setError
 * call.
 */
package com.fn.sdk.library;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;

public class TaskStateTracker {
    //唯一标记是否发生过超时
    private ConcurrentHashMap<String, Boolean> timeOutMap = new ConcurrentHashMap<>();
    //唯一标记是否请求完毕
    private ConcurrentHashMap<String, Boolean> completeMap = new ConcurrentHashMap<>();
    //唯一标记是否请求错误
    private ConcurrentHashMap<String, Boolean> errorMap = new ConcurrentHashMap<>();
    /**
     * Null with the no-argument constructor, in which case notifySemaphore does nothing.
     */
    private Semaphore semaphore;

    public TaskStateTracker() {
    }

    public TaskStateTracker(Semaphore semaphore) {
        this.semaphore = semaphore;
    }

    private void notifySemaphore() {
        if (semaphore != null) {
            semaphore.release();
        }
    }


    /**
     * Must stay identical to BaseStrategy's buildKey, or lookups made with its keys would miss.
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

    /**
     * Each call releases a permit even for a key already present. Two errors for one channel leave
     * the error count at 1 but release 2 permits.
     */
    public synchronized void setError(String channelNumber, String mBaseAdName, String mThirdAppId, String mThirdAdsId) {
        String key = buildKey(channelNumber, mBaseAdName, mThirdAppId, mThirdAdsId);
        errorMap.put(key, true);
        notifySemaphore();
    }

    /**
     * Repeated calls for one key still count as 1 in getCompleteLen.
     */
    public synchronized void setComplete(String channelNumber, String mBaseAdName, String mThirdAppId, String mThirdAdsId) {
        String key = buildKey(channelNumber, mBaseAdName, mThirdAppId, mThirdAdsId);
        completeMap.put(key, true);
    }

    public synchronized void setTimeOut(String channelNumber, String mBaseAdName, String mThirdAppId, String mThirdAdsId) {
        String key = buildKey(channelNumber, mBaseAdName, mThirdAppId, mThirdAdsId);
        timeOutMap.put(key, true);
    }

    /**
     * The containsKey guard returns false for unknown keys before get is unboxed.
     */
    public synchronized boolean isTimeOut(String channelNumber, String mBaseAdName, String mThirdAppId, String mThirdAdsId) {
        String key = buildKey(channelNumber, mBaseAdName, mThirdAppId, mThirdAdsId);
        if (!timeOutMap.containsKey(key))
            return false;
        return timeOutMap.get(key);
    }

    public synchronized boolean isError(String channelNumber, String mBaseAdName, String mThirdAppId, String mThirdAdsId) {
        String key = buildKey(channelNumber, mBaseAdName, mThirdAppId, mThirdAdsId);
        if (!errorMap.containsKey(key))
            return false;
        return errorMap.get(key);
    }


    public synchronized boolean getComplete(String channelNumber, String mBaseAdName, String mThirdAppId, String mThirdAdsId) {
        String key = buildKey(channelNumber, mBaseAdName, mThirdAppId, mThirdAdsId);
        if (!completeMap.containsKey(key))
            return false;
        return completeMap.get(key);
    }


    /**
     * Removing an absent key does nothing. This lets setError turn a completed channel into a
     * failed one.
     */
    public synchronized void deleteComplete(String channelNumber, String mBaseAdName, String mThirdAppId, String mThirdAdsId) {
        String key = buildKey(channelNumber, mBaseAdName, mThirdAppId, mThirdAdsId);
        completeMap.remove(key);
    }

    /**
     * True once any channel has completed, whichever one it was.
     */
    public synchronized boolean hasComplete() {
        return completeMap.size() > 0;
    }

    /**
     * Counts distinct failed keys, not calls.
     */
    public synchronized int getErrorLen() {
        if (errorMap == null)
            return 0;
        return errorMap.size();
    }

    public synchronized int getCompleteLen() {
        if (completeMap == null)
            return 0;
        return completeMap.size();
    }

    public synchronized int getTimeOutLen() {
        if (timeOutMap == null)
            return 0;
        return timeOutMap.size();
    }
}
