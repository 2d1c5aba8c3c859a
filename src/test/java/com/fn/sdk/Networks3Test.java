/*
 * Runs one test per row of channel and ad type. After initSdk, the channel is served under ads id
 * "ads-" plus the type, the ad loads, and the test waits until calls holds every name in the row.
 * It then requires that no error was recorded. Unlike the comma lists elsewhere, expected is kept
 * as one string and split inside the wait.
 */
package com.fn.sdk;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

import java.util.Arrays;
import java.util.Collection;

import static org.junit.Assert.assertNull;

/**
 * Qumeng 31, Kuaiyou 11, Talnobex 33, JJ 32, Yd 5, Wannuosili 15 and CloudCode 13: the server
 * names the channel, the public API call reaches the listener's success callbacks.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class Networks3Test extends AdServerTestBase {

    @Parameters(name = "{0} {1}")
    public static Collection<Object[]> rows() {
        // Expected names are space-separated. Channel 11's fLowAd expects only onLoaded, and
        // channel 31's only onExposure.
        return Arrays.asList(new Object[][]{
                {"31", "splashAd", "onLoaded onExposure"},
                {"31", "interstitialAd", "onCached onOpen onExposure"},
                {"31", "rewardAd", "onLoaded onShow onExpose"},
                {"31", "fLowAd", "onExposure"},
                {"11", "splashAd", "onLoaded onExposure"},
                {"11", "interstitialAd", "onOpen onExposure"},
                {"11", "fLowAd", "onLoaded"},
                {"33", "splashAd", "onLoaded onExposure"},
                {"33", "interstitialAd", "onOpen onExposure"},
                {"33", "rewardAd", "onLoaded onShow onExpose"},
                {"33", "fLowAd", "onLoaded onExposure"},
                {"33", "bannerAd", "onReceive onExposure"},
                {"32", "rewardAd", "onLoaded onShow onExpose"},
                {"5", "rewardAd", "onLoaded onShow onExpose"},
                {"15", "rewardAd", "onLoaded onShow onExpose"},
                {"13", "interstitialAd", "onCached onExposure"},
        });
    }

    private final String channel;
    private final String type;
    private final String expected;

    public Networks3Test(String channel, String type, String expected) {
        this.channel = channel;
        this.type = type;
        // Kept whole and split on each poll of the wait.
        this.expected = expected;
    }

    @Test
    public void serverAssignedChannelReachesSuccessCallbacks() throws Exception {
        initSdk();
        // Served after initSdk here, so the entry only has to exist before the load asks for it.
        serve("ads-" + type, channel);
        load(type, "ads-" + type);
        // "onCached onOpen onExposure" gives three names, matched in any order.
        waitFor(() -> calls.containsAll(Arrays.asList(expected.split(" "))));
        // calls is the message, so an error that came beside the successes shows what else was
        // heard.
        assertNull(calls.toString(), error());
    }
}
