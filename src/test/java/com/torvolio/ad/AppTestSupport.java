package com.torvolio.ad;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.tencent.mm.opensdk.constants.ConstantsAPI;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import adserver.StandInAdServer;
import wendu.dsbridge.DWebView;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's tests and run: the stand-in ad server, page calls made as the page's bridge script
 * makes them, and waiting for the SDK's threads.
 */
public final class AppTestSupport {
    private static StandInAdServer server;
    private static com.alibaba.fastjson.JSONObject data;

    private AppTestSupport() {
    }

    /** Starts the server once and points the SDK at it; call before the application starts. */
    public static synchronized StandInAdServer server() throws IOException {
        if (server == null) {
            data = StandInAdServer.loadData(null);
            server = new StandInAdServer(data).start(0);
        }
        System.setProperty("fn.api.host", server.baseUrl());
        return server;
    }

    /** From now on the server answers adsId with one ad of this channel (null: no ad). */
    public static void serve(String adsId, String channel) {
        data.getJSONObject("ads").put(adsId, channel == null ? null : com.alibaba.fastjson.JSON.parseObject(
                "{runWay:0,strategyIdentifier:2,parallelNumber:1,globalTimeOut:5000,bidTimeOut:3000,isPreload:1,bidArr:[],"
                        + "strategyArr:[{channelIdentifier:'" + channel + "',appId:'YOUR_FN_APP_ID',adsId:'" + adsId
                        + "',thirdAppId:'app-" + channel + "',thirdAdsId:'slot-" + channel + "',adPrice:0}]}"));
    }

    /** The channels the server lists in the app's init answer (changes apply to later inits). */
    public static com.alibaba.fastjson.JSONArray initChannels() {
        return data.getJSONObject("apps").getJSONObject("YOUR_FN_APP_ID").getJSONArray("list");
    }

    /** Runs the main looper until condition holds or timeoutMs passes. */
    public static boolean idleUntil(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /** The page calls "namespace.method" with a JSON argument and callback name cb. */
    public static String pageCall(DWebView webView, String method, String argJson, String cb) {
        DWebView.InnerJavascriptInterface bridge = (DWebView.InnerJavascriptInterface)
                shadowOf(webView).getJavascriptInterface(DWebView.BRIDGE_NAME);
        return bridge.call(method, "{\"data\":" + argJson + ",\"_dscbstub\":\"" + cb + "\"}");
    }

    /** The values delivered to the page's callback cb so far, oldest first (JSON values). */
    public static List<Object> answers(DWebView webView, String cb) throws JSONException {
        List<Object> values = new ArrayList<>();
        for (String script : webView.getEvaluatedScripts()) {
            if (script.startsWith(cb + "(")) {
                String json = script.substring(cb.length() + 1, script.indexOf(".data);"));
                values.add(new JSONObject(json).opt("data"));
            }
        }
        return values;
    }

    /** The user closes the stand-in TouTiao express ad whose view this is (its dislike choice). */
    public static void dislike(View adView) {
        TTAdDislike.DislikeInteractionCallback dislike = ReflectionHelpers.getField(standInAd(adView), "dislike");
        dislike.onSelected(0, "", false);
    }

    /** The stand-in ad object behind its view: the owner of the view's first attach listener. */
    private static Object standInAd(View adView) {
        Object info = ReflectionHelpers.getField(adView, "mListenerInfo");
        List<?> attach = ReflectionHelpers.getField(info, "mOnAttachStateChangeListeners");
        return ReflectionHelpers.getField(attach.get(0), "this$0");
    }

    /** WeChat's signing certificate, which the OpenSDK checks before it talks to WeChat. */
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302"
            + "383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355"
            + "040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564"
            + "313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f"
            + "706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a17"
            + "0d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f"
            + "6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f"
            + "6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e742047"
            + "75616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e06035504"
            + "03130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb13"
            + "23670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859"
            + "e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c37355"
            + "0ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c"
            + "8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad"
            + "341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93e"
            + "ce5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    /** WeChat is installed as the OpenSDK checks: signed, and naming its pay screen. */
    public static void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME;
        weChat.signatures = new Signature[]{new Signature(WECHAT_CERT)};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.Pay");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }
}
