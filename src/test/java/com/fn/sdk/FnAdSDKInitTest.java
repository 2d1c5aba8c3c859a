/*
 * Checks SDK init against StandInAdServer. listInitChannels adds channels 20 and 19 to the app's
 * init list before initSdk. The first test expects a signed init request carrying APP_ID, a
 * success report from channel 20 and a JPush init log, then a splash load with an unknown ads id
 * that still sends its request. The second test moves the app's entry away (an init_sdk log
 * starting 147), then stops the server (148), and requires that neither channel started.
 */
package com.fn.sdk;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.fn.sdk.api.splash.FnSplashAd;
import com.fn.sdk.api.splash.FnSplashAdListener;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import adserver.StandInAdServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class FnAdSDKInitTest extends AdServerTestBase {

    /**
     * Must run before initSdk, because the channels are taken from the init answer. Each call
     * appends both entries again, so call it once per test.
     */
    private void listInitChannels() {
        JSONObject ttqt = new JSONObject();
        ttqt.put("channelNumber", "20");
        ttqt.put("thirdAppKey", "qt-key");
        ttqt.put("thirdAdsId", "qt-ads");
        ttqt.put("thirdAppId", "qt-app");
        ttqt.put("thirdSecret", "7");
        JSONObject jpush = new JSONObject();
        jpush.put("channelNumber", "19");
        jpush.put("thirdAppKey", "push-key");
        jpush.put("thirdAppId", "push-app");
        data.getJSONObject("apps").getJSONObject(APP_ID).getJSONArray("list").add(ttqt);
        data.getJSONObject("apps").getJSONObject(APP_ID).getJSONArray("list").add(jpush);
    }

    /**
     * True once any JPush-tagged log starts with "init". ShadowLog keeps lines until cleared,
     * which is why the second test clears it before its last check.
     */
    private boolean jpushStarted() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JPush")) {
            if (item.msg.startsWith("init")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void initSignsTheRequestAndStartsTheListedInitSdks() throws Exception {
        listInitChannels();
        initSdk();
        // get(0) is the first init request the server saw in this test.
        StandInAdServer.Request init = server.received("v5/common/init").get(0);
        assertTrue(init.signOk);
        assertEquals(APP_ID, init.params.get("app_id"));
        // TT-QT reports its completed task; JPush registers and starts.
        assertNotNull(server.await("v5/ttqt/success", 5000));
        waitFor(this::jpushStarted);

        // The codes are only collected. The test's check is the splash request on the server, not
        // a listener callback.
        final List<Integer> errors = new ArrayList<>();
        new FnSplashAd().loadAd(activity, container, "unknown-ads", new SplashListener(errors));
        // Past the 102 check the request reaches the server.
        assertNotNull(server.await("v6/splash/en64", 5000));
    }

    @Test
    public void initErrorAnswerOrNoServerStartsNoInitSdk() throws Exception {
        listInitChannels();
        // Rekeys the app's entry, with the channel list just added, under "other-app", so the init
        // answer has nothing for APP_ID.
        data.getJSONObject("apps").put("other-app", data.getJSONObject("apps").remove(APP_ID));
        initSdk();
        waitFor(() -> !ShadowLog.getLogsForTag("init_sdk").isEmpty());
        // Only the first init_sdk line is read. It must start with 147 here, and with 148 once no
        // server answers.
        assertTrue(ShadowLog.getLogsForTag("init_sdk").get(0).msg.startsWith("147"));

        // Clearing drops the 147 line, so the wait below and get(0) see only the second init's
        // log.
        ShadowLog.clear();
        server.stop();
        initSdk();
        waitFor(() -> !ShadowLog.getLogsForTag("init_sdk").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("init_sdk").get(0).msg.startsWith("148"));
        // No success report and no JPush start after either failed init.
        assertTrue(server.received("v5/ttqt/success").isEmpty());
        assertTrue(!jpushStarted());
    }

    /** Records error codes; the other callbacks are not needed here. */
    static class SplashListener implements FnSplashAdListener {
        /**
         * Held by the test as well, so it can read the codes after callbacks have run.
         */
        final List<Integer> errors;

        SplashListener(List<Integer> errors) {
            this.errors = errors;
        }

        @Override public void onLoaded() { }
        @Override public void onExposure() { }
        @Override public void onClick() { }
        @Override public void onClose() { }
        @Override public void onError(int code, String msg, String detail) {
            errors.add(code);
        }
    }
}
