/*
 * Base for ad handlers: subclasses implement handler for a position and callback, and sendMessage
 * posts content to a Handler under a what code.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

public abstract class BaseAdHandler<T> {
    public abstract void handler(Activity activity, final String ttttPosId, final T callback);


    public void sendMessage(Handler mHandler, int what, Object content){
        Message message = mHandler.obtainMessage(what, content);
        message.sendToTarget();
    }
}
