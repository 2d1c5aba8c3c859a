/*
 * Runs one test per row. The server serves ads id "code" from the row's channel, the SDK inits,
 * load starts the row's ad type through the public API, and the test passes once calls holds every
 * expected callback. Rows list the ad types tested for channels 6, 16 and 4. The expected names
 * depend on the type, e.g. onExpose for reward and onCached for interstitial.
 */
package com.fn.sdk;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Every (channel, ad type) pair that F6 (Kuaishou), F16 (Baidu) and F4 (GDT) offer: the server
 * assigns the channel, and the public API call reaches its listener's success callbacks.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class KuaishouBaiduGdtTest extends AdServerTestBase {

    /**
     * Each run is named by its channel and ad type.
     */
    @Parameters(name = "{0} {1}")
    public static Collection<Object[]> pairs() {
        // Channel 6's drawAd expects only onLoaded, while channel 4's also expects onExposure.
        // cpuAd appears only for 16, and bannerAd only for 4.
        return Arrays.asList(new Object[][]{
                {"6", "splashAd", "onLoaded,onExposure"},
                {"6", "rewardAd", "onLoaded,onExpose"},
                {"6", "interstitialAd", "onCached,onExposure"},
                {"6", "fLowAd", "onLoaded,onExposure"},
                {"6", "drawAd", "onLoaded"},
                {"6", "fullScreenVideoAd", "onLoad,onPlayStart"},
                {"6", "videoAd", "onLoadView,onPageEnter"},
                {"16", "splashAd", "onLoaded,onExposure"},
                {"16", "rewardAd", "onLoaded,onExpose"},
                {"16", "interstitialAd", "onCached,onExposure"},
                {"16", "fLowAd", "onLoaded,onExposure"},
                {"16", "cpuAd", "onLoad"},
                {"4", "splashAd", "onLoaded,onExposure"},
                {"4", "bannerAd", "onReceive,onExposure"},
                {"4", "rewardAd", "onLoaded,onExpose"},
                {"4", "interstitialAd", "onCached,onExposure"},
                {"4", "fLowAd", "onLoaded,onExposure"},
                {"4", "drawAd", "onLoaded,onExposure"},
                {"4", "fullScreenVideoAd", "onLoad,onPlayStart"},
        });
    }

    private final String channel;
    private final String adType;
    private final List<String> expected;

    public KuaishouBaiduGdtTest(String channel, String adType, String expected) {
        this.channel = channel;
        this.adType = adType;
        // Comma-separated, e.g. "onLoaded,onExpose" becomes [onLoaded, onExpose].
        this.expected = Arrays.asList(expected.split(","));
    }

    @Test
    public void serverAssignsChannelAndApiReachesSuccessCallbacks() throws Exception {
        // Kuaishou position ids are numbers
        serve("code", entry(channel, "app-" + channel, "100" + channel, 0));
        // The entry is served before init. The ad type itself is chosen only at load.
        initSdk();
        load(adType, "code");
        // containsAll allows extra callbacks in any order, so only the named ones are required.
        waitFor(() -> calls.containsAll(expected));
    }
}
