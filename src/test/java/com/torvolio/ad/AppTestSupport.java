package com.torvolio.ad;

import android.os.Looper;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdDislike;

import org.robolectric.util.ReflectionHelpers;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import adserver.StandInAdServer;
import wendu.dsbridge.DWebView;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's tests and run: the stand-in ad server, page calls made as the page's bridge script
 * makes them, and waiting for the SDK's threads.
 */
public final class AppTestSupport {
    private static StandInAdServer server;
    private static com.alibaba.fastjson.JSONObject data;

    private AppTestSupport() {
    }

    /** Starts the server once and points the SDK at it; call before the application starts. */
    public static synchronized StandInAdServer server() throws IOException {
        if (server == null) {
            data = StandInAdServer.loadData(null);
            server = new StandInAdServer(data).start(0);
        }
        System.setProperty("fn.api.host", server.baseUrl());
        return server;
    }

    /** From now on the server answers adsId with one ad of this channel (null: no ad). */
    public static void serve(String adsId, String channel) {
        data.getJSONObject("ads").put(adsId, channel == null ? null : com.alibaba.fastjson.JSON.parseObject(
                "{runWay:0,strategyIdentifier:2,parallelNumber:1,globalTimeOut:5000,bidTimeOut:3000,isPreload:1,bidArr:[],"
                        + "strategyArr:[{channelIdentifier:'" + channel + "',appId:'YOUR_FN_APP_ID',adsId:'" + adsId
                        + "',thirdAppId:'app-" + channel + "',thirdAdsId:'slot-" + channel + "',adPrice:0}]}"));
    }

    /** The channels the server lists in the app's init answer (changes apply to later inits). */
    public static com.alibaba.fastjson.JSONArray initChannels() {
        return data.getJSONObject("apps").getJSONObject("YOUR_FN_APP_ID").getJSONArray("list");
    }

    /** Runs the main looper until condition holds or timeoutMs passes. */
    public static boolean idleUntil(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /** The page calls "namespace.method" with a JSON argument and callback name cb. */
    public static String pageCall(DWebView webView, String method, String argJson, String cb) {
        DWebView.InnerJavascriptInterface bridge = (DWebView.InnerJavascriptInterface)
                shadowOf(webView).getJavascriptInterface(DWebView.BRIDGE_NAME);
        return bridge.call(method, "{\"data\":" + argJson + ",\"_dscbstub\":\"" + cb + "\"}");
    }

    /** The values delivered to the page's callback cb so far, oldest first (JSON values). */
    public static List<Object> answers(DWebView webView, String cb) throws JSONException {
        List<Object> values = new ArrayList<>();
        for (String script : webView.getEvaluatedScripts()) {
            if (script.startsWith(cb + "(")) {
                String json = script.substring(cb.length() + 1, script.indexOf(".data);"));
                values.add(new JSONObject(json).opt("data"));
            }
        }
        return values;
    }

    /** The user closes the stand-in TouTiao express ad whose view this is (its dislike choice). */
    public static void dislike(View adView) {
        TTAdDislike.DislikeInteractionCallback dislike = ReflectionHelpers.getField(standInAd(adView), "dislike");
        dislike.onSelected(0, "", false);
    }

    /** The stand-in ad object behind its view: the owner of the view's first attach listener. */
    private static Object standInAd(View adView) {
        Object info = ReflectionHelpers.getField(adView, "mListenerInfo");
        List<?> attach = ReflectionHelpers.getField(info, "mOnAttachStateChangeListeners");
        return ReflectionHelpers.getField(attach.get(0), "this$0");
    }
}
