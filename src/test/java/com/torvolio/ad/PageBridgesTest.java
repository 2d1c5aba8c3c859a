/*
 * Exercises the portal page's non-ad bridges and MainActivity's WebChromeClient, with a freshly
 * set-up MainActivity for each test. Each page call is posted to a HandlerThread named JavaBridge,
 * made through AppTestSupport.pageCall with a new callback name (cb1, cb2, ...), and then the main
 * looper is idled until the expected number of answers appears in the web view's evaluated
 * scripts. Tests then check those answers alongside started intents, toasts, popups, shared
 * preferences and shadowed system services. JUnit creates a new instance per test method, so
 * callback numbering restarts at cb1 and tests can read cb1 or cb2 directly.
 */
package com.torvolio.ad;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.widget.PopupWindow;

import com.bravavik.android.o8.ScanActivity;
import com.bravavik.android.v7.UpgradeChecker;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.torvolio.ad.advertising.flsAd.FuLiSheSdk;
import com.torvolio.ad.util.BWebView;
import com.torvolio.ad.wxapi.WXEntryActivity;
import com.torvolio.ad.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import fls.sdk.FlsSdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The page's non-ad bridges in a started MainActivity, called from a JavaBridge thread as WebView does. */
@RunWith(RobolectricTestRunner.class)
public class PageBridgesTest {

    /**
     * Rebuilt before every test by startPortal; its web view is the target of every page call.
     */
    private MainActivity main;
    private BWebView web;
    private Application app;
    /**
     * A real thread apart from the main looper, so bridge code that posts its work back to the
     * main thread is exercised the way it is on a device.
     */
    private HandlerThread bridgeThread;
    /**
     * Numbers the callbacks. The first call in a test gets cb1, the second cb2, which is what nth
     * and the direct answers reads rely on.
     */
    private int calls;

    @BeforeClass
    public static void startServer() throws Exception {
        AppTestSupport.server();
    }

    @Before
    public void startPortal() {
        app = RuntimeEnvironment.getApplication();
        // Built without an intent, so MainActivity loads its default page.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        web = main.findViewById(R.id.webview);
        // Drops any intents started during setup, so started() sees only intents caused by the
        // test's own calls.
        shadowOf(main).clearNextStartedActivities();
        bridgeThread = new HandlerThread("JavaBridge");
        bridgeThread.start();
    }

    @After
    public void stopBridgeThread() {
        // Quit after each test so bridge threads do not pile up across tests.
        bridgeThread.quit();
    }

    /** The page calls method on the JavaBridge thread; returns the answers once there are at least n. */
    private List<Object> call(String method, String arg, int n) throws Exception {
        final String cb = "cb" + (++calls);
        final CountDownLatch done = new CountDownLatch(1);
        // The latch only marks that pageCall returned on the bridge thread; answers may still be
        // queued for the main looper.
        new Handler(bridgeThread.getLooper()).post(() -> {
            AppTestSupport.pageCall(web, method, arg, cb);
            done.countDown();
        });
        // Fails the test if the bridge call blocks for more than 5 s.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // With n = 0 the condition size >= 0 holds at once, so idleUntil makes one idle pass and
        // returns; with n = 2 it waits up to 5 s for two answers.
        AppTestSupport.idleUntil(() -> AppTestSupport.answers(web, cb).size() >= n, n == 0 ? 0 : 5000);
        List<Object> answers = AppTestSupport.answers(web, cb);
        // Requires exactly n answers, so a method expected to stay silent fails if it answered,
        // and an extra answer fails too.
        assertEquals(method + " " + answers, n, answers.size());
        return answers;
    }

    private Object answer(String method, String arg) throws Exception {
        return call(method, arg, 1).get(0);
    }

    /**
     * These bridges answer with JSON text; an answer of any other type would fail the String cast
     * here.
     */
    private JSONObject json(String method, String arg) throws Exception {
        return new JSONObject((String) answer(method, arg));
    }

