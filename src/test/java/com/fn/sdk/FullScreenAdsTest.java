/*
 * Runs one test per row. Each row's channel gets an entry serving ads id "full" with a unit id.
 * The SDK inits, the ad loads, and the test waits for the shown dialog, then presses back on it.
 * No close may be heard before back is pressed. Afterwards reward rows expect onReward and
 * onClose, and interstitial rows expect only onClose. Channel 24 is the only row that also lists
 * an init channel and waits for Umeng's init status before loading.
 */
package com.fn.sdk;

import com.alibaba.fastjson.JSONObject;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import static org.junit.Assert.assertFalse;

/**
 * One reward or interstitial ad per network, loaded through the public API: it shows on screen,
 * and once the user closes it the app hears the close, and for a reward ad the reward.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class FullScreenAdsTest extends AdServerTestBase {

    /**
     * Each run is named by its channel and ad type. Each row becomes one constructor call.
     */
    @Parameters(name = "{0} {1}")
    public static Collection<Object[]> rows() {
        return Arrays.asList(new Object[][]{
                {"24", "interstitialAd"},
                {"4", "rewardAd"},
                {"6", "rewardAd"},
                {"16", "rewardAd"},
                {"8", "rewardAd"},
                {"29", "rewardAd"},
                {"31", "rewardAd"},
                {"11", "interstitialAd"},
                {"33", "rewardAd"},
                {"26", "rewardAd"},
                {"27", "rewardAd"},
                {"22", "rewardAd"},
                {"32", "rewardAd"},
                {"5", "rewardAd"},
                {"15", "rewardAd"},
                {"13", "interstitialAd"},
                {"7", "rewardAd"},
                {"10", "rewardAd"},
                {"23", "rewardAd"},
        });
    }

    private final String channel;
    private final String adType;

    public FullScreenAdsTest(String channel, String adType) {
        this.channel = channel;
        this.adType = adType;
    }

    @Test
    public void theUserClosesTheShownAd() throws Exception {
        // The code id is "100" plus the channel, e.g. 1004 for channel 4, with price 0.
        JSONObject entry = entry(channel, "app-" + channel, "100" + channel, 0);
        entry.put("thirdUnitId", "unit-" + channel);
        serve("full", entry);
        if ("24".equals(channel)) {
            // Umeng starts only when the app's init answer lists it.
            data.getJSONObject("apps").getJSONObject(APP_ID).getJSONArray("list").add(JSONObject.parseObject(
                    "{channelNumber:'24',thirdAppKey:'um-key',thirdAppId:'um-app',thirdSecret:'um-secret'}"));
        }
        initSdk();
        // For any channel but 24 the condition is true at once, so those rows never wait here.
        waitFor(() -> !"24".equals(channel) || UMConfigure.getInitStatus());
        load(adType, "full");
        waitFor(() -> shownDialog() != null);
        // calls is the message, so an early close prints everything heard so far.
        assertFalse(calls.toString(), calls.contains("onClose"));

        shownDialog().onBackPressed();
        // containsAll ignores order, so this checks only that both callbacks came, not that the
        // reward came first.
        List<String> heard = "rewardAd".equals(adType) ? Arrays.asList("onReward", "onClose") : Arrays.asList("onClose");
        waitFor(() -> calls.containsAll(heard));
    }
}
