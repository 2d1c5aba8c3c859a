/*
 * Fetches mini-program launch settings for an ad position and opens a WeChat mini program with
 * them, reporting the outcome to an FnWxMiniListener. handler stores the activity, position and
 * listener on the lazily created shared instance and calls requestWxMini. On a parsed response the
 * WeChat helper is set up with the returned app id, then asked to open the mini program with its
 * url, mini id and type.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.api.wxmini.FnWxMiniListener;
import com.fn.sdk.httpapi.databean.wxmini.WxMiniRequestResponse;
import com.fn.wechat.open.IFnWeChatListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WxMiniLauncher extends BaseAdHandler2<FnWxMiniListener> {

    private static WxMiniLauncher instance = null;

    /**
     * Lazily creates one shared instance; each handler call replaces its activity, position and
     * listener.
     */
    public static WxMiniLauncher getInstance() {
        if (instance == null) {
            instance = new WxMiniLauncher();
        }
        return instance;
    }

    private Activity activity;
    private String adPosId;
    private FnWxMiniListener listener;

    @Override
    public void handler(Activity activity, ViewGroup container, String adPosId, FnWxMiniListener listener) {
        this.activity = activity;
        this.adPosId = adPosId;
        this.listener = listener;
        requestWxMini();
    }

    @Override
    public void handler(Activity activity, ViewGroup container, String adPosId, String extra, FnWxMiniListener listener) {
    }


    private void requestWxMini() {
        MiniAppInitRequest.request(activity, adPosId, new ResponseCallback<WxMiniRequestResponse>() {
            @Override
            public void onError(String requestId, int errorCode, String errorMessage) {
                // Request errors and timeouts reach the app the same way, as onError with the code
                // first and request id second.
                WxMiniLauncher.this.listener.onError(errorCode, requestId, errorMessage);
            }

            @Override
            public void onTimeOut(String requestId, int errorCode, String errorMessage) {
                WxMiniLauncher.this.listener.onError(errorCode, requestId, errorMessage);
            }

            @Override
            public void onSuccess(String dataSource, WxMiniRequestResponse entry, String extraInfo) {
                if (entry != null) {
                    // The helper is set up with the response's app id before openMini is called.
                    com.bravavik.android.m2.WeChatHelper.getInstance(activity, entry.getWx_app_id());
                    JSONObject params = new JSONObject();
                    try {
                        if (TextUtils.isEmpty(entry.getUrl())) {
                            // An empty url falls back to "/".
                            params.put("url", "/");
                        } else {
                            params.put("url", entry.getUrl());
                        }
                        params.put("wx_mini_id", entry.getWx_mini_id());
                        params.put("type", entry.getType());

                        // The listener hears whether WeChat took the request.
                        com.bravavik.android.m2.WeChatHelper.openMini(params, new IFnWeChatListener() {
                            @Override
                            public void success(Map<String, String> map) {
                                WxMiniLauncher.this.listener.success();
                            }

                            @Override
                            public void error(Map<String, String> map) {
                                // The helper's map must carry a numeric "code" string, which is
                                // parsed into the error code; the request id is left empty.
                                WxMiniLauncher.this.listener.onError(Integer.parseInt(map.get("code")), "", map.get("msg"));
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A failure building the JSON parameters is reported as error 107 with the
                        // exception message.
                        WxMiniLauncher.this.listener.onError(107, "", e.getMessage());
                    }
                } else {
                    // A null parsed response is reported as error 107.
                    WxMiniLauncher.this.listener.onError(107, "", "ad load error");
                }
            }

            @Override
            public void onSuccess(String dataSource, byte[] entry, String extraInfo) {

            }
        });
    }
}
