package com.torvolio.ad;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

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

    private AppTestSupport() {
    }

    /** Starts the server once and points the SDK at it; call before the application starts. */
    public static synchronized StandInAdServer server() throws IOException {
        if (server == null) {
            server = new StandInAdServer().start(0);
        }
        System.setProperty("fn.api.host", server.baseUrl());
        return server;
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

    /** The stand-in splash ad's countdown ends (its time-over event), as after five seconds. */
    public static void splashTimeOver(ViewGroup container) {
        View adView = container.getChildAt(0);
        while (adView instanceof ViewGroup && ((ViewGroup) adView).getChildCount() > 0) {
            adView = ((ViewGroup) adView).getChildAt(0);
        }
        Object info = ReflectionHelpers.getField(adView, "mListenerInfo");
        List<?> attach = ReflectionHelpers.getField(info, "mOnAttachStateChangeListeners");
        Object ad = ReflectionHelpers.getField(attach.get(0), "this$0");
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(ad, "listener"), "onAdTimeOver");
    }
}
