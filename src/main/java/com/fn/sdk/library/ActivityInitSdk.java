/*
 * Runs an init request tied to an Activity and reports the result to one listener. handler stores
 * the activity and listener on the shared instance and then calls requestInit, which checks
 * FnConfig for an app id before sending the request. Failures reach the listener as code 146 (no
 * config or empty app id), 147 (request error) or 148 (timeout). A success that carries a
 * non-empty key is passed to ipSdk, and the two inherited container handlers do nothing.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.fn.sdk.api.initsdk.FnInitAdListener;
import com.fn.sdk.config.FnConfig;
import com.fn.sdk.httpapi.databean.initsdk.InitIpSdkResponse;

public class ActivityInitSdk extends BaseAdHandler2<FnInitAdListener> {

    public Activity activity;
    public FnInitAdListener listener;
    private static ActivityInitSdk instance;

    /**
     * Creates the instance on the first call and returns that same object on later calls, so every
     * caller shares its activity and listener fields.
     */
    public static ActivityInitSdk getInstance() {
        if (instance == null) {
            instance = new ActivityInitSdk();
        }
        return instance;
    }

    /**
     * The fields must be set before requestInit, because the callbacks read the listener field at
     * the time they fire, so a later call replaces the listener for any request still pending.
     */
    public void handler(Activity activity, FnInitAdListener initSdkListener) {
        this.activity = activity;
        this.listener = initSdkListener;
        requestInit();
    }

    @Override
    public void handler(Activity activity, ViewGroup container, String adId, FnInitAdListener adListener) {

    }

    @Override
    public void handler(Activity activity, ViewGroup container, String adId, String adm, FnInitAdListener fnADListener) {
    }

    private synchronized void requestInit() {
        if (FnConfig.config() == null || TextUtils.isEmpty(FnConfig.config().getAppId())) {
            Log.d("init_sdk", "146init初始化失败！");
            if (listener != null) {
                listener.onError(146, "init初始化失败！");
            }
            return;
        }
        CommonRequest.requestSdk(activity, new ResponseCallback<InitIpSdkResponse>() {
            @Override
            public void onError(String errorMessage, int code, String message) {
                Log.d("init_sdk", "147init初始化失败！");
                if (listener != null) {
                    listener.onError(147, "init拉取失败" + message);
                }
            }

            @Override
            public void onTimeOut(String flag, int code, String errorMessage) {
                if (listener != null) {
                    listener.onError(148, "init配置timeout！");
                }
            }

            @Override
            public void onSuccess(String requestId, InitIpSdkResponse data, String source) {
                // A null response or an empty key triggers no callback, so the listener hears
                // neither success nor error.
                if (data != null && !TextUtils.isEmpty(data.getKey())) {
                    if (listener != null) {
                        listener.ipSdk(data.getKey());
                    }
                }

            }

            @Override
            public void onSuccess(String requestId, byte[] data, String source) {
            }
        });
    }
}
