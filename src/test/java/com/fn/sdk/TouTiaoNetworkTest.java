/*
 * Each row serves ads id "tt-ads" from channel 7 with the row's third-party ad id. The SDK inits,
 * the row's type loads, and the test waits until some recorded call matches the row's pattern as a
 * regular expression. Plain names match only themselves. The last row's pattern needs an onError
 * 107 call whose text holds adId empty error.
 */
package com.fn.sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import java.util.Arrays;
import java.util.Collection;

/**
 * Every ad type TouTiao (channel 7) offers, loaded through the public API over the TouTiao stand-in,
 * reaches its listener's success callback; an empty third-party ad id ends in error 107.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class TouTiaoNetworkTest extends AdServerTestBase {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0} {1}")
    public static Collection<Object[]> types() {
        // Only the last row has an empty third-party ad id, and it expects the error pattern.
        return Arrays.asList(new Object[][]{
                {"splashAd", "slot-7", "onLoaded"},
                {"rewardAd", "slot-7", "onLoaded"},
                {"interstitialAd", "slot-7", "onCached"},
                {"fLowAd", "slot-7", "onLoaded"},
                {"drawAd", "slot-7", "onLoaded"},
                {"fullScreenVideoAd", "slot-7", "onLoad"},
                {"bannerAd", "slot-7", "onReceive"},
                {"splashAd", "", "onError 107 .*adId empty error.*"},
        });
    }

    private final String adType;
    private final String thirdAdsId;
    private final String expected;

    public TouTiaoNetworkTest(String adType, String thirdAdsId, String expected) {
        this.adType = adType;
        this.thirdAdsId = thirdAdsId;
        this.expected = expected;
    }

    @Test
    public void channel7AnswersTheAppListener() throws Exception {
        serve("tt-ads", entry("7", "app-7", thirdAdsId, 0));
        initSdk();
        load(adType, "tt-ads");
        // String.matches must match the whole call, so a success row needs a call exactly equal to
        // its name.
        waitFor(() -> calls.stream().anyMatch(c -> c.matches(expected)));
    }
}