    /**
     * Each call consumes one started intent and returns null when none is left, so every expected
     * intent must be taken in order.
     */
    private Intent started() {
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void toolVersionPackagesAndLaunches() throws Exception {
        // Edits the package info the package manager returns, so the version bridges report 2.3.4.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.3.4";
        assertEquals("2.3.4", json("fnTool.getVersion", "{}").getString("versionName"));
        JSONObject version = json("fnTool.getAppVersion", "{}");
        // The answer's code field is the string "200", while versionName follows the package info.
        assertEquals("200", version.getString("code"));
        assertEquals("2.3.4", version.getString("versionName"));
        assertTrue(json("fnTool.checkPackage", "{\"package\":\"com.torvolio.ad\"}").getBoolean("installed"));
        // Only the app's own package is installed in this test, so the check for the WeChat
        // package answers false.
        assertEquals(false, json("fnTool.checkPackage", "{\"package\":\"com.tencent.mm\"}").getBoolean("installed"));

        // With a scheme, startApp answers once with null and starts an intent whose data is that
        // scheme. Without one, the answer is a message that names the missing field.
        assertNull(answer("fnTool.startApp", "{\"scheme\":\"weixin://dl/scan\"}"));
        assertEquals("weixin://dl/scan", started().getDataString());
        assertTrue(((String) answer("fnTool.startApp", "{}")).contains("scheme"));
        // openUrl never answers the callback (n = 0); its only effect is an ACTION_VIEW intent for
        // the URL.
        call("fnTool.openUrl", "{\"url\":\"https://wap.portal.example/help\"}", 0);
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://wap.portal.example/help", view.getDataString());
    }

    @Test
    public void toolDeviceIdsProxyAndClipboard() throws Exception {
        assertTrue(json("fnTool.getMac", "{}").has("mac"));
        // The device id is checked only for its length, 32 characters.
        assertEquals(32, json("fnTool.getDeviceId", "{}").getString("device_id").length());

        // The proxy check reads the http.proxyHost and http.proxyPort system properties. They are
        // cleared in finally so the code-0 check below, and later tests, see no proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "8888");
        try {
            assertEquals(1, json("fnTool.proxyCheck", "{}").getInt("code"));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        assertEquals(0, json("fnTool.proxyCheck", "{}").getInt("code"));

        ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("t", "invite-42"));
        // The clipboard text set just above comes back with code "200" as a string.
        JSONObject clip = json("fnTool.getClipContent", "{}");
        assertEquals("200", clip.getString("code"));
        assertEquals("invite-42", clip.getString("content"));
    }

    @Test
    public void toolEmulatorCheckJudgesTheBuild() throws Exception {
        JSONObject device = json("fnTool.emulatorCheck", "{}");
        assertEquals(0, device.getInt("code"));
        assertEquals(false, device.getBoolean("emulator"));
        String fingerprint = Build.FINGERPRINT;
        // Build.FINGERPRINT is a static field set through reflection to an emulator-style value,
        // so emulatorCheck flips to code 1. The finally block restores it so later checks see the
        // real build.
        ReflectionHelpers.setStaticField(Build.class, "FINGERPRINT", "generic_x86/sdk_gphone_x86/generic_x86:11/RSR1/1:userdebug/dev-keys");
        try {
            JSONObject emulator = json("fnTool.emulatorCheck", "{}");
            assertEquals(1, emulator.getInt("code"));
            assertEquals(true, emulator.getBoolean("emulator"));
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "FINGERPRINT", fingerprint);
        }
    }

    @Test
    public void toolQrScanAnswersThroughMainActivity() throws Exception {
        // qrScan answers nothing immediately. It starts ScanActivity for result with request code
        // 10001, and its answer arrives on cb1 only when MainActivity receives that result.
        call("fnTool.qrScan", "{}", 0);
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(10001, scan.requestCode);
        Intent result = new Intent().putExtra("result_type", 1).putExtra("result_data", "https://wap.portal.example/qr");
        // A result of type 1 with result_data makes MainActivity answer the pending scan with code
        // 0 and that text as data.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, result);
        List<Object> answers = AppTestSupport.answers(web, "cb1");
        JSONObject scanned = new JSONObject((String) answers.get(0));
        assertEquals(0, scanned.getInt("code"));
        assertEquals("https://wap.portal.example/qr", scanned.getString("data"));
        // A second result with no scan pending is ignored.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, result);
        assertEquals(1, AppTestSupport.answers(web, "cb1").size());
    }

