/*
 * Holds the DWebView, the Activity and a fixed verification URL, but exposes no methods to page
 * script; the constructor only stores its two references.
 */
package com.bravavik.android.jsbridge;

import android.app.Activity;

import com.bravavik.android.base.ActivityHandler;

import wendu.dsbridge.DWebView;

public class FaceVerifyBridge extends ActivityHandler{
    private DWebView webView;
    private Activity activity;
    private static final String TAG = "com.bravavik.android.y2.q";
    private static final String FACE_VERIFY_URL = "https://verify.example/faceVerify";
    public FaceVerifyBridge(DWebView webView, Activity activity){
        super(activity);
        this.webView = webView;
        this.activity = activity;
    }

}
