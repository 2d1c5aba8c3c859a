/*
 * Keeps one IWXAPI bound to the current WeChat appId and turns the page's JSON requests into
 * OpenSDK request objects. Each request first passes checked (login does the same install test
 * itself), then fills a request from the JSON with defaults for missing keys and hands it to send.
 * send reports a map of code and msg to the listener. getInstance must run before any request;
 * with no instance, every request reports the not-installed error.
 */
package com.bravavik.android.m2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.fn.wechat.open.IFnWeChatListener;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Sends the page's WeChat requests (pay, login, share, mini program) through the WeChat OpenSDK.
 * Each request answers success once WeChat has taken it, or error; WeChat's own result comes
 * back later to the app's WeChat callback activity.
 */
public class WeChatHelper {
    /**
     * Shared by all the static request methods, which read api and appId from it.
     */
    private static WeChatHelper instance;
    private final IWXAPI api;
    private final String appId;

    private WeChatHelper(Context context, String appId) {
        this.appId = appId;
        // The third argument turns on signature checking in the OpenSDK. registerApp then
        // registers this appId with WeChat.
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        api.registerApp(appId);
    }

    /**
     * Registers the app with WeChat under appId; a new appId registers again.
     */
    public static WeChatHelper getInstance(Context context, String appId) {
        // TextUtils.equals treats two nulls as equal. A different appId replaces the instance, and
        // every later request uses the new one.
        if (instance == null || !TextUtils.equals(instance.appId, appId)) {
            instance = new WeChatHelper(context, appId);
        }
        return instance;
    }

    public static Map<String, String> toMap(String msg, String code) {
        // TreeMap keeps keys sorted, so iterating the map always gives code before msg.
        Map<String, String> map = new TreeMap<>();
        map.put("code", code);
        map.put("msg", msg);
        return map;
    }

    /**
     * msg: {appid, partnerid, prepayid, package, noncestr, timestamp, sign} as the pay server
     * gives them.
     */
    public static void WeChatPay(Activity activity, Object msg, IFnWeChatListener listener) {
        JSONObject data = checked(msg, listener);
        if (data == null) {
            return;
        }
        PayReq req = new PayReq();
        // A missing appid falls back to the registered appId, and a missing package falls back to
        // "Sign=WXPay". The other fields become "" when absent.
        req.appId = data.optString("appid", instance.appId);
        req.partnerId = data.optString("partnerid");
        req.prepayId = data.optString("prepayid");
        req.packageValue = data.optString("package", "Sign=WXPay");
        req.nonceStr = data.optString("noncestr");
        req.timeStamp = data.optString("timestamp");
        req.sign = data.optString("sign");
        send(req, listener);
    }

    /**
     * msg: {wx_mini_id, url (page path), type (0 release, 1 test, 2 preview)}.
     */
    public static void openMini(Object msg, IFnWeChatListener listener) {
        JSONObject data = checked(msg, listener);
        if (data == null) {
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = data.optString("wx_mini_id");
        req.path = data.optString("url");
        // A missing or non-numeric type becomes the release type.
        req.miniprogramType = data.optInt("type", WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE);
        send(req, listener);
    }

    /**
     * msg: {state} (optional), echoed back by WeChat with the auth code.
     */
    public static void WeChatLogin(Activity activity, Object msg, IFnWeChatListener listener) {
        // Unlike the other requests, a non-JSON msg is not an error here; it is read as an empty
        // object, so state becomes "".
        JSONObject data = msg instanceof JSONObject ? (JSONObject) msg : new JSONObject();
        if (instance == null || !instance.api.isWXAppInstalled()) {
            listener.error(toMap("未安装微信", "-1"));
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = data.optString("state");
        send(req, listener);
    }

    public static void onCheckInstallWeChat(Activity activity, Object msg, IFnWeChatListener listener) {
        // Answers code "0" only when an instance exists and WeChat is installed; otherwise it
        // answers code "-1".
        if (instance != null && instance.api.isWXAppInstalled()) {
            listener.success(toMap("已安装微信", "0"));
        } else {
            listener.error(toMap("未安装微信", "-1"));
        }
    }

    /**
     * msg: {url, title, description, scene (0 chat, 1 moments)}: shares a web page.
     */
    public static void Share(Activity activity, Object msg, IFnWeChatListener listener) {
        JSONObject data = checked(msg, listener);
        if (data == null) {
            return;
        }
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(data.optString("url")));
        message.title = data.optString("title");
        message.description = data.optString("description");
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds makes each share's transaction tag distinct, unless two
        // shares start in the same millisecond.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        // Only scene 1 shares to moments. Scene 0, any other number or a missing key shares to a
        // chat.
        req.scene = data.optInt("scene") == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        send(req, listener);
    }

    private static JSONObject checked(Object msg, IFnWeChatListener listener) {
        // The argument test comes before the install test, so a bad msg reports the parameter
        // error even when WeChat is missing.
        if (!(msg instanceof JSONObject)) {
            listener.error(toMap("参数错误", "-1"));
            return null;
        }
        if (instance == null || !instance.api.isWXAppInstalled()) {
            listener.error(toMap("未安装微信", "-1"));
            return null;
        }
        return (JSONObject) msg;
    }

    private static void send(com.tencent.mm.opensdk.modelbase.BaseReq req, IFnWeChatListener listener) {
        // This dereferences instance directly. It is only reached after checked or the login test
        // has confirmed that an instance exists.
        if (instance.api.sendReq(req)) {
            listener.success(toMap("已发送", "0"));
        } else {
            listener.error(toMap("发送失败", "-1"));
        }
    }
}
