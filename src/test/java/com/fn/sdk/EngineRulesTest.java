/*
 * Drives the splash API with a fixed listener that records loaded, exposure, click, close and
 * error events, and checks how the engine picks or rejects channels. The first test covers the
 * error codes of the checks along the way. The second has every listed combination of run way,
 * strategy and parallel number fall through failing channel 99 to channel 7's ad. The third
 * expects an error for three ad types when a failing bid is the only candidate.
 */
package com.fn.sdk;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fn.sdk.api.splash.FnSplashAd;
import com.fn.sdk.api.splash.FnSplashAdListener;
import com.fn.sdk.config.FnConfig;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The engine's branches, driven through the splash API with TouTiao (channel 7) as the network
 * and an unregistered channel "99" where a channel must fail.
 */
public class EngineRulesTest extends AdServerTestBase {

    /**
     * Shared by every load in a test, so tests clear it before a new ads id whose wait could match
     * an older entry.
     */
    private final List<String> events = new ArrayList<>();

    private final FnSplashAdListener listener = new FnSplashAdListener() {
        @Override public void onLoaded() { events.add("loaded"); }
        @Override public void onExposure() { events.add("exposure"); }
        @Override public void onClick() { events.add("click"); }
        @Override public void onClose() { events.add("close"); }
        // The code goes in as its own entry so waits can match "error N" exactly; message and
        // detail follow as a second entry.
        @Override public void onError(int code, String msg, String detail) {
            events.add("error " + code);
            events.add(msg + " " + detail);
        }
    };

    /**
     * An overload of the base load that always loads a splash ad with this class's listener; the
     * last test still uses the base two-argument load.
     */
    private void load(String adsId) {
        new FnSplashAd().loadAd(activity, container, adsId, listener);
    }

    private void expectError(int code) throws Exception {
        waitFor(() -> events.contains("error " + code));
    }

    @Test
    public void errorCodesOfTheChecksAlongTheWay() throws Exception {
        // With the SDK's static config replaced by a default-built one and no init yet, the first
        // load is expected to end in 102.
        Field config = FnConfig.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(null, new FnConfig.Builder().build());
        load("any");
        expectError(102);

        initSdk();
        // No entries: the app must hear 110, as it does for content alliance.
        serve("empty");
        load("empty");
        expectError(110);

        events.clear();
        serve("unserved", "24");
        load("unserved");
        // The channel's own 106 goes to the unified report; the app hears the 107 that ends the waterfall.
        expectError(107);
        assertTrue(report("v6/common/report", "unserved").params.get("data").contains("code:106, message:no ad module api"));

        events.clear();
        // Channel 7 with an empty third-party ads id: the unified report must carry 106 adId
        // empty, and the app again hears 107.
        serve("no-slot", entry("7", "app-7", "", 0));
        load("no-slot");
        expectError(107);
        assertTrue(report("v6/common/report", "no-slot").params.get("data").contains("code:106, message:adId empty"));
    }

    /** runWay / strategyIdentifier / parallelNumber: every combination ends in channel 7's ad. */
    @Test
    public void everyStrategyFallsThroughAFailingChannelToTheAd() throws Exception {
        initSdk();
        // Each row is runWay, strategyIdentifier, parallelNumber; e.g. {3, 2, 1} serves ads id
        // rule-3-2-1.
        int[][] rules = {{0, 1, 1}, {0, 2, 1}, {0, 3, 1}, {3, 2, 1}, {0, 2, 2}, {5, 2, 1}, {2, 2, 1}, {4, 2, 1}};
        for (int[] rule : rules) {
            String adsId = "rule-" + rule[0] + "-" + rule[1] + "-" + rule[2];
            // Channel 99 comes first, so each strategy has to move past its failure to reach
            // channel 7.
            JSONObject ad = serve(adsId, entry("99", "app-99", "slot-99", 0), entry("7", "app-7", "slot-7", 0));
            ad.put("runWay", rule[0]);
            ad.put("strategyIdentifier", rule[1]);
            ad.put("parallelNumber", rule[2]);
            // Run ways 2 and 4 also get a bid entry from channel 99, which fails as well.
            if (rule[0] == 2 || rule[0] == 4) {
                JSONArray bids = new JSONArray();
                bids.add(entry("99", "app-99", "bid-99", 0));
                ad.put("bidArr", bids);
            }
            events.clear();
            load(adsId);
            waitFor(() -> events.contains("exposure"));
            // The ads id is the assertion message, naming the rule that picked the wrong channel.
            assertEquals(adsId, "7", report("v6/common/success", adsId).params.get("channelNumber"));
        }
    }

    /** An answer with one failing bid and no fixed-price entry, bids only (runWay 2) or fixed price only (runWay 0): the app hears an error. */
    @Test
    public void aFailedBidWithNoFixedPriceEndsInAnError() throws Exception {
        initSdk();
        for (String type : new String[]{"splashAd", "interstitialAd", "rewardAd"}) {
            for (int runWay : new int[]{2, 0}) {
                // No fixed-price entries; e.g. type splashAd with runWay 2 gives ads id splashAd2.
                JSONObject ad = serve(type + runWay);
                ad.put("runWay", runWay);
                JSONArray bids = new JSONArray();
                bids.add(entry("99", "app-99", "bid-99", 0));
                ad.put("bidArr", bids);
                calls.clear();
                load(type, type + runWay);
                // Only the arrival of an error is checked, not its code.
                waitFor(() -> error() != null);
            }
        }
    }
}
