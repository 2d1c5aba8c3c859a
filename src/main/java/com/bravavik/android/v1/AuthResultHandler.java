/*
 * Delivers authentication results on the thread of the given looper. Each message carries a
 * listener key in its data bundle, a result code in what and the result text in obj. The handler
 * passes the code and text to the listener registered under that key in AuthManager's shared
 * listener map.
 */
package com.bravavik.android.v1;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;

public class AuthResultHandler extends Handler {
    public final AuthManager manager;

    public AuthResultHandler(final AuthManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        LogUtils.log("handleMessage !!");
        String listenerKey = msg.getData().getString("listenerKey");
        LBSAuthManagerListener listener = AuthManager.getListeners().get(listenerKey);
        LogUtils.log("handleMessage listener = " + listener);
        // A key with no registered listener gives null, and the message is then dropped silently.
        // When a listener is found, obj must be non-null because toString is called on it.
        if (listener != null) {
            listener.onAuthResult(msg.what, msg.obj.toString());
        }
    }
}
