/*
 * Bridge object for the page that keeps the DWebView next to the activity held by ActivityHandler,
 * with no methods of its own.
 */
package com.bravavik.android.jsbridge;

import android.app.Activity;

import com.bravavik.android.base.ActivityHandler;

import wendu.dsbridge.DWebView;

public class AlipayJsBridge extends ActivityHandler{
    private DWebView webView;
    public AlipayJsBridge(DWebView webView, Activity activity){
        super(activity);
        this.webView = webView;
    }
}
