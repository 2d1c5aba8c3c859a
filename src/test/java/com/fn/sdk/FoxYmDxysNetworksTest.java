package com.fn.sdk;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Every (channel, ad type) pair that F26 (Fox ADX), F27 (Ym) and F22 (pro.dxys) offer: the server
 * assigns the channel, and the public API call reaches its listener's success callbacks.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class FoxYmDxysNetworksTest extends AdServerTestBase {

    @Parameters(name = "{0} {1}")
    public static Collection<Object[]> pairs() {
        return Arrays.asList(new Object[][]{
                {"26", "splashAd", "onLoaded,onExposure"},
                {"26", "interstitialAd", "onCached,onExposure"},
                {"26", "rewardAd", "onLoaded,onExpose"},
                {"27", "splashAd", "onLoaded,onExposure"},
                {"27", "interstitialAd", "onCached,onExposure"},
                {"27", "rewardAd", "onLoaded,onExpose"},
                {"27", "fLowAd", "onLoaded,onExposure"},
                {"22", "splashAd", "onLoaded,onExposure"},
                {"22", "interstitialAd", "onCached,onExposure"},
                {"22", "rewardAd", "onLoaded,onExpose"},
        });
    }

    private final String channel;
    private final String adType;
    private final List<String> expected;

    public FoxYmDxysNetworksTest(String channel, String adType, String expected) {
        this.channel = channel;
        this.adType = adType;
        this.expected = Arrays.asList(expected.split(","));
    }

    @Test
    public void serverAssignsChannelAndApiReachesSuccessCallbacks() throws Exception {
        // Fox ADX code ids are numbers
        serve("code", entry(channel, "app-" + channel, "100" + channel, 0));
        initSdk();
        load(adType, "code");
        waitFor(() -> calls.containsAll(expected));
    }
}
