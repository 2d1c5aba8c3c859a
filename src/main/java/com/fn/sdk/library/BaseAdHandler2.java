package com.fn.sdk.library;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;

/**
 * Base for ad handlers. T is the listener type that a concrete handler delivers its events to.
 */
public abstract class BaseAdHandler2<T> {

    public String userId;
    public String extraInfo;

    /**
     * @param activity AD activity
     * @param container AD container
     * @param posId AD posId
     * @param listener AD listener
     */
    public abstract void handler(Activity activity, ViewGroup container, String posId, T listener);

    /**
     *
     * @param activity AD activity
     * @param container AD container
     * @param posId AD posId
     * @param antsUrl AD request Url
     * @param listener AD listener
     */
    public abstract void handler(Activity activity, ViewGroup container, String posId, String antsUrl, T listener);

    /**
     * Posts obj under code what to the handler's thread, so delivery is asynchronous. A null
     * handler throws here.
     */
    public void sendMessage(Handler handler, int what, Object obj){
        handler.obtainMessage(what,obj).sendToTarget();
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getUserId() {
        return userId;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
