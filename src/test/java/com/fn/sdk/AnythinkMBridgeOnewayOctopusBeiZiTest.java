/*
 * Runs each listed channel and ad type in turn under one initialized SDK and checks that the app
 * listener hears the expected load and exposure callbacks with no error. A second test gives
 * MBridge an empty unit id. It then checks that the SDK's own error reaches the app, tagged with
 * the server's request id.
 */
package com.fn.sdk;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Anythink (10), MBridge (23), Oneway (8), Octopus (29) and BeiZi (30) through the public API. */
public class AnythinkMBridgeOnewayOctopusBeiZiTest extends AdServerTestBase {

    /** Channel, ad type, and the app callbacks a served ad reaches. */
    private static final String[][] CASES = {
            {"10", "splashAd", "onLoaded", "onExposure"},
            {"10", "interstitialAd", "onOpen", "onExposure"},
            {"10", "rewardAd", "onLoaded", "onExpose"},
            {"10", "fLowAd", "onLoaded", "onExposure"},
            {"23", "interstitialAd", "onCached", "onExposure"},
            {"23", "rewardAd", "onLoaded", "onExpose"},
            {"23", "fLowAd", "onLoaded", "onExposure"},
            {"23", "fullScreenVideoAd", "onLoad", "onPlayStart"},
            {"8", "splashAd", "onLoaded", "onExposure"},
            {"8", "interstitialAd", "onCached", "onExposure"},
            {"8", "rewardAd", "onLoaded", "onExpose"},
            {"29", "splashAd", "onLoaded", "onExposure"},
            {"29", "interstitialAd", "onCached", "onExposure"},
            {"29", "rewardAd", "onLoaded", "onExpose"},
            {"30", "splashAd", "onLoaded", "onExposure"},
    };

    @Test
    public void eachChannelServesEveryAdTypeItOffers() throws Exception {
        initSdk();
        for (String[] c : CASES) {
            // A distinct ads id per case, e.g. "23-rewardAd", keeps each case's answer and reports
            // apart.
            String adsId = c[0] + "-" + c[1];
            // Each case's single entry gets unit id "unit-" plus the channel.
            serve(adsId, c[0]).getJSONArray("strategyArr").getJSONObject(0).put("thirdUnitId", "unit-" + c[0]);
            // The calls list is shared across the loop, so without clearing, callbacks from an
            // earlier case would satisfy this case's check.
            calls.clear();
            load(c[1], adsId);
            final List<String> expected = Arrays.asList(c).subList(2, c.length);
            // The wait also ends on the first error, so a failing case fails the assertion below
            // with its callbacks listed rather than timing out.
            waitFor(() -> calls.containsAll(expected) || error() != null);
            assertTrue(Arrays.toString(c) + " got " + calls, calls.containsAll(expected) && error() == null);
        }
    }

    @Test
    public void sdkLoadErrorReachesTheAppListener() throws Exception {
        initSdk();
        // MBridge gets a placement but no unit id, and answers the load with its own error.
        JSONObject entry = entry("23", "app-23", "slot-23", 0);
        // An empty unit id is the only difference from the served cases above.
        entry.put("thirdUnitId", "");
        serve("23-no-unit", entry);
        load("rewardAd", "23-no-unit");
        waitFor(() -> error() != null);
        assertFalse(calls.contains("onLoaded"));
        assertTrue(error(), error().contains("unit id empty"));
        // The app's text carries the server's request id for lookup.
        assertTrue(error(), error().contains("【" + report("v6/reward/en64", "23-no-unit").requestId + "】"));
    }
}