    @Test
    public void toolKeyValueStore() throws Exception {
        // SaveInfo writes to the FNDEVICEINFO preferences and answers code "1"; codes here are
        // strings, not numbers.
        JSONObject saved = json("fnTool.SaveInfo", "{\"key\":\"token\",\"value\":\"abc\"}");
        assertEquals("1", saved.getString("code"));
        assertEquals("abc", app.getSharedPreferences("FNDEVICEINFO", Context.MODE_PRIVATE).getString("token", null));
        assertEquals("abc", json("fnTool.ReadInfo", "{\"key\":\"token\"}").getString("name"));

        // ReadInfo without a key answers code "0" with the error text in name. SaveInfo without a
        // key is likewise refused with "0".
        JSONObject noKey = json("fnTool.ReadInfo", "{}");
        assertEquals("0", noKey.getString("code"));
        assertEquals("key不能为空", noKey.getString("name"));
        assertEquals("0", json("fnTool.SaveInfo", "{\"value\":\"abc\"}").getString("code"));
    }

    @Test
    public void toolImageStatusBarAndUpgrade() throws Exception {
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        Uri gallery = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        // The saved path the test expects is this gallery URI, and every byte written to it is
        // captured in file.
        shadowOf(main.getContentResolver()).registerOutputStream(gallery, file);
        String png = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";
        // The save reports two events on the same callback, onBegin and then onSuccess, so exactly
        // two answers are awaited.
        List<Object> events = call("fnTool.saveImageBase64", "{\"image\":\"data:image/png;base64," + png + "\"}", 2);
        assertEquals("onBegin", new JSONObject((String) events.get(0)).getString("event"));
        JSONObject saved = new JSONObject((String) events.get(1));
        assertEquals(saved.toString(), "onSuccess", saved.getString("event"));
        assertEquals(gallery.toString(), saved.getString("path"));
        // Bytes 1 to 3 of any PNG file read "PNG", so this shows the base64 payload was decoded
        // and written as an image.
        assertEquals("PNG", new String(file.toByteArray(), 1, 3));
        // The first insert into the resolver carries RELATIVE_PATH Pictures, the folder the image
        // is placed in.
        assertEquals("Pictures", shadowOf(main.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.RELATIVE_PATH));

        // The color string is parsed into the window's status bar color. isBlack true sets the
        // light-status-bar flag, which the mask below isolates.
        JSONObject bar = json("fnTool.setStatusBarColor", "{\"color\":\"#FF3366\",\"isBlack\":true}");
        assertEquals(1, bar.getInt("code"));
        assertEquals(Color.parseColor("#FF3366"), main.getWindow().getStatusBarColor());
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, main.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // UpgradeChecker.checks records the flags of each check. appUpgrade must add exactly one
        // entry, {true, false}, at the previous size's index.
        int checks = UpgradeChecker.checks.size();
        call("fnTool.appUpgrade", "{}", 0);
        assertEquals(checks + 1, UpgradeChecker.checks.size());
        assertArrayEquals(new boolean[]{true, false}, UpgradeChecker.checks.get(checks));
    }

    /** A phone whose first SIM slot is empty and whose second has an IMSI. */
    @Implements(TelephonyManager.class)
    public static class DualSimShadow extends ShadowTelephonyManager {
        /**
         * Only slot 1 has a subscriber id, so getIMsi answering it shows the bridge looks past the
         * empty first slot.
         */
        @Implementation
        protected String getSubscriberId(int slot) {
            return slot == 1 ? "460011234567891" : null;
        }
    }

