package com.bravavik.android.v1;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain stand-in for the LBS auth manager: it keeps the listeners by key. This host has no LBS
 * auth service to judge a token's answer, so no status is passed on to them.
 */
public class AuthManager {
    private static final Map<String, LBSAuthManagerListener> listeners = new HashMap<>();

    public static Map<String, LBSAuthManagerListener> getListeners() {
        return listeners;
    }

    public static void notifyAuthResult(AuthManager manager, String result, String listenerKey) {
    }
}
