/*
 * Drives MainActivity's WebView bridge as the page would. call posts a page call to a shared
 * JavaBridge HandlerThread, waits for it, idles the main looper and returns the callback name;
 * events then reads each answer's event field. Before each test, channel 7 is served for the three
 * ads ids the app uses and MainActivity is started. started then builds any screen the portal
 * launched. A Umeng init channel is appended before the class's tests and the last entry removed
 * after them, so those two hooks must stay paired.
 */
package com.torvolio.ad;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.torvolio.ad.util.BWebView;
import com.umeng.commonsdk.UMConfigure;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import adserver.StandInAdServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each ad call of the page (fnAds / ad) in a started MainActivity, made from a JavaBridge thread as
 * WebView does, against the stand-in ad server.
 */
@RunWith(RobolectricTestRunner.class)
public class AdBridgeTest {
    /** WebView's JavaBridge thread: one for the process, never quit (the SDK's handlers may live on it). */
    private static final HandlerThread BRIDGE = new HandlerThread("JavaBridge");
    /**
     * Shared by the class and set once in startServer.
     */
    private static StandInAdServer server;
    private MainActivity main;
    private BWebView web;
    /**
     * Counts calls to give unique callback names cb1, cb2 and so on. It is an instance field, so
     * each test starts again at cb1.
     */
    private int calls;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.server();
        if (!BRIDGE.isAlive()) {
            BRIDGE.start();
        }
        // Listed before any @Before starts MainActivity, so the app's init at start already
        // includes Umeng.
        AppTestSupport.initChannels().add(JSON.parseObject("{channelNumber:'24',thirdAppKey:'um-key',thirdAppId:'um-app',thirdSecret:'um-secret'}"));
    }

    @AfterClass
    public static void unlistUmeng() {
        // Removes the last entry, which is Umeng's only if nothing else was appended after
        // startServer.
        AppTestSupport.initChannels().remove(AppTestSupport.initChannels().size() - 1);
    }

    @Before
    public void startPortal() {
        // The ids the app asks for: "" (banner, interstitial), the reward id, "null" (draw, feed).
        for (String adsId : new String[]{"", "YOUR_REWARD_AD_ID", "null"}) {
            // adErrorsReachThePage later serves "" again with no channel, to get errors.
            AppTestSupport.serve(adsId, "7");
        }
        // setup() runs the lifecycle through resume, so the WebView and its bridge exist before
        // any call.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        web = main.findViewById(R.id.webview);
    }

    /** The page calls fnAds.method (or "ns.method") on the JavaBridge thread; returns its callback. */
    private String call(String method, String arg) throws Exception {
        // E.g. the third call in a test returns "cb3".
        String cb = "cb" + (++calls);
        CountDownLatch done = new CountDownLatch(1);
        // Runs on the bridge thread, as a WebView would, not on the test thread.
        new Handler(BRIDGE.getLooper()).post(() -> {
            // Names with a dot, such as "ad.showInAppAd", pass unchanged, while others get the
            // "fnAds." prefix.
            AppTestSupport.pageCall(web, method.contains(".") ? method : "fnAds." + method, arg, cb);
            done.countDown();
        });
        // Fails if the bridge thread has not run the call within 5 s.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Runs the main-looper work the call posted before any answer is read.
        shadowOf(Looper.getMainLooper()).idle();
        return cb;
    }

    /** The "event" of each answer cb got, once at least count have come (or after 10 s). */
    private List<String> events(String cb, int count) throws Exception {
        // The result is ignored. After 10 s the answers so far are returned, and the caller's
        // check fails on them.
        AppTestSupport.idleUntil(() -> AppTestSupport.answers(web, cb).size() >= count, 10000);
        List<String> events = new ArrayList<>();
        for (Object answer : AppTestSupport.answers(web, cb)) {
            // optString gives "" for an answer with no event field.
            events.add(new JSONObject(answer.toString()).optString("event"));
        }
        return events;
    }

    /** Sets up the latest activity of this class that the portal started. */
    private <T extends Activity> T started(Class<T> cls) {
        // Drains every started intent. The last one for cls wins, so an earlier launch of the same
        // screen is passed over.
        Intent started = null;
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            started = next.getComponent().getClassName().equals(cls.getName()) ? next : started;
        }
        assertNotNull(cls.getSimpleName() + " started", started);
        // Built with the launch intent, so its extras, such as userId, reach the activity.
        return Robolectric.buildActivity(cls, started).setup().get();
    }

    @Test
    public void initAdOnlyAnswersRequestPermissionAsksInAppAdShowsFinishCloses() throws Exception {
        // FnApplication inited the SDK (Umeng listed) at start and set its flag: initAD only answers.
        assertTrue(AppTestSupport.idleUntil(UMConfigure::getInitStatus, 10000));
        // Init requests so far, so the check below can show that initAD sent none.
        int inits = server.received("v5/common/init").size();
        assertEquals(Arrays.asList("init success"), AppTestSupport.answers(web, call("initAD", "{}")));
        // A condition that is never true makes idleUntil run its full 300 ms, time for any late
        // init request to arrive.
        AppTestSupport.idleUntil(() -> false, 300);
        assertEquals(inits, server.received("v5/common/init").size());
        // No permission has been asked before requestPermission.
        assertNull(shadowOf(main).getLastRequestedPermission());
        assertEquals(Arrays.asList("ok"), AppTestSupport.answers(web, call("requestPermission", "{}")));
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(1024, asked.requestCode);
        assertTrue(Arrays.asList(asked.requestedPermissions).containsAll(Arrays.asList(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE)));

        String inApp = call("ad.showInAppAd", "{}");
        assertEquals(Arrays.asList("onShow"), events(inApp, 1));
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's tap intent must add onClicked after onShow.
        shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
        assertEquals(Arrays.asList("onShow", "onClicked"), events(inApp, 2));

        // finish is called for its effect only, so its answer is not read.
        call("finish", "{}");
        assertTrue(main.isFinishing());
    }

    @Test
    public void bannerShowsAtTheAskedPlaceInTheContainerUntilTheUserClosesIt() throws Exception {
        ViewGroup container = main.findViewById(R.id.container);
        // Each case names a method and its argument. Only showBannerAd sets a position and
        // margins; the other two must land at the bottom with zero margins.
        String[][] cases = {{"showBannerAd", "{position:'top',margins:[1,2,3,4]}"},
                {"onShowBannerAD", "{position:'bottom'}"}, {"loadBannerAd", "{}"}};
        for (String[] c : cases) {
            String cb = call(c[0], c[1]);
            assertEquals(c[0], Arrays.asList("onLoaded"), events(cb, 1));
            // The newest banner is the container's last child.
            ViewGroup banner = (ViewGroup) container.getChildAt(container.getChildCount() - 1);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
            assertEquals(c[0], c[0].equals("showBannerAd") ? Gravity.TOP : Gravity.BOTTOM, params.gravity);
            assertEquals(c[0].equals("showBannerAd") ? "1,2,3,4" : "0,0,0,0",
                    params.leftMargin + "," + params.topMargin + "," + params.rightMargin + "," + params.bottomMargin);
            assertEquals(1, banner.getChildCount());
            // Dislike empties the banner and must add onClosed, so the next case starts from a
            // removed ad.
            AppTestSupport.dislike(banner.getChildAt(0));
            assertEquals(Arrays.asList("onLoaded", "onClosed"), events(cb, 2));
            assertEquals(0, banner.getChildCount());
        }
        List<StandInAdServer.Request> requests = server.received("v6/banner/en64");
        // The last banner request asked for ads id "", the id the app uses for banners.
        assertEquals("", requests.get(requests.size() - 1).params.get("ads_id"));
    }

    @Test
    public void interstitialAndRewardVideoLoadAndShow() throws Exception {
        // "ad.onShowRewardVideoAD" has a dot, so it reaches the ad namespace unchanged.
        for (String method : new String[]{"showInterstitialAd", "onShowInterstitialAD", "showRewardVideoAd", "ad.onShowRewardVideoAD"}) {
            String cb = call(method, "{userId:'u1',extraInfo:'e1'}");
            // Only the first two events are checked, because showRewardVideoAd goes on to four.
            assertEquals(method, Arrays.asList("onLoad", "onLoaded"), events(cb, 2).subList(0, 2));
            if (method.equals("showRewardVideoAd")) {
                // The user closes the shown ad: the page hears the reward its video earned, then the close.
                ShadowDialog.getLatestDialog().onBackPressed();
                assertEquals(Arrays.asList("onLoad", "onLoaded", "onReward", "onClosed"), events(cb, 4));
            }
        }
        // Request count before the preload, so the wait below sees the preload's own request.
        int requests = server.received("v6/reward/en64").size();
        String preload = call("loadOnlyRewardVideoAd", "{userId:'u1'}");
        // Preloaded: the page hears of it once it is shown.
        AppTestSupport.idleUntil(() -> server.received("v6/reward/en64").size() > requests, 5000);
        // A further 500 ms so that any early answer would have arrived.
        AppTestSupport.idleUntil(() -> false, 500);
        // A count of 0 returns at once with whatever answers exist, and none may exist yet.
        assertEquals(Arrays.asList(), events(preload, 0));
        // showOnlyRewardVideoAd gives no answer on its own callback. Its events arrive on the
        // preload's callback instead.
        assertEquals(Arrays.asList(), AppTestSupport.answers(web, call("showOnlyRewardVideoAd", "{}")));
        assertEquals(Arrays.asList("onLoaded", "onReward"), events(preload, 2));
    }

    @Test
    public void drawVideoScreenShowsTheAdRewardsItsVideoAndGoBackClosesIt() throws Exception {
        String cb = call("showDrawRewardAd", "{userId:'u1',extraInfo:'e1'}");
        // The portal launches the draw screen, and started builds it with that intent.
        DrawWardActivity draw = started(DrawWardActivity.class);
        assertEquals("u1", draw.getIntent().getStringExtra("userId"));
        assertEquals("e1", draw.getIntent().getStringExtra("extraInfo"));
        assertEquals(Arrays.asList("onLoaded", "onExposure", "onReward"), events(cb, 3));
        // Walks from container to its first child, then that child's first child, to reach the
        // list.
        ViewGroup list = (ViewGroup) ((ViewGroup) ((ViewGroup) draw.findViewById(R.id.container)).getChildAt(0)).getChildAt(0);
        assertEquals(1, list.getChildCount());

        // The back key is consumed (true) without finishing the screen. Only goBack closes it.
        assertTrue(draw.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(draw.isFinishing());
        draw.goBack(null);
        assertEquals(Arrays.asList("onLoaded", "onExposure", "onReward", "onClosed"), events(cb, 4));
        assertTrue(draw.isFinishing());
    }

    @Test
    public void feedPutsTheAdAmongTheNewsAndClosingItRemovesItsRow() throws Exception {
        // showFlowAD answers at once with this one JSON string.
        assertEquals(Arrays.asList("{\"onAdLoaded\":\"onAdLoaded\"}"), AppTestSupport.answers(web, call("showFlowAD", "{}")));
        FlowActivity flow = started(FlowActivity.class);
        // 11 items: the news rows plus one ad, which leaves 10 after the dislike.
        assertTrue(AppTestSupport.idleUntil(() -> flow.adapter.getItemCount() == 11, 10000));
        RecyclerView rows = flow.findViewById(R.id.recycleView);
        assertEquals("news0", ((TextView) rows.getChildAt(0)).getText());
        // The ad sits in row 1 between news0 and news1, inside a row view.
        View ad = ((ViewGroup) rows.getChildAt(1)).getChildAt(0);
        assertEquals("news1", ((TextView) rows.getChildAt(2)).getText());
        // An array, so the anonymous observer can write to it.
        final int[] rebound = new int[1];
        flow.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int start, int count) {
                // Keeps the end of the last changed range, which must reach 10, the list's new
                // size.
                rebound[0] = start + count;
            }
        });
        AppTestSupport.dislike(ad);
        assertTrue(AppTestSupport.idleUntil(() -> flow.adapter.getItemCount() == 10, 5000));
        assertEquals("news1", ((TextView) rows.getChildAt(1)).getText());
        assertEquals(10, rebound[0]);

        // A second feed screen starts while the first screen's ad view is still held.
        call("showFlowAD", "{}");
        FlowActivity second = started(FlowActivity.class);
        assertTrue(AppTestSupport.idleUntil(() -> second.adapter.getItemCount() == 11, 10000));
        // The feed loader reports to the latest screen, which does not know the first one's ad.
        AppTestSupport.dislike(ad);
        // Gives any wrong removal time to happen.
        AppTestSupport.idleUntil(() -> false, 200);
        // Still 11: the second screen removes nothing for the first screen's ad.
        assertEquals(11, second.adapter.getItemCount());
    }

    @Test
    public void splashScreenShowsItsAd() throws Exception {
        // showSplashAD answers at once, the same way as showFlowAD.
        assertEquals(Arrays.asList("{\"onAdLoaded\":\"onAdLoaded\"}"), AppTestSupport.answers(web, call("showSplashAD", "{}")));
        SplashActivity splash = started(SplashActivity.class);
        ViewGroup container = splash.findViewById(R.id.splash_container);
        // The splash counts as shown once its container has any child.
        assertTrue(AppTestSupport.idleUntil(() -> container.getChildCount() > 0, 10000));
    }

    @Test
    public void behindAProxyAnAdCallOnlyAlerts() throws Exception {
        // System properties are process-wide, so the finally block must clear them or later tests
        // would see the proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "8888");
        try {
            String cb = call("showBannerAd", "{}");
            // Gives the app time to show its alert.
            AppTestSupport.idleUntil(() -> false, 300);
            AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(alert.isShowing());
            // The exact message text the app's alert must show.
            assertEquals("禁止代理网络使用，请更换网络", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
            // The page callback gets no answer at all.
            assertEquals(Arrays.asList(), AppTestSupport.answers(web, cb));
            // The container still has one child, so no banner was added.
            assertEquals(1, ((ViewGroup) main.findViewById(R.id.container)).getChildCount());
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    @Test
    public void adErrorsReachThePage() throws Exception {
        // Serves "" with no channel. Banner and interstitial both ask for "", so both get error
        // 1002.
        AppTestSupport.serve("", null);
        String banner = call("showBannerAd", "{}");
        String interstitial = call("showInterstitialAd", "{}");
        assertEquals(Arrays.asList("onError"), events(banner, 1));
        assertEquals(Arrays.asList("onError"), events(interstitial, 1));
        JSONObject bannerError = new JSONObject(AppTestSupport.answers(web, banner).get(0).toString());
        assertEquals(1002, bannerError.getInt("code"));
        assertEquals("ads_id not in the data", bannerError.getString("message"));
        // The interstitial error arrives as one string in the active field, unlike the banner's
        // separate code and message.
        String interstitialError = new JSONObject(AppTestSupport.answers(web, interstitial).get(0).toString()).getString("active");
        // The type is left open, and only the code and message are fixed.
        assertTrue(interstitialError, interstitialError.matches("onError\\(type:.*,code:1002,msg:ads_id not in the data\\)"));
    }
}