    @Test
    @Config(shadows = DualSimShadow.class)
    public void devicesIds() throws Exception {
        // ANDROID_ID, the READ_PHONE_STATE grant and the shadow's device id are all set before any
        // fnDevices call, since those bridges read the system each time.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("866000000000001");
        assertEquals("a1b2c3d4e5f60718", json("fnDevices.getAndroidId", "{}").getString("data"));
        assertEquals(Build.BRAND, json("fnDevices.getBrand", "{}").getString("data"));
        assertEquals(Build.MODEL, json("fnDevices.getModel", "{}").getString("data"));
        assertEquals(Build.VERSION.RELEASE, json("fnDevices.getSystemVersion", "{}").getString("data"));
        assertEquals("866000000000001", json("fnDevices.getIMei", "{}").getString("data"));
        assertEquals("460011234567891", json("fnDevices.getIMsi", "{}").getString("data"));

        // The device has an OAID: it, not the saved UUID, is the OAID and the combined id.
        String oaid = json("fnDevices.getOaid", "{}").getString("data");
        // The OAID must be non-empty and differ from the uuId saved in the FNADAPI preferences.
        assertTrue(oaid, !oaid.isEmpty() && !oaid.equals(app.getSharedPreferences("FNADAPI", Context.MODE_PRIVATE).getString("uuId", null)));
        assertEquals(oaid, json("fnDevices.getFnId", "{}").getString("data"));
        // Once umeng_id is saved through SaveInfo, getFnId answers it instead of the OAID, so a
        // saved umeng_id takes precedence.
        json("fnTool.SaveInfo", "{\"key\":\"umeng_id\",\"value\":\"um-7\"}");
        assertEquals("um-7", json("fnDevices.getFnId", "{}").getString("data"));
    }

    @Test
    public void toastAndPhone() throws Exception {
        // Toast answers nothing; its only effect is the latest toast's text.
        call("fnMsg.Toast", "{\"content\":\"领取成功\"}", 0);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());

