/*
 * Starts a FuLiShe SDK page for a user named by page script and relays the SDK's callbacks back to
 * it. load reads "userId" from the message, passes it to FuLiSheSdk.startPage with a listener, and
 * each init or share callback is turned into a JSON string with "event", "code" and "message"
 * (share also adds "data") and sent through setProgressData. One load call can therefore deliver
 * several results to the same handler, one per SDK callback.
 */
package com.bravavik.android.jsbridge;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.torvolio.ad.advertising.flsAd.FuLiSheSdk;
import com.bravavik.android.base.ActivityHandler;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.DWebView;

public class WelfareBridge extends ActivityHandler{
    private DWebView webView;
    private Activity activity;
    private static final String TAG = "com.bravavik.android.y2.l";
    /**
     * Static access to TAG for the anonymous listener's logging.
     */
    public static String getTag() {
        return TAG;
    }
    public WelfareBridge(DWebView webView, Activity activity){
        super(activity);
        this.webView = webView;
        this.activity = activity;
    }
    @JavascriptInterface
    public void load(Object msg, final CompletionHandler<String> handler) {
        Log.e(TAG,"load");
        JSONObject jsonObject = (JSONObject) msg;
        // A missing "userId" yields "" from optString, and String.valueOf then leaves it as "",
        // which is passed to the SDK unchanged.
        String userId = jsonObject.optString("userId");
        FuLiSheSdk.getInstance().startPage(String.valueOf(userId), new FuLiSheSdk.OnFuLiSheSdkListener() {
            @Override
            public void OnInit(int i, String s) {
                JSONObject jsonResult = new JSONObject();
                try {
                    jsonResult.put("event", "init");
                    jsonResult.put("code", i);
                    jsonResult.put("message", s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                handler.setProgressData(jsonResult.toString());
            }
            @Override
            public void OnShare(int i, String s, JSONObject jsonObject) {
                JSONObject jsonResult = new JSONObject();
                try {
                    // The SDK's share payload is logged before the result is built; a
                    // JSONException here skips the remaining puts.
                    Log.e(getTag(),jsonObject.toString());
                    jsonResult.put("event", "share");
                    jsonResult.put("code", i);
                    jsonResult.put("message", s);
                    // The share payload is nested as a JSON object, not as a string, inside the
                    // result.
                    jsonResult.put("data", jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                handler.setProgressData(jsonResult.toString());
            }
        });
    }
}
