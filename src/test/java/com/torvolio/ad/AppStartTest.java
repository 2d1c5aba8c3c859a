/*
 * Checks the launch path end to end against the ad server, which is started once for the class
 * before the application is created. The test waits for the SDK's init request and checks the
 * configured app id. It then builds the splash from the launcher intent, waits for its ad, and
 * lets its countdown run until it starts MainActivity and finishes. Finally it checks that
 * MainActivity's web view loaded the portal home URL, that every bridge namespace is registered,
 * and that a page call is answered.
 */
package com.torvolio.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.torvolio.ad.config.Configs;
import com.torvolio.ad.util.BWebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import adserver.StandInAdServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Kept so the test can await the requests the server received while the application started.
     */
    private static StandInAdServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.server();
    }

    @Test
    public void splashShowsAdThenPortalLoadsWithEveryBridge() throws Exception {
        // The init request is sent by the application itself before the test body runs, so this
        // waits up to 10 s for it rather than triggering it.
        StandInAdServer.Request init = server.await("v5/common/init", 10000);
        assertNotNull("FnApplication inits the SDK", init);
        assertEquals(Configs.APP_ID, init.params.get("app_id"));

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.torvolio.ad");
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        final ViewGroup container = splash.findViewById(R.id.splash_container);
        assertTrue("splash ad shown", AppTestSupport.idleUntil(() -> container.getChildCount() > 0, 10000));
        // Advances the main looper's clock by 5 s so the splash ad's countdown elapses and the
        // splash can hand over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        AppTestSupport.idleUntil(splash::isFinishing, 5000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        BWebView web = main.findViewById(R.id.webview);
        assertEquals("https://wap.portal.example/#/pages/client/tabs/home", shadowOf(web).getLastLoadedUrl());
        for (String ns : new String[]{"fnAds", "ad", "fnMsg", "fnFls", "fnTool", "wxApi", "fnDevices",
                "zfbApi", "locationApi", "phoneApi", "navigApi"}) {
            assertNotNull(ns, web.getJavascriptObject(ns));
        }
        // Both namespace names map to one object, so page code using either one reaches the same
        // ad bridge.
        assertSame(web.getJavascriptObject("fnAds"), web.getJavascriptObject("ad"));
        // The page call uses callback cb1, and answers reads it back from the scripts the web view
        // evaluated; requestPermission must answer exactly once with "ok".
        AppTestSupport.pageCall(web, "fnAds.requestPermission", "{}", "cb1");
        assertEquals(java.util.Collections.singletonList("ok"), AppTestSupport.answers(web, "cb1"));
    }
}
