package com.fn.sdk;

import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fn.sdk.config.FnConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import adserver.StandInAdServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in ad server on 127.0.0.1, points the SDK at it, and inits the SDK as the app
 * does. Tests say which channel serves an ads id with {@link #serve}. The SDK is tested without the
 * app's own application class, which inits the SDK with its own app id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class AdServerTestBase {
    protected static final String APP_ID = "test-app";

    protected StandInAdServer server;
    protected JSONObject data;
    protected FragmentActivity activity;
    protected FrameLayout container;

    @Before
    public void startServer() throws Exception {
        data = new JSONObject();
        JSONObject app = new JSONObject();
        app.put("is_regular_reporting", 1);
        app.put("report_rate", 60);
        app.put("list", new JSONArray());
        data.put("apps", new JSONObject());
        data.getJSONObject("apps").put(APP_ID, app);
        data.put("ads", new JSONObject());
        data.put("applets", new JSONObject());
        server = new StandInAdServer(data).start(0);
        System.setProperty("fn.api.host", server.baseUrl());
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("fn.api.host");
    }

    /** Inits the SDK the way FnApplication does and waits for the init answer. */
    protected void initSdk() throws Exception {
        FnAdSDK.initFnSDK(RuntimeEnvironment.getApplication(),
                new FnConfig.Builder().appId(APP_ID).debug(true).test(true).build());
        server.await("v5/common/init", 5000);
        idle();
    }

    /** One strategy entry: this channel, third-party ids and price. */
    protected static JSONObject entry(String channel, String thirdAppId, String thirdAdsId, int price) {
        JSONObject entry = new JSONObject();
        entry.put("channelIdentifier", channel);
        entry.put("appId", APP_ID);
        entry.put("thirdAppId", thirdAppId);
        entry.put("thirdAdsId", thirdAdsId);
        entry.put("adPrice", price);
        return entry;
    }

    /** Serves adsId with the given answer fields and fixed-price entries. */
    protected JSONObject serve(String adsId, JSONObject... entries) {
        JSONObject ad = new JSONObject();
        ad.put("runWay", 0);
        ad.put("strategyIdentifier", 2);
        ad.put("parallelNumber", 1);
        ad.put("globalTimeOut", 5000);
        ad.put("bidTimeOut", 3000);
        JSONArray arr = new JSONArray();
        for (JSONObject e : entries) {
            e.put("adsId", adsId);
            arr.add(e);
        }
        ad.put("strategyArr", arr);
        ad.put("bidArr", new JSONArray());
        data.getJSONObject("ads").put(adsId, ad);
        return ad;
    }

    /** Serves adsId from one channel with non-empty third-party ids. */
    protected JSONObject serve(String adsId, String channel) {
        return serve(adsId, entry(channel, "app-" + channel, "slot-" + channel, 0));
    }

    /** Waits for the server to receive a request to path for adsId, and returns it. */
    protected StandInAdServer.Request report(String path, String adsId) throws Exception {
        final StandInAdServer.Request[] found = new StandInAdServer.Request[1];
        waitFor(() -> {
            for (StandInAdServer.Request request : server.received(path)) {
                if (adsId.equals(request.params.get("ads_id"))) {
                    found[0] = request;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not reached " + debug());
    }

    /** What a failed wait prints besides its own message. */
    protected String debug() {
        return "";
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
