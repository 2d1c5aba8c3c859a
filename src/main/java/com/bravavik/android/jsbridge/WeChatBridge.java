/*
 * Connects WeChat payment, login, sharing, mini-program launch and install checks, plus opening a
 * payment URL, from a DSBridge web page to WeChatHelper. Most calls pass the JavaScript argument
 * and an IFnWeChatListener to WeChatHelper, whose error and success maps go back through the
 * inherited replyMap. Each call then installs a new static Handler, whose messages with what 0 or
 * 1 are replied to the same CompletionHandler. The static api, completionHandler and handler
 * fields are shared by every instance, so each new call replaces what an earlier one stored.
 */
package com.bravavik.android.jsbridge;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.fn.wechat.open.IFnWeChatListener;
import com.google.gson.Gson;
import com.bravavik.android.m2.WeChatHelper;
import com.bravavik.android.base.ActivityHandler;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.DWebView;

public class WeChatBridge extends ActivityHandler {
    public static final String APP_ID = "";//换自己的app_id

    private DWebView webView;
    private Activity activity;

    /**
     * Assigned only by regToWx.
     */
    public static IWXAPI api;
    /**
     * Stored by setHandler when login or share succeeds, in place of an immediate reply.
     */
    public static CompletionHandler completionHandler;
    /**
     * Replaced by setupMessageHandler on every WeChat call, and set to null after a what 0 or 1
     * message or by cancelHandle.
     */
    public static Handler handler;

    /**
     * Also initialises the WeChatHelper singleton with APP_ID for this activity.
     */
    public WeChatBridge(DWebView webView, Activity activity) {
        super(activity);
        this.webView = webView;
        this.activity = activity;
        WeChatHelper.getInstance(activity,APP_ID);
    }


    /**
     * Opens "url" with ACTION_VIEW and closes the call with complete() and no value; every failure
     * replies type "-1" with a message. A null argument and an empty url each get their own text.
     * A missing url throws JSONException, whose text is returned. ActivityNotFoundException,
     * meaning no app handles the URL, gets the not-installed text.
     */
    @JavascriptInterface
    public void Adapay(Object msg, CompletionHandler<String> handler) {
        JSONObject data = (JSONObject) msg;
        try {
            if (null == data) {
                Map<String, String> map = new TreeMap<>();
                map.put("type", String.valueOf(-1));
                map.put("msg", "参数不能为空");
                replyMap(map, handler);
                return;
            }
            String url = data.getString("url");
            if (TextUtils.isEmpty(url)) {
                Map<String, String> map = new TreeMap<>();
                map.put("type", String.valueOf(-1));
                map.put("msg", "url不能为空");
                replyMap(map, handler);
                return;
            }
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            activity.startActivity(intent);
            handler.complete();
        } catch (JSONException e) {
            e.printStackTrace();
            final Map<String, String> map = new TreeMap<>();
            map.put("type", String.valueOf(-1));
            map.put("msg", e.toString());
            replyMap(map, handler);
        } catch (ActivityNotFoundException e) {
            Map<String, String> map = new TreeMap<>();
            map.put("type", String.valueOf(-1));
            map.put("msg", "用户未安装");
            replyMap(map, handler);
        }
    }

    /**
     * Handler(Callback) binds to the Looper of the calling thread, and the lambda keeps this
     * call's handler, so posted messages reach only the most recent caller.
     */
    private void setupMessageHandler(final CompletionHandler<String> handler) {
        WeChatBridge.handler = new Handler(message -> handleMessage(handler, message));
    }

    /**
     * Listener results are replied directly; the message handler is installed after
     * WeChatHelper.WeChatPay returns.
     */
    @JavascriptInterface
    public void WeChatPay(Object msg, CompletionHandler<String> handler) {
        WeChatHelper.WeChatPay(activity, msg, new IFnWeChatListener() {
            @Override
            public void error(Map<String, String> msg) {
                replyMap(msg, handler);
            }

            @Override
            public void success(Map<String, String> msg) {
                replyMap(msg, handler);
            }
        });
        setupMessageHandler(handler);
    }

    @JavascriptInterface
    public void openMini(Object msg, CompletionHandler<String> handler) {
        JSONObject data = (JSONObject) msg;
        if (null == data) {
            replyMap(WeChatHelper.toMap("参数错错误","-1"),handler);
            return;
        }
        String type = data.optString("type");
        if (TextUtils.isEmpty(type)) {
            try {
                // data and msg are the same object, so the default type "0" set here is what
                // WeChatHelper.openMini receives.
                data.put("type", "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        WeChatHelper.openMini(msg, new IFnWeChatListener() {
            @Override
            public void error(Map<String, String> msg) {
                replyMap(msg, handler);
            }

            @Override
            public void success(Map<String, String> msg) {
                replyMap(msg, handler);
            }
        });
        setupMessageHandler(handler);
    }

    /**
     * Errors are replied at once, but success replies nothing here and only stores handler in
     * completionHandler through setHandler.
     */
    @JavascriptInterface
    public void login(Object msg, CompletionHandler<String> handler) {
        Log.e("xxx","22222");
        WeChatHelper.WeChatLogin(activity, msg, new IFnWeChatListener() {
            @Override
            public void error(Map<String, String> msg) {
                replyMap(msg, handler);
            }

            @Override
            public void success(Map<String, String> msg) {
                setHandler(handler);
            }
        });
        setupMessageHandler(handler);
    }

    @JavascriptInterface
    public void onCheckInstallWeChat(Object msg, CompletionHandler<String> handler) {
        WeChatHelper.onCheckInstallWeChat(activity, msg, new IFnWeChatListener() {
            @Override
            public void error(Map<String, String> msg) {
                replyMap(msg, handler);
            }

            @Override
            public void success(Map<String, String> msg) {
                replyMap(msg, handler);
            }
        });
        setupMessageHandler(handler);
    }

    /**
     * Same pattern as login: errors reply immediately, and success only stores handler; msg is
     * first logged as Gson JSON.
     */
    @JavascriptInterface
    public void share(Object msg, CompletionHandler<String> handler) {
        Log.d("分享", new Gson().toJson(msg));
        WeChatHelper.Share(activity, msg, new IFnWeChatListener() {
            @Override
            public void error(Map<String, String> msg) {
                replyMap(msg, handler);
            }

            @Override
            public void success(Map<String, String> msg) {
                setHandler(handler);
            }
        });
        setupMessageHandler(handler);
    }

    /**
     * what 0 and 1 are treated alike: msg.obj is cast to a Map and replied, then the static
     * handler is dropped, so each installed handler answers once. Other what values are ignored
     * and leave it in place; returning false leaves the message unmarked as handled.
     */
    private boolean handleMessage(CompletionHandler<String> handler, Message msg) {
        switch (msg.what) {
            case 0:
                replyMap((Map) msg.obj, handler);
                if (WeChatBridge.handler != null) {
                    WeChatBridge.handler = null;
                }
                break;
            case 1:

                replyMap((Map) msg.obj, handler);
                if (WeChatBridge.handler != null) {
                    WeChatBridge.handler = null;
                }
                break;
        }
        return false;
    }

    public static void cancelHandle() {
        if (handler != null) {
            handler = null;
        }
    }

    /**
     * Creates the IWXAPI with signature checking on, then registers APP_ID with it.
     */
    public static void regToWx(Context context) {
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
    }

    public static void setHandler(final CompletionHandler handler) {
        completionHandler = handler;
    }
}
