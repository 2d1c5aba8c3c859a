package com.fn.sdk;

import com.fn.sdk.api.splash.FnSplashAd;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** An adapter whose init fails (Talnobex without a third-party app id) reaches the app listener. */
public class Networks3InitErrorTest extends AdServerTestBase {

    @Test
    public void emptyThirdAppIdReachesTheAppListener() throws Exception {
        initSdk();
        serve("ads-splash", entry("33", "", "slot-33", 0));
        Networks3Test.Recorder rec = new Networks3Test.Recorder();
        new FnSplashAd().loadAd(activity, container, "ads-splash", rec);
        waitFor(() -> !rec.errors.isEmpty());
        String error = rec.errors.get(0);
        assertTrue(error, error.startsWith("107 ") && error.contains("code:106, message:appId empty error"));
    }
}
