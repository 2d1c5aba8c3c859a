/*
 * Loads channel 24 ads through the public API after Umeng init. The feed test takes the loaded
 * FnFlowData and adds its view to the container, expecting the exposure only then. The empty-key
 * test inits Umeng with "" and expects the load to fail with sdk init error. The interstitial test
 * expects an exposure as its first event. events and items are instance fields, and JUnit makes a
 * new instance for each test.
 */
package com.fn.sdk.umeng;

import com.fn.sdk.api.flow.FnFLowAd;
import com.fn.sdk.api.flow.FnFlowAdListener;
import com.fn.sdk.api.flow.model.FnFlowData;
import com.fn.sdk.api.interstitial.FnInterstitialAd;
import com.fn.sdk.api.interstitial.FnInterstitialAdListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UmengAdsTest extends UmengTestBase {
    private final List<String> events = new ArrayList<>();
    private List<FnFlowData> items;

    @Test
    public void feedAdFromChannel24LoadsAndShows() throws Exception {
        serve("feed-ads", "24");
        // Also waits for Umeng's init status, so the load below starts only after Umeng has
        // started.
        initWithUmeng();
        new FnFLowAd().loadAd(activity, "feed-ads", new FnFlowAdListener() {
            @Override public void onLoaded(List<FnFlowData> list) { items = list; }
            @Override public void onExposure() { events.add("exposure"); }
            @Override public void onClick() { }
            @Override public void onClose(FnFlowData flowData) { }
            @Override public void onError(int code, String msg, String detail) { events.add("error " + code); }
        });
        // Ends on either the list or any event, so a failed load stops the wait and fails on the
        // next line with its error code shown.
        waitFor(() -> items != null || !events.isEmpty());
        // No exposure yet, since the ad's view is not attached.
        assertEquals("[]", events.toString());
        assertEquals(1, items.size());
        // Attaching the first item's view is what leads to the exposure awaited next.
        container.addView(items.get(0).getViews());
        waitFor(() -> !events.isEmpty());
        assertEquals("[exposure]", events.toString());
    }

    @Test
    public void feedAdFailsWhenUmengGotAnEmptyAppKey() throws Exception {
        serve("feed-ads", "24");
        // The one-argument form does not wait for Umeng's init status, so the test goes straight
        // to the load.
        initWithUmeng("");
        load("fLowAd", "feed-ads");
        waitFor(() -> error() != null);
        assertTrue(error(), error().contains("sdk init error"));
        // A failed init must not still give an exposure.
        assertFalse(calls.contains("onExposure"));
    }

    @Test
    public void interstitialAdFromChannel24Shows() throws Exception {
        serve("interstitial-ads", "24");
        initWithUmeng();
        new FnInterstitialAd().loadAd(activity, "interstitial-ads", new FnInterstitialAdListener() {
            @Override public void onCached() { }
            @Override public void onOpen() { }
            @Override public void onExposure() { events.add("exposure"); }
            @Override public void onClick() { }
            @Override public void onClose() { }
            @Override public void onError(int code, String msg, String detail) { events.add("error " + code); }
        });
        waitFor(() -> !events.isEmpty());
        assertEquals("[exposure]", events.toString());
    }
}
