package com.bravavik.android.base;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

/**
 * Base of the page's JavaScript bridge objects: holds the host activity and sends answers to the
 * page as JSON text.
 */
public class ActivityHandler {
    private static final String TAG = "ActivityHandler";

    protected Activity activity;

    public ActivityHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * Sends one ad event, e.g. {"adType":"ad_ms_1","active":"onAdLoaded","event":"onLoaded"}, and
     * keeps the page's callback open for the next event.
     */
    public void sendEvent(String adType, String active, String type, String msg, CompletionHandler handler) {
        JSONObject json = new JSONObject();
        try {
            json.put("adType", adType);
            json.put("active", active);
            json.put(type, msg);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        handler.setProgressData(json.toString());
    }

    /**
     * Sends one event given as a map, e.g. {"event":"onError","code":1,"message":".."}, and keeps
     * the callback open.
     */
    public void sendEventMap(Map map, CompletionHandler handler) {
        handler.setProgressData(new JSONObject(map).toString());
    }

    /**
     * Answers the call with the map as a JSON object and closes the callback.
     */
    public void replyMap(Map<String, String> map, CompletionHandler<String> handler) {
        handler.complete(new JSONObject(map).toString());
    }

    /**
     * Answers the call with the map as a JSON object and closes the callback.
     */
    public void replyObjectMap(Map<String, Object> map, CompletionHandler<String> handler) {
        handler.complete(new JSONObject(map).toString());
    }
}
