/*
 * Parameterized over channel and ad type, each row serves one entry from that channel under ads id
 * "tap", inits the SDK, loads the ad through the public API and taps the first clickable view
 * shown. The row passes when the app's click callback was recorded exactly once and the server got
 * exactly one click report. That report must carry the entry's channel, third-party app id and ads
 * id.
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
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * One ad type per network, loaded through the public API and shown: a user's tap on it reaches the
 * app's click callback once, and the server receives one click report with the entry's ids.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class AdClicksTest extends AdServerTestBase {

    /**
     * The name pattern puts channel and ad type in each run's name, e.g. "7 splashAd".
     */
    @Parameters(name = "{0} {1}")
    public static Collection<Object[]> rows() {
        return Arrays.asList(new Object[][]{
                {"7", "splashAd"},
                {"24", "fLowAd"},
                {"4", "splashAd"},
                {"6", "splashAd"},
                {"16", "splashAd"},
                {"8", "splashAd"},
                {"29", "splashAd"},
                {"30", "splashAd"},
                {"31", "splashAd"},
                {"11", "fLowAd"},
                {"33", "splashAd"},
                {"26", "splashAd"},
                {"27", "splashAd"},
                {"22", "splashAd"},
                {"32", "rewardAd"},
                {"5", "rewardAd"},
                {"15", "rewardAd"},
                {"13", "interstitialAd"},
                {"10", "splashAd"},
                {"23", "fLowAd"},
        });
    }

    private final String channel;
    private final String adType;

    public AdClicksTest(String channel, String adType) {
        this.channel = channel;
        this.adType = adType;
    }

    @Test
    public void aTapReachesTheAppAndTheServerOnce() throws Exception {
        // Ids are derived from the channel so the report can be matched to this row, e.g. channel
        // 7 gives thirdAppId app-7 and thirdAdsId 1007, at price 0.
        JSONObject entry = entry(channel, "app-" + channel, "100" + channel, 0);
        entry.put("thirdUnitId", "unit-" + channel);
        serve("tap", entry);
        if ("24".equals(channel)) {
            // Umeng starts only when the app's init answer lists it.
            data.getJSONObject("apps").getJSONObject(APP_ID).getJSONArray("list").add(JSONObject.parseObject(
                    "{channelNumber:'24',thirdAppKey:'um-key',thirdAppId:'um-app',thirdSecret:'um-secret'}"));
        }
        initSdk();
        // For channel 24 loading waits until Umeng reports itself initialized; for every other
        // channel the condition holds at once.
        waitFor(() -> !"24".equals(channel) || UMConfigure.getInitStatus());
        load(adType, "tap");
        // The clickable view appears only once the ad is shown, so the tap waits for a visible
        // view with a click listener in the shown dialog or the container.
        waitFor(() -> tapTarget() != null);
        tapTarget().performClick();

        // Banner and cpu listeners name their click callback differently from the other listener
        // types.
        String click = "bannerAd".equals(adType) ? "onClicked" : "cpuAd".equals(adType) ? "onAdClicked" : "onClick";
        Map<String, String> report = report("v6/common/click", "tap").params;
        waitFor(() -> calls.contains(click));
        // On failure the message lists every recorded callback, showing duplicates or a missing
        // click.
        assertEquals(calls.toString(), 1, Collections.frequency(calls, click));
        assertEquals(1, server.received("v6/common/click").size());
        assertEquals(channel, report.get("channelNumber"));
        assertEquals("app-" + channel, report.get("thirdAppId"));
        assertEquals("100" + channel, report.get("thirdAdsId"));
    }
}
