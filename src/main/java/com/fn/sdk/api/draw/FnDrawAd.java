/*
 * Holds a user id, extra info and ad count, and on loadAd copies them onto the object returned by
 * DrawAdManager.getInstance() before starting the load. Setters only take effect on the next
 * loadAd call.
 */
package com.fn.sdk.api.draw;

import android.app.Activity;

import com.fn.sdk.library.DrawAdManager;

public class FnDrawAd {
    private String extraInfo;
    private String userId;
    /**
     * Defaults to one ad when setAdCount is never called.
     */
    private int adCount = 1;

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * 加载Draw广告
     *
     * @param activity activity
     * @param cutoutId 加载ID
     * @param listener 返回广告加载事件
     */
    public void loadAd(Activity activity, String cutoutId, FnDrawAdListener listener) {
        DrawAdManager instance = DrawAdManager.getInstance();
        // The user id and extra info are forwarded even when null or empty.
        instance.setUserId(userId);
        instance.setExtraInfo(extraInfo);
        // setParamCount returns the manager, so handler is chained on it, and no parent container
        // is passed.
        instance.setParamCount(adCount).handler(activity, null, cutoutId, listener);
    }

    /**
     * 设置加载个数
     *
     * @param count 广告个数
     */
    public void setAdCount(int count) {
        // No range check is made; the count is passed unchanged on the next loadAd.
        this.adCount = count;
    }

    /**
     * 设置用户的附加信息
     *
     * @param extraInfo 用户的附加信息
     */
    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * 设置用户id
     *
     * @param userId 用户id
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
