/*
 * Keeps a single lazily created instance that opens DrawWardActivity for a draw ad. The
 * five-argument loadAd saves the id, activity and listener, then posts work to the UI thread.
 * There the extra parameters are stored, and a Bundle of drawId, flowId and optional userId and
 * extraInfo is passed to the new activity. setFlowId must be called first for flowId to have a
 * value; otherwise null is put.
 */
package com.bravavik.android.draw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.torvolio.ad.DrawWardActivity;
import com.torvolio.ad.advertising.defaultAd.AdListener;
import com.torvolio.ad.advertising.defaultAd.DrawRewardAd.DrawAdListener;

import org.json.JSONException;
import org.json.JSONObject;

public class DrawAdManager implements AdListener<DrawAdListener> {
    private static final String TAG = "com.bravavik.android.s2.a";
    private static DrawAdManager instance;
    public Activity activity;
    public DrawAdListener drawAdListener;
    public String drawId;
    public Object extraParams;
    public String flowId;

    private DrawAdManager() {
    }

    public static void dispatchAdData(DrawAdManager drawAdManager, Object obj) {
        drawAdManager.handleAdData(obj);
    }

    private void handleAdData(Object obj) {
        storeParamsAndStart(obj);
    }

    private void startDrawActivity() {
        Bundle bundle = new Bundle();
        bundle.putString("drawId", this.drawId);
        bundle.putString("flowId", this.flowId);
        // The extra parameters are read as JSON text through toString(); a null or empty value
        // skips parsing.
        if (this.extraParams != null && !TextUtils.isEmpty(this.extraParams.toString())) {
            try {
                JSONObject jSONObject = new JSONObject(this.extraParams.toString());
                // getString throws when a key is missing, so if userId is absent the exception
                // also skips extraInfo and neither is added. For example, {"extraInfo":"x"} gives
                // a bundle with only drawId and flowId.
                String string = jSONObject.getString("userId");
                String string2 = jSONObject.getString("extraInfo");
                if (!TextUtils.isEmpty(string)) {
                    bundle.putString("userId", string);
                }
                if (!TextUtils.isEmpty(string2)) {
                    bundle.putString("extraInfo", string2);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent(this.activity, DrawWardActivity.class);
        intent.putExtras(bundle);
        this.activity.startActivity(intent);
    }

    private void storeParamsAndStart(Object obj) {
        this.extraParams = obj;
        startDrawActivity();
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards, with no
     * locking.
     */
    public static DrawAdManager getInstance() {
        if (instance == null) {
            instance = new DrawAdManager();
        }
        return instance;
    }

    public DrawAdListener getDrawAdListener() {
        return this.drawAdListener;
    }

    public void setFlowId(String str) {
        this.flowId = str;
    }

    /**
     * This overload ignores all its arguments and starts nothing.
     */
    @Override // com.torvolio.ad.advertising.defaultAd.AdListener
    public void loadAd(Activity activity, String str, ViewGroup viewGroup, DrawAdListener drawAdListener2) {
    }

    @Override // com.torvolio.ad.advertising.defaultAd.AdListener
    public void loadAd(Activity activity, final Object obj, String str, ViewGroup viewGroup, DrawAdListener drawAdListener2) {
        this.drawId = str;
        this.activity = activity;
        this.drawAdListener = drawAdListener2;
        // With a null activity the fields are still saved, but no activity is launched.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DrawAdManager.dispatchAdData(DrawAdManager.this, obj);
                }
            });
        }
    }
}
