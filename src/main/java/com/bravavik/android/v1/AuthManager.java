package com.bravavik.android.v1;

import android.os.Looper;
import android.os.Message;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain stand-in for the LBS auth manager: it keeps the listeners by key and passes each auth
 * answer on to the listener registered under its key, on the main looper.
 */
public class AuthManager {
    /** The status of an answer that is not the LBS auth JSON. */
    static final int STATUS_UNREADABLE = -1;
    private static final Map<String, LBSAuthManagerListener> listeners = new HashMap<>();

    public static Map<String, LBSAuthManagerListener> getListeners() {
        return listeners;
    }

    public static void notifyAuthResult(AuthManager manager, String result, String listenerKey) {
        int status;
        try {
            status = new JSONObject(result).getInt("status");
        } catch (JSONException unreadable) {
            status = STATUS_UNREADABLE;
        }
        Message msg = new AuthResultHandler(manager, Looper.getMainLooper()).obtainMessage(status, result);
        msg.getData().putString("listenerKey", listenerKey);
        msg.sendToTarget();
    }
}
