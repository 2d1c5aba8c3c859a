/*
 * Each row builds one bidding answer for ads id "code". The loser bids 300 and the winner 500
 * through each network SDK's static setECPM. When the fixed price is above zero, a third channel
 * from 4, 6 and 16 sits in the fixed list at that price. The ad loads through the public API with
 * one proxy listener that counts exposures. The test then waits for the first v6/common/bid
 * report, reads is_exposure and price per channel_number, and requires one exposure: the winner at
 * 1 and 500, the loser at 2 and 300.
 */
package com.fn.sdk;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobads.sdk.api.BDAdConfig;
import com.fn.sdk.api.interstitial.FnInterstitialAd;
import com.fn.sdk.api.interstitial.FnInterstitialAdListener;
import com.fn.sdk.api.reward.FnRewardAd;
import com.fn.sdk.api.reward.FnRewardAdListener;
import com.fn.sdk.api.splash.FnSplashAd;
import com.fn.sdk.api.splash.FnSplashAdListener;
import com.kwad.sdk.api.KsLoadManager;
import com.qq.e.comm.managers.GDTADManager;
import com.talnobex.appsdkdex.ads.WMAdSplashad2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;

/**
 * A bidding answer (runWay 2: bids only; runWay 4: bids beside a lower fixed price, or none) over the
 * Kuaishou (6), Baidu (16), GDT (4) and Talnobex (33) bidding adapters: only the higher price is shown, and the
 * bid report tells the server both prices and that the loser was not shown.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class KuaishouBaiduGdtBiddingTest extends AdServerTestBase {

    /**
     * Five placeholders, one per row value, so each run's name spells out its ad type, runWay,
     * loser, winner and fixed price.
     */
    @Parameters(name = "{0} runWay {1}: {2} loses to {3}, fixed price {4}")
    public static Collection<Object[]> rows() {
        // Every fixed price is 100, below both bids of 300 and 500, and 0 means no fixed entry at
        // all. The last row pits channel 6 against Talnobex 33.
        return Arrays.asList(new Object[][]{
                {"splashAd", 2, "6", "16", 0},
                {"splashAd", 4, "16", "4", 100},
                {"splashAd", 4, "16", "4", 0},
                {"interstitialAd", 2, "4", "6", 0},
                {"interstitialAd", 4, "6", "16", 100},
                {"interstitialAd", 4, "6", "16", 0},
                {"rewardAd", 2, "16", "4", 0},
                {"rewardAd", 2, "4", "16", 0},
                {"rewardAd", 4, "4", "6", 100},
                {"rewardAd", 4, "4", "6", 0},
                {"splashAd", 2, "6", "33", 0},
        });
    }

    private final String adType;
    private final int runWay;
    /**
     * Bids 300 through priced.
     */
    private final String loser;
    /**
     * Bids 500 through priced.
     */
    private final String winner;
    private final int fixedPrice;

    public KuaishouBaiduGdtBiddingTest(String adType, int runWay, String loser, String winner, int fixedPrice) {
        this.adType = adType;
        this.runWay = runWay;
        this.loser = loser;
        this.winner = winner;
        this.fixedPrice = fixedPrice;
    }

    /** The channel's entry with this fixed price; its network's stand-in answers with the bid price. */
    private static JSONObject priced(String channel, int adPrice, int bid) {
        // Channel 6 needs a numeric id, so it always uses 1006, the same key its setECPM gets.
        // Other channels use "slot-" plus the channel.
        String id = "6".equals(channel) ? "1006" : "slot-" + channel; // Kuaishou position ids are numbers
        if ("6".equals(channel)) KsLoadManager.setECPM(1006, bid);
        if ("16".equals(channel)) BDAdConfig.setECPM(id, bid);
        if ("4".equals(channel)) GDTADManager.setECPM(id, bid);
        if ("33".equals(channel)) WMAdSplashad2.setECPM(id, bid);
        // The fourth argument is the fixed price, set apart from the bid the network reports.
        return entry(channel, "app-" + channel, id, adPrice);
    }

    @Test
    public void higherPriceIsShownAndTheLoserReported() throws Exception {
        // Picks the one of 4, 6 and 16 that is neither loser nor winner. Loser 16 with winner 4
        // gives 6; loser 6 with winner 33 gives 4, the first left. At most two of the three are
        // taken, so get() always finds one.
        String third = Arrays.asList("4", "6", "16").stream().filter(c -> !c.equals(loser) && !c.equals(winner)).findFirst().get();
        // With a fixed price, the third channel bids 0 and sits in the fixed list. Otherwise
        // "code" is served with no fixed entry.
        JSONObject ad = fixedPrice > 0 ? serve("code", priced(third, fixedPrice, 0)) : serve("code");
        // runWay and bidArr go onto the served ad object after serve, so they must be set before
        // initSdk and the load.
        ad.put("runWay", runWay);
        ad.put("bidArr", new JSONArray(Arrays.<Object>asList(priced(loser, 0, 300), priced(winner, 0, 500))));
        initSdk();
        AtomicInteger exposures = new AtomicInteger();
        // One dynamic proxy implements all three listener interfaces, so the same object is cast
        // to whichever load the row uses. Every callback returns null.
        Object listener = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{FnSplashAdListener.class, FnInterstitialAdListener.class, FnRewardAdListener.class},
                (proxy, method, args) -> {
                    // "onExpos" catches both onExposure (splash, interstitial) and onExpose
                    // (reward).
                    if (method.getName().startsWith("onExpos")) exposures.incrementAndGet();
                    return null;
                });
        if ("splashAd".equals(adType)) new FnSplashAd().loadAd(activity, container, "code", (FnSplashAdListener) listener);
        if ("interstitialAd".equals(adType)) new FnInterstitialAd().loadAd(activity, "code", (FnInterstitialAdListener) listener);
        if ("rewardAd".equals(adType)) FnRewardAd.getInstance().loadAd(activity, "code", (FnRewardAdListener) listener);
        // Waits for both the report and an exposure, so the checks below read a finished report
        // and a counted exposure.
        waitFor(() -> !server.received("v6/common/bid").isEmpty() && exposures.get() > 0);

        JSONObject exposed = new JSONObject();
        JSONObject price = new JSONObject();
        // Only the first bid report is read. data is a JSON string whose channel_data array holds
        // one object per bidding channel.
        for (Object o : JSON.parseObject(server.received("v6/common/bid").get(0).params.get("data")).getJSONArray("channel_data")) {
            // fastjson's getIntValue gives 0 for a missing key, so a channel absent from the
            // report fails the checks below.
            exposed.put(((JSONObject) o).getString("channel_number"), ((JSONObject) o).getIntValue("is_exposure"));
            price.put(((JSONObject) o).getString("channel_number"), ((JSONObject) o).getIntValue("price"));
        }
        // Exactly one exposure: the loser was not shown as well.
        assertEquals(1, exposures.get());
        assertEquals(1, exposed.getIntValue(winner));
        assertEquals(500, price.getIntValue(winner));
        // 2 is how the report marks the bid that was not shown.
        assertEquals(2, exposed.getIntValue(loser));
        assertEquals(300, price.getIntValue(loser));
    }
}
