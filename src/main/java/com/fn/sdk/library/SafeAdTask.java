/*
 * Strategy base that runs both overrides under the instance lock. setError() forwards unchanged to
 * the parent. isTaskYes() queries the task-state tracker, marks the given channel, slot, app and
 * ad ids complete, and returns false in every case.
 */
package com.fn.sdk.library;

import com.fn.sdk.strategy.databean.AdBean;

public abstract class SafeAdTask<T> extends BaseStrategy<T> {

    @Override
    public synchronized boolean isTaskYes(String channelNumber, String slotId, String appId, String adsId) {
        taskStateTracker.isTimeOut(channelNumber, slotId, appId, adsId);// 是否超时
        taskStateTracker.getComplete(channelNumber, slotId, appId, adsId);// 是否完成
        taskStateTracker.getErrorLen();// 错误集长度
        taskStateTracker.getCompleteLen();
        taskStateTracker.getTimeOutLen();
        markComplete(channelNumber, slotId, appId, adsId);
        return false;
    }


    @Override
    public synchronized void setError(String channelNumber, String slotId, String appId,
                                      String adsId, int errorCode, String errorMsg, boolean isComplete, AdBean adBean) {
        super.setError(channelNumber, slotId, appId, adsId, errorCode, errorMsg, isComplete, adBean);
    }


}
