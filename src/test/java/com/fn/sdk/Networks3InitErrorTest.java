package com.fn.sdk;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** An adapter whose init fails (Talnobex without a third-party app id) reaches the app listener. */
public class Networks3InitErrorTest extends AdServerTestBase {

    @Test
    public void emptyThirdAppIdReachesTheAppListener() throws Exception {
        initSdk();
        serve("ads-splash", entry("33", "", "slot-33", 0));
        load("splashAd", "ads-splash");
        waitFor(() -> error() != null);
        assertTrue(error(), error().startsWith("onError 107 ") && error().contains("code:106, message:appId empty error"));
    }
}
