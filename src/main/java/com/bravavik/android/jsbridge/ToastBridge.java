/*
 * Lets page script show a toast: Toast reads "content" from the message and passes it to a new
 * ToastHelper, returning nothing to the caller.
 */
package com.bravavik.android.jsbridge;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.bravavik.android.b3.ToastHelper;
import com.bravavik.android.base.ActivityHandler;

import org.json.JSONObject;

import wendu.dsbridge.DWebView;

public class ToastBridge extends ActivityHandler{
    private DWebView webView;
    private Activity activity;
    public ToastBridge(DWebView webView, Activity activity){
        super(activity);
        this.webView = webView;
        this.activity = activity;
    }
    @JavascriptInterface
    public void Toast(Object msg) {
        JSONObject jsonObject = (JSONObject) msg;
        // A missing "content" key yields "" from optString, so an empty toast is shown rather than
        // an error.
        String content = jsonObject.optString("content");
        new ToastHelper().show(content);
    }
}
