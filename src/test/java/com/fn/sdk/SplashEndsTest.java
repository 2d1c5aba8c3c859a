package com.fn.sdk;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * A splash of each network, loaded through the public API and shown, ends by itself: the app
 * hears one close once its five-second countdown on the main looper is over, and none before.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class SplashEndsTest extends AdServerTestBase {

    @Parameters(name = "{0}")
    public static Collection<Object[]> rows() {
        return Arrays.asList(new Object[][]{{"7"}, {"4"}, {"6"}, {"16"}, {"10"}, {"31"}, {"8"}, {"29"}, {"30"},
                {"11"}, {"33"}, {"26"}, {"27"}, {"22"}});
    }

    private final String channel;

    public SplashEndsTest(String channel) {
        this.channel = channel;
    }

    @Test
    public void theShownSplashClosesOnceAfterItsCountdown() throws Exception {
        serve("splash", entry(channel, "app-" + channel, "100" + channel, 0));
        initSdk();
        load("splashAd", "splash");
        waitFor(() -> calls.contains("onExposure"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertFalse(calls.toString(), calls.contains("onClose"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(calls.toString(), 1, Collections.frequency(calls, "onClose"));
    }
}