        // A valid number answers null and starts ACTION_CALL with a tel: URI; dial does the same
        // with ACTION_DIAL.
        assertNull(answer("phoneApi.call", "{\"tel\":\"13800138000\"}"));
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800138000", call.getDataString());
        assertNull(answer("phoneApi.dial", "{\"tel\":\"10086\"}"));
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        // The rejected number answers with a JSONObject, not a string, carrying the message in
        // msg, and starts no intent.
        assertEquals("号码不对!", ((JSONObject) answer("phoneApi.call", "{\"tel\":\"12345\"}")).getString("msg"));
        assertNull(started());
    }

    /**
     * navigate answers nothing; it shows a popup with one button per map app, read back as the
     * application's latest popup window.
     */
    private PopupWindow navigate() throws Exception {
        call("navigApi.navigate", "{\"endlongitude\":\"116.397\",\"endlatitude\":\"39.908\",\"locationName\":\"天安门\"}", 0);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    @Test
    public void navigationPopupStartsEachInstalledMapApp() throws Exception {
        // With no map app installed, the first button only shows a not-installed toast and starts
        // nothing.
        navigate().getContentView().findViewById(com.fksd.app.R.id.btn_gaode).performClick();
        assertEquals("尚未安装高德地图", ShadowToast.getTextOfLatestToast());
        // Each row holds a package, the URI prefix its intent must use, and how the destination
        // 39.908 / 116.397 from the call's arguments must appear, latitude first in each.
        String[][] maps = {
                {"com.autonavi.minimap", "amapuri://route/plan", "dlat=39.908&dlon=116.397"},
                {"com.tencent.map", "qqmap://map/routeplan", "tocoord=39.908,116.397"},
                {"com.baidu.BaiduMap", "baidumap://map/direction", "destination=latlng:39.908,116.397"}};
        int[] buttons = {com.fksd.app.R.id.btn_gaode, com.fksd.app.R.id.btn_tengxun, com.fksd.app.R.id.btn_baidu};
        // Installs accumulate across iterations, and each one opens a new popup. Clicking the i-th
        // button must dismiss the popup and start an intent aimed at that package.
        for (int i = 0; i < maps.length; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = maps[i][0];
            shadowOf(app.getPackageManager()).installPackage(info);
            PopupWindow popup = navigate();
            popup.getContentView().findViewById(buttons[i]).performClick();
            assertTrue(!popup.isShowing());
            Intent navi = started();
            assertEquals(maps[i][0], navi.getPackage());
            assertTrue(navi.getDataString(), navi.getDataString().startsWith(maps[i][1]));
            assertTrue(navi.getDataString(), navi.getDataString().contains(maps[i][2]));
        }
    }

    /** A page dialog closed with back ends its script's wait as cancelled; only the camera is granted to the page. */
    @Test
    public void pageDialogsAndMediaRequests() throws Exception {
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // The JsResult receiver does nothing. Cancelling the latest dialog, as back does, must
        // mark the result cancelled once the main looper has run.
        JsResult confirm = new JsResult(r -> { });
        chrome.onJsConfirm(web, "https://wap.portal.example/", "continue?", confirm);
        ShadowDialog.getLatestDialog().cancel();
        JsResult alert = new JsResult(r -> { });
        chrome.onJsAlert(web, "https://wap.portal.example/", "done", alert);
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(confirm).wasCancelled());
        assertTrue(shadowOf(alert).wasCancelled());

        List<String> answered = new ArrayList<>();
        // Each request asks for one resource. deny records "denied" and grant records what was
        // granted, so the expected list is audio refused first and then video granted.
        for (String resource : new String[]{PermissionRequest.RESOURCE_AUDIO_CAPTURE, PermissionRequest.RESOURCE_VIDEO_CAPTURE}) {
            chrome.onPermissionRequest(new PermissionRequest() {
                @Override public Uri getOrigin() { return Uri.parse("https://wap.portal.example/"); }
                @Override public String[] getResources() { return new String[]{resource}; }
                @Override public void grant(String[] resources) { answered.addAll(Arrays.asList(resources)); }
                @Override public void deny() { answered.add("denied"); }
            });
        }
        assertEquals(Arrays.asList("denied", PermissionRequest.RESOURCE_VIDEO_CAPTURE), answered);
    }

    @Test
    public void locations() throws Exception {
        // The device has no fix yet: Baidu answered the page's start with its error type.
        assertNull(answer("locationApi.getBaiDuLoc", "{}"));
        // Without location permission or a fix, getLoc answers null too.
        assertNull(answer("locationApi.getLoc", "{}"));
        // With both location permissions granted and a simulated GPS fix, getLoc answers that
        // fix's latitude, longitude and time unchanged.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(31.23);
        gps.setLongitude(121.47);
        gps.setTime(1700000000000L);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(gps);
        JSONObject sdk = json("locationApi.getLoc", "{}");
        assertEquals(31.23, sdk.getDouble("latitude"), 0);
        assertEquals(121.47, sdk.getDouble("longitude"), 0);
        assertEquals(1700000000000L, sdk.getLong("time"));

        // Baidu's client, started with the page, answers the device's fix within one scan span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The Baidu answer matches the GPS fix after the 5 s of looper time above.
        JSONObject baidu = json("locationApi.getBaiDuLoc", "{}");
        assertEquals(31.23, baidu.getDouble("latitude"), 0);
        assertEquals(121.47, baidu.getDouble("longitude"), 0);
    }

    @Test
    public void weChatCallsTakeTheNotInstalledPath() throws Exception {
        // Without WeChat installed, each of these five methods answers code "-1" and the
        // not-installed message, whatever the arguments.
        for (String method : new String[]{"WeChatPay", "login", "share", "openMini", "onCheckInstallWeChat"}) {
            JSONObject answer = json("wxApi." + method, "{\"wx_mini_id\":\"gh_1\",\"url\":\"https://wap.portal.example/\"}");
            assertEquals(method, "-1", answer.getString("code"));
            assertEquals(method, "未安装微信", answer.getString("msg"));
        }
        // Adapay with a url answers null and starts an intent for that url. Without one it answers
        // with type "-1" and starts nothing.
        assertNull(answer("wxApi.Adapay", "{\"url\":\"https://pay.portal.example/order/1\"}"));
        assertEquals("https://pay.portal.example/order/1", started().getDataString());
        assertEquals("-1", json("wxApi.Adapay", "{}").getString("type"));
    }

    /** WeChat sends its answer to the app's callback activity through the OpenSDK; the activity runs and finishes. */
    private void weChatAnswers(Class<? extends Activity> entry, BaseResp resp) throws Exception {
        // The response is written into a bundle with the OpenSDK's message token, which the entry
        // activity expects in what it receives.
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        answer.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.bundle = answer;
        shadowOf(app).clearNextStartedActivities();
        // Sending from a package context of WeChat's package makes the message come from WeChat,
        // and send must report success.
        assertTrue(MMessageActV2.send(app.createPackageContext(ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME, 0), args));
        // The started intent is built into the entry activity, which must pass the answer on and
        // then finish.
        assertTrue(Robolectric.buildActivity(entry, shadowOf(app).getNextStartedActivity()).setup().get().isFinishing());
    }

    /** The answer to the page's callback cb once it has n answers. */
    private JSONObject nth(String cb, int n) throws Exception {
        // Waits up to 5 s for at least n answers on cb and returns the n-th (1-based) as JSON.
        assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.answers(web, cb).size() >= n, 5000));
        return new JSONObject((String) AppTestSupport.answers(web, cb).get(n - 1));
    }

    @Test
    public void weChatLoginAnswerReachesThePage() throws Exception {
        // Installs a signed WeChat package so the OpenSDK's checks pass and the request is
        // actually sent.
        AppTestSupport.installWeChat();
        // login answers nothing at once; its answer arrives on cb1 only when WXEntryActivity gets
        // WeChat's reply.
        call("wxApi.login", "{\"state\":\"s-7\"}", 0);
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "auth-42";
        auth.state = "s-7";
        weChatAnswers(WXEntryActivity.class, auth);
        JSONObject login = nth("cb1", 1);
        assertEquals("0", login.getString("code"));
        assertEquals("auth-42", login.getString("auth_code"));
        assertEquals("s-7", login.getString("state"));
    }

    @Test
    public void weChatCancelledShareReachesThePage() throws Exception {
        AppTestSupport.installWeChat();
        call("wxApi.share", "{\"url\":\"https://wap.portal.example/invite\",\"title\":\"邀请\"}", 0);
        SendMessageToWX.Resp share = new SendMessageToWX.Resp();
        share.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        share.errStr = "用户取消";
        weChatAnswers(WXEntryActivity.class, share);
        JSONObject cancelled = nth("cb1", 1);
        assertEquals(String.valueOf(BaseResp.ErrCode.ERR_USER_CANCEL), cancelled.getString("code"));
        assertEquals("用户取消", cancelled.getString("msg"));
    }

    @Test
    public void weChatPayAnswerReachesThePage() throws Exception {
        AppTestSupport.installWeChat();
        // WeChatPay answers right away that the request was sent. The pay result then arrives as
        // cb1's second answer; a fresh PayResp carries errCode 0.
        assertEquals("已发送", json("wxApi.WeChatPay", "{\"appid\":\"wx-app\",\"partnerid\":\"p1\","
                + "\"prepayid\":\"wx-prepay-1\",\"noncestr\":\"n1\",\"timestamp\":\"1700000000\",\"sign\":\"s1\"}").getString("msg"));
        weChatAnswers(WXPayEntryActivity.class, new PayResp());
        assertEquals("0", nth("cb1", 2).getString("code"));
    }

    @Test
    public void welfarePageInitAndShare() throws Exception {
        // The app inits the welfare SDK with its empty key, which the SDK refuses.
        FlsSdk.pageUserId = null;
        // The refusal arrives as an init event with code 1 and the SDK's message.
        JSONObject refused = json("fnFls.load", "{\"userId\":\"u1\"}");
        assertEquals("init", refused.getString("event"));
        assertEquals(1, refused.getInt("code"));
        assertEquals("appKey empty", refused.getString("message"));
        assertNull(FlsSdk.pageUserId);

        // Initialising the SDK with a key first makes the next load answer code 0 and record the
        // page's userId.
        FuLiSheSdk.getInstance().newInitApplication(app, "fls-key");
        List<Object> events = call("fnFls.load", "{\"userId\":\"u2\"}", 1);
        assertEquals(0, new JSONObject((String) events.get(0)).getInt("code"));
        assertEquals("u2", FlsSdk.pageUserId);
        // The SDK's share callback fires after load has answered and becomes cb2's second answer,
        // since this is the test's second call.
        FlsSdk.pageShareCallback.onShare(0, "share", new JSONObject().put("title", "福利"));
        AppTestSupport.idleUntil(() -> AppTestSupport.answers(web, "cb2").size() == 2, 5000);
        JSONObject share = new JSONObject((String) AppTestSupport.answers(web, "cb2").get(1));
        assertEquals("share", share.getString("event"));
        assertEquals("福利", share.getJSONObject("data").getString("title"));
    }
}
