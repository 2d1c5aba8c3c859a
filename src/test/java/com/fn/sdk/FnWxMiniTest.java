/*
 * Checks FnWxMini: the server's applet entry for an ads id supplies the mini program settings, and
 * the outcome reaches FnWxMiniListener. One listener and one heard list serve three loads in
 * order. The first runs without WeChat (error -1). The second runs after
 * AppTestSupport.installWeChat and succeeds; the applet init request carries app and ads ids, and
 * the WeChat helper holds the entry's wx_app_id. The third uses an ads id with no entry
 * (CODE_NO_DATA). heard is cleared before each load, so get(0) is that load's first callback.
 */
package com.fn.sdk;

import com.alibaba.fastjson.JSONObject;
import com.bravavik.android.m2.WeChatHelper;
import com.fn.sdk.api.wxmini.FnWxMini;
import com.fn.sdk.api.wxmini.FnWxMiniListener;
import com.torvolio.ad.AppTestSupport;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import adserver.StandInAdServer;

import static org.junit.Assert.assertEquals;

public class FnWxMiniTest extends AdServerTestBase {

    @Test
    public void miniProgramSettingsComeFromTheServerAndGoToWeChat() throws Exception {
        initSdk();
        JSONObject applet = new JSONObject();
        applet.put("url", "pages/index");
        applet.put("wx_mini_id", "gh_mini");
        applet.put("wx_app_id", "wx-mini-app");
        applet.put("type", "0");
        // Added after initSdk but before loadAd. That is enough because each load asks
        // v5/applet/init for this ads id.
        data.getJSONObject("applets").put("mini-ads", applet);
        final List<String> heard = new ArrayList<>();
        FnWxMiniListener listener = new FnWxMiniListener() {
            @Override
            public void success() {
                heard.add("success");
            }

            @Override
            public void onError(int code, String requestId, String msg) {
                heard.add("error " + code);
            }
        };
        // Without WeChat nothing opens, and the app hears WeChat's error.
        new FnWxMini().loadAd(activity, container, "mini-ads", listener);
        waitFor(() -> !heard.isEmpty());
        assertEquals("error -1", heard.get(0));

        heard.clear();
        AppTestSupport.installWeChat();
        new FnWxMini().loadAd(activity, container, "mini-ads", listener);
        waitFor(() -> !heard.isEmpty());
        assertEquals("success", heard.get(0));
        StandInAdServer.Request request = server.received("v5/applet/init").get(0);
        assertEquals(APP_ID, request.params.get("app_id"));
        assertEquals("mini-ads", request.params.get("ads_id"));
        // The WeChat helper is registered under the server's WeChat app id before openMini.
        Object weChat = ReflectionHelpers.getStaticField(WeChatHelper.class, "instance");
        assertEquals("wx-mini-app", ReflectionHelpers.getField(weChat, "appId"));

        heard.clear();
        // "unknown-mini" has no entry under applets, so the answer is CODE_NO_DATA.
        new FnWxMini().loadAd(activity, container, "unknown-mini", listener);
        waitFor(() -> !heard.isEmpty());
        assertEquals("error " + StandInAdServer.CODE_NO_DATA, heard.get(0));
    }
}
