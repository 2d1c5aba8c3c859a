/*
 * Gives page script in a DWebView read access to device identifiers and system details. Each
 * exposed method logs its own name, fetches one value from the shared DevicesHelper (or, for
 * getFnId, from stored info first), wraps it as {"data": value} and sends the JSON string through
 * handler.setProgressData. If the put fails, the stack trace is printed and the object is sent
 * without a "data" key, as "{}". Any JS call may arrive in any order, since no method depends on
 * state left by another.
 */
package com.bravavik.android.jsbridge;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.torvolio.ad.util.DevicesHelper;
import com.bravavik.android.b3.DeviceHelper;
import com.bravavik.android.base.ActivityHandler;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.DWebView;

public class DeviceInfoBridge extends ActivityHandler{
    private DWebView webView;
    private Activity activity;
    /**
     * Created once in the constructor and shared by every bridge call, so helper state carries
     * over between calls.
     */
    private DevicesHelper devicesHelper;
    private static final String TAG = "com.bravavik.android.y2.n";
    public DeviceInfoBridge(DWebView webView, Activity activity){
        super(activity);
        this.webView = webView;
        this.activity = activity;
        devicesHelper = new DevicesHelper();
    }
    @JavascriptInterface
    public void getAndroidId(Object msg, CompletionHandler<String> handler) {
        Log.e(TAG,"getAndroidId");
        JSONObject jsonResult = new JSONObject();
        try {
            jsonResult.put("data", devicesHelper.getAndroidId(activity));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Every method in this class answers with setProgressData rather than complete.
        handler.setProgressData(jsonResult.toString());
    }
    @JavascriptInterface
    public void getBrand(Object msg, final CompletionHandler<String> handler) {
        Log.e(TAG,"getBrand");
        JSONObject jsonResult = new JSONObject();
        try {
            jsonResult.put("data", devicesHelper.getDeviceBrand());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        handler.setProgressData(jsonResult.toString());
    }
    @JavascriptInterface
    public void getFnId(Object msg, final CompletionHandler<String> handler) {
        Log.e(TAG,"getFnId");
        JSONObject jsonResult = new JSONObject();
        try {
            // A non-empty stored "umeng_id" wins; TextUtils.isEmpty treats both null and "" as
            // missing, and only then is devicesHelper.getFnId asked.
            String umeng_id = DeviceHelper.ReadInfo(activity.getApplicationContext(), "umeng_id");
            if(TextUtils.isEmpty(umeng_id)) {
                jsonResult.put("data", devicesHelper.getFnId(activity));
            } else {
                jsonResult.put("data", umeng_id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        handler.setProgressData(jsonResult.toString());
    }
    @JavascriptInterface
    public void getIMei(Object msg, final CompletionHandler<String> handler) {
        Log.e(TAG,"getIMei");
        JSONObject jsonResult = new JSONObject();
        try {
            jsonResult.put("data", devicesHelper.getIMei(activity));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        handler.setProgressData(jsonResult.toString());
    }
    @JavascriptInterface
    public void getIMsi(Object msg, final CompletionHandler<String> handler) {
        Log.e(TAG,"getIMsi");
        JSONObject jsonResult = new JSONObject();
        try {
            // Asks with argument 0 first and only falls back to argument 1 when that result is
            // null or empty; the two results are never combined.
            String IMsi = devicesHelper.getIMsi(activity, 0);
            jsonResult.put("data", TextUtils.isEmpty(IMsi) ? devicesHelper.getIMsi(activity, 1) : IMsi);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        handler.setProgressData(jsonResult.toString());
    }
    @JavascriptInterface
    public void getModel(Object msg, final CompletionHandler<String> handler) {
        Log.e(TAG,"getModel");
        JSONObject jsonResult = new JSONObject();
        try {
            jsonResult.put("data", devicesHelper.getSystemModel());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        handler.setProgressData(jsonResult.toString());
    }
    @JavascriptInterface
    public void getOaid(Object msg, final CompletionHandler<String> handler) {
        Log.e(TAG,"getOaid");
        // The value is read once before the pause and, only if it came back null or empty, read a
        // second time after waiting 50 ms.
        String oaId = devicesHelper.getOaId(activity);
        JSONObject jsonResult = new JSONObject();
        try {
            // The sleep blocks the bridge thread that called in; an InterruptedException skips the
            // put, so "{}" is sent.
            Thread.sleep(50);
            jsonResult.put("data", TextUtils.isEmpty(oaId) ? devicesHelper.getOaId(activity) : oaId);
        } catch (JSONException | InterruptedException e) {
            e.printStackTrace();
        }
        handler.setProgressData(jsonResult.toString());
    }
    @JavascriptInterface
    public void getSystemVersion(Object msg, final CompletionHandler<String> handler) {
        Log.e(TAG,"getSystemVersion");
        JSONObject jsonResult = new JSONObject();
        try {
            jsonResult.put("data", devicesHelper.getSystemVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        handler.setProgressData(jsonResult.toString());
    }
}
