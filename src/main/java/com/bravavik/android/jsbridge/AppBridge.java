/*
 * Exposes native Android operations to JavaScript in a DSBridge DWebView: package and version
 * lookups, device identifiers, clipboard, URL and scheme launching, proxy and emulator checks,
 * key-value storage, base64 image saving, QR scanning and status bar styling. Each bridge method
 * gets the JavaScript argument as a JSONObject (or null). It does its work either on the calling
 * thread or by posting to the UI thread through activity.runOnUiThread. It answers through the
 * CompletionHandler, either with complete, which ends the call, or with setProgressData, which
 * leaves the call open for further values. Replies built as maps go through the inherited replyMap
 * or replyObjectMap, and TreeMap keeps their keys in sorted order.
 */
package com.bravavik.android.jsbridge;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.torvolio.ad.util.imagesave.ImageSave;
import com.bravavik.android.b3.DeviceHelper;
import com.bravavik.android.b3.SystemUtils;
import com.bravavik.android.o8.ScanHelper;
import com.bravavik.android.v7.UpgradeChecker;
import com.bravavik.android.base.ActivityHandler;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.DWebView;

public class AppBridge extends ActivityHandler {

    private static final String TAG = "com.bravavik.android.y2.r";

    /**
     * Request code passed to ActivityCompat.requestPermissions when camera and storage permissions
     * are asked for, so the permission result can be matched to that request.
     */
    public int cameraRequestCode = 101;

    private DWebView webView;

    private Activity activity;

    /**
     * Holds the CompletionHandler of the latest qrScan call, because ScanHelper.startScan returns
     * before any scan result exists; a new qrScan replaces it.
     */
    public CompletionHandler<String> scanHandle;

    public AppBridge(DWebView webView, Activity activity) {
        super(activity);
        this.webView = webView;
        this.activity = activity;
    }

    /**
     * Replies with an "installed" flag for the package named in the "package" field. The lookup
     * runs on the calling thread and only the reply is posted to the UI thread. A missing field
     * gives an empty name, which isPackageInstalled reports as false.
     */
    @JavascriptInterface
    public void checkPackage(Object msg, final CompletionHandler<String> handler) {
        JSONObject jsonObject = (JSONObject) msg;
        boolean installed = isPackageInstalled(jsonObject.optString("package"));

        activity.runOnUiThread(new Runnable() {
            public void run() {
                Map<String, Object> map = new TreeMap<>();
                map.put("installed", installed);
                replyObjectMap(map, handler);
            }
        });
    }

    /**
     * Sends {"mac": ...} from SystemUtils.getMac through setProgressData, so this reply does not
     * close the JavaScript call.
     */
    @JavascriptInterface
    public void getMac(Object msg, final CompletionHandler<String> handler) {
        JSONObject json = new JSONObject();
        try {
            json.put("mac", SystemUtils.getMac());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        handler.setProgressData(json.toString());
    }


    /**
     * Reads versionCode and versionName of the host package on the UI thread; if the lookup throws
     * NameNotFoundException, the reply keeps the defaults, versionName "" and versionCode 0.
     */
    @JavascriptInterface
    public void getVersion(Object msg, final CompletionHandler<String> handler) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PackageManager packageManager = activity.getPackageManager();
                PackageInfo packageInfo;
                String versionName = "";
                int versionCode = 0;
                try {
                    packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
                    versionCode = packageInfo.versionCode;
                    versionName = packageInfo.versionName;

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                Map<String, Object> map = new TreeMap<>();

                map.put("versionCode", versionCode);
                map.put("versionName", versionName);
                replyObjectMap(map, handler);
            }
        });
    }


    /**
     * Opens whatever activity handles the URI in "scheme" via ACTION_VIEW, then closes the call
     * with complete() and no value. A null msg becomes an empty object, so json.get throws
     * JSONException. That exception, a non-string value (ClassCastException) and a missing target
     * activity all land in the catch, which sends only the exception message through
     * setProgressData.
     */
    @JavascriptInterface
    public void startApp(Object msg, final CompletionHandler<String> handler) {
        JSONObject json;
        if (msg != null) {
            json = (JSONObject) msg;
        } else {
            json = new JSONObject();
        }

        String APP_SCHEME = null;

        Uri itemUri = null;
        Intent intent = null;
        try {
            APP_SCHEME = (String) json.get("scheme");
            itemUri = Uri.parse(APP_SCHEME);
            intent = new Intent(Intent.ACTION_VIEW, itemUri);
            activity.startActivity(intent);
            handler.complete();
        } catch (Exception e) {
            handler.setProgressData(e.getMessage());
        }

    }


    /**
     * The id arrives asynchronously: SystemUtils.getDeviceId calls back with a Message whose obj
     * becomes "device_id"; returning false leaves the message marked as not handled by this
     * callback.
     */
    @JavascriptInterface
    public void getDeviceId(Object msg, final CompletionHandler<String> handler) {
        SystemUtils.getDeviceId(activity.getApplication(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                JSONObject json = new JSONObject();
                try {
                    json.put("device_id", msg.obj);
                } catch (JSONException ignored) {
                    ignored.printStackTrace();
                }
                handler.setProgressData(json.toString());
                return false;
            }
        });
    }

    /**
     * The clipboard is read on the UI thread, where readClipboard fills this fresh JSONObject and
     * completes the call.
     */
    @JavascriptInterface
    public void getClipContent(Object msg, final CompletionHandler<String> handler) {
        final JSONObject json = new JSONObject();
        activity.runOnUiThread(() -> {
            readClipboard(json, handler);
        });
    }

    /**
     * An empty or missing "url" returns at once with no reply at all; otherwise startViewIntent
     * runs on the UI thread.
     */
    @JavascriptInterface
    public void openUrl(Object msg, final CompletionHandler<String> handler) {

        JSONObject json = (JSONObject) msg;
        String url = json.optString("url");
        if (TextUtils.isEmpty(url)) return;
        activity.runOnUiThread(() -> {
            startViewIntent(url, handler);
        });
    }

    /**
     * Reports code 1 with a refusal message when SystemUtils.isWifiProxy finds a Wi-Fi proxy, else
     * code 0 with a no-proxy message, sent via setProgressData.
     */
    @JavascriptInterface
    public void proxyCheck(Object msg, final CompletionHandler<String> handler) {
        boolean isProxy = SystemUtils.isWifiProxy(activity);
        JSONObject jsonObject = new JSONObject();

        try {
            if (isProxy) {
                jsonObject.put("message", "禁止代理网络使用，请更换网络");
                jsonObject.put("code", 1);
            } else {
                jsonObject.put("message", "未使用代理");
                jsonObject.put("code", 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        handler.setProgressData(jsonObject.toString());
    }

    /**
     * Same code and message pattern as proxyCheck, applied to emulators, plus a boolean
     * "emulator"; the TreeMap orders the keys as code, emulator, message.
     */
    @JavascriptInterface
    public void emulatorCheck(Object msg, final CompletionHandler<String> handler) {
        boolean isEmulator = SystemUtils.isEmulator();
        Map<String, Object> map = new TreeMap<>();
        map.put("code", isEmulator ? 1 : 0);
        map.put("message", isEmulator ? "禁止模拟器使用，请更换设备" : "未使用模拟器");
        map.put("emulator", isEmulator);
        replyObjectMap(map, handler);
    }

    /**
     * Replies with code "200", versionCode, versionName and a success message only when both the
     * package lookup and the JSON building succeed; if either throws, the empty catch sends
     * nothing.
     */
    @JavascriptInterface
    public void getAppVersion(Object msg, final CompletionHandler<String> handler) {
        JSONObject json = new JSONObject();
        try {
            String appName = activity.getApplication().getPackageName();
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(appName, 0);
            int versionCode = packageInfo.versionCode;
            String versionName = packageInfo.versionName;
            json.put("code", "200");
            json.put("versionCode", versionCode);
            json.put("versionName", versionName);
            json.put("message", "获取成功");
            handler.setProgressData(json.toString());
        } catch (PackageManager.NameNotFoundException | JSONException e) {
        }
    }

    /**
     * Starts scanning with request code 10001 and only stores handler; nothing is replied here.
     */
    @JavascriptInterface
    public void qrScan(Object msg, CompletionHandler<String> handler) {
        scanHandle = handler;
        ScanHelper.startScan(activity, 10001);
    }

    /**
     * The key counts as valid (code 1) when, after trimming, it is neither empty nor the literal
     * "null". Then "name" holds DeviceHelper.ReadInfo for the untrimmed key; otherwise code is 0
     * and "name" holds the key-empty message. Example: key "  abc " passes and is looked up as "
     * abc ", while key " " gives code "0".
     */
    @JavascriptInterface
    public void ReadInfo(Object msg, final CompletionHandler<String> handler) {
        final JSONObject data = (JSONObject) msg;
        final String key = data.optString("key");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                String trimmedKey = key.trim();
                int code = 0;
                String message = "";
                if (trimmedKey != null && !"".equals(trimmedKey) && !"null".equals(trimmedKey)) {
                    code = 1;
                } else {
                    message = "key不能为空";
                }
                String content = 0 != code ? DeviceHelper.ReadInfo(activity, key) : message;
                final Map<String, String> map = new TreeMap<>();
                map.put("code", String.valueOf(code));
                map.put("name", content);
                replyMap(map, handler);
            }
        });


    }

    /**
     * A missing "key" or "value" becomes "" through optString, which saveKeyValue then rejects.
     */
    @JavascriptInterface
    public void SaveInfo(Object msg, final CompletionHandler<String> handler) {
        final JSONObject data = (JSONObject) msg;
        final String key = data.optString("key");
        final String value = data.optString("value");
        activity.runOnUiThread(() -> saveKeyValue(key, value, handler));
    }

    /**
     * Each ImageSave listener event is forwarded as JSON with an "event" field: onBegin, onSuccess
     * with "path", or onError with "message". They go through setProgressData, which keeps the
     * call open so one call can deliver several events.
     */
    @JavascriptInterface
    public void saveImageBase64(Object msg, CompletionHandler<String> handler) {
        final JSONObject data = (JSONObject) msg;
        final String imageBase64 = data.optString("image");
        ImageSave imageSave = new ImageSave();
        imageSave.imageBase64DownLoad(activity, imageBase64, new ImageSave.OnImageLoadListener() {
            @Override
            public void onBegin() {
                JSONObject object = new JSONObject();
                try {
                    object.put("event", "onBegin");
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
                handler.setProgressData(object.toString());
            }

            @Override
            public void onSuccess(String path) {
                JSONObject object = new JSONObject();
                try {
                    object.put("event", "onSuccess");
                    object.put("path", path);
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
                handler.setProgressData(object.toString());
            }

            @Override
            public void onError(String error) {
                JSONObject object = new JSONObject();
                try {
                    object.put("event", "onError");
                    object.put("message", error);
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
                handler.setProgressData(object.toString());
            }
        });
    }

    /**
     * Both fields are read in one try block. A missing or non-string color leaves color null and
     * skips reading isBlack, while a present color with a missing isBlack keeps isBlack false. The
     * reply of code 1 is sent as soon as the color validates; the window change is only posted to
     * the UI thread and has not run yet when complete is called.
     */
    @JavascriptInterface
    public void setStatusBarColor(Object msg, CompletionHandler<String> handler) {

        String color = null;
        boolean isBlack = false;
        JSONObject data;
        if (null != msg) {
            data = (JSONObject) msg;
        } else {
            data = new JSONObject();
        }
        JSONObject result = new JSONObject();
        try {
            color = data.getString("color");
            isBlack = data.getBoolean("isBlack");//标识是黑色的字
        } catch (JSONException e) {
        }
        // The color must pass Color.parseColor: "#ff0000", "#80ff0000" or a name such as "red"
        // pass, while "ff0000" without the hash fails and gets code 0.
        if (TextUtils.isEmpty(color) || !isValidColor(color)) {
            try {
                result.put("code", 0);
                result.put("message", "颜色值为空");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            handler.complete(result.toString());
            return;
        }

        // Lambdas can capture only effectively final locals, and color and isBlack are reassigned
        // above, hence these copies.
        boolean finalIsBlack = isBlack;
        String finalColor = color;
        activity.runOnUiThread(() -> applyStatusBarStyle(finalIsBlack, finalColor));
        try {
            result.put("code", 1);
            result.put("message", "成功");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        handler.complete(result.toString());
    }

    /**
     * Runs UpgradeChecker.checkUpgrade(true, false) on the UI thread and never answers handler.
     */
    @JavascriptInterface
    public void appUpgrade(Object msg, final CompletionHandler<String> handler) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                UpgradeChecker.checkUpgrade(true, false);
            }
        });
    }

    /**
     * True when Color.parseColor accepts c; parseColor throws IllegalArgumentException for unknown
     * formats or names.
     */
    private static boolean isValidColor(String c) {
        try {
            Color.parseColor(c);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Resolves an ACTION_VIEW intent for this payment URI scheme; a non-null ComponentName means
     * some installed activity can handle it.
     */
    private boolean isAlipayInstalled() {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(activity.getPackageManager());
        return componentName != null;
    }

    /**
     * A package counts as installed when getPackageInfo returns without throwing. An empty name
     * returns false with no lookup, and any exception, not only NameNotFoundException, counts as
     * not installed.
     */
    private boolean isPackageInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        Context context = activity;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * On API 23 and later, asks for CAMERA together with WRITE_EXTERNAL_STORAGE under
     * cameraRequestCode, but only while CAMERA is not yet granted; below API 23 permissions come
     * with installation, so it only logs.
     */
    private void requestCameraPermission() {
        //6.0才用动态权限
        if (Build.VERSION.SDK_INT > 22) {
            //检查是否有相机权限
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                //没有权限，申请权限
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, cameraRequestCode);
            } else {
                //有相机权限
                Log.i("MainActivity", "已经获取了权限");
            }
        } else {
            Log.i("MainActivity", "这个说明系统版本在6.0之下，不需要动态获取权限。");
        }
    }


    /**
     * Builds message in steps. It starts as the save prefix; a valid key appends the success
     * suffix, and an invalid key replaces it with the key-empty text. An invalid value then
     * appends the value-empty text. Key and value use the same trim, empty and "null" rule as
     * ReadInfo. Only when both are valid is DeviceHelper.SaveInfo called with the untrimmed
     * strings; a false result turns the message into the save-failed text, and code is 1 only
     * after a successful save.
     */
    private void saveKeyValue(final String key, final String value, final CompletionHandler<String> handler) {
        boolean result = true;
        String message = "保存";
        String msg_suc = "成功";
        String msg_fai = "失败";
        String k = key.trim();
        if (k != null && !"".equals(k) && !"null".equals(k)) {
            result = result && true;
            message += msg_suc;
        } else {
            result = result && false;
            message = "key不能为空";
        }
        k = value.trim();
        if (k != null && !"".equals(k) && !"null".equals(k)) {
            result = result && true;
        } else {
            result = result && false;
            message += "value不能为空";
        }
        if (result) {//如果参数都符合
            //这里保存数据
            result = DeviceHelper.SaveInfo(activity, key, value);
            if (!result) message = "保存" + msg_fai;
        }
        Map<String, String> map = new TreeMap<>();
        map.put("code", String.valueOf(result ? 1 : 0));
        map.put("name", message);
        replyMap(map, handler);
    }

    /**
     * Takes the text of the first clip item, replying code "200" with "content" when that text is
     * non-empty. A missing clipboard service, an empty clip, empty text or any exception while
     * reading gives code "400". Item.getText returns null for non-text clips, and the resulting
     * exception is caught, so such clips also get "400". Every path calls complete exactly once.
     */
    private void readClipboard(JSONObject object, CompletionHandler<String> handler) {
        String content = null;
        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            try {
                ClipData clipData = clipboardManager.getPrimaryClip();
                if (clipData != null && clipData.getItemCount() > 0) {
                    // 从数据集中获取（粘贴）第一条文本数据
                    ClipData.Item item = clipData.getItemAt(0);
                    if (item != null) {
                        content = item.getText().toString();
                    }
                }
            } catch (Exception e) {
            }
            if (!TextUtils.isEmpty(content)) {
                try {
                    object.put("code", "200");
                    object.put("message", "成功");
                    object.put("content", content);
                } catch (JSONException e) {
                }
                handler.complete(object.toString());
            } else {
                try {
                    object.put("code", "400");
                    object.put("message", "没有内容");
                } catch (JSONException e) {
                }
                handler.complete(object.toString());
            }
        } else {
            try {
                object.put("code", "400");
                object.put("message", "没有内容");
            } catch (JSONException e) {
            }
            handler.complete(object.toString());
        }
    }

    /**
     * Replies only when starting the activity throws, with the exception message under "msg"; a
     * successful launch sends no reply.
     */
    private void startViewIntent(String url, CompletionHandler<String> handler) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        } catch (Exception e) {
            Map<String, String> map = new TreeMap<>();
            map.put("msg", e.getMessage());
            replyMap(map, handler);
        }
    }

    /**
     * 设置状态栏颜色
     *
     * @param isBlack 标识是否是黑色
     **/
    private void applyStatusBarStyle(final boolean isBlack, String barColor) {
        // Requires API 21, where Window.setStatusBarColor exists; on older versions nothing is
        // changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {


            // The translucent flag has to be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, or
            // the window does not paint the status bar with the color set below.
            Window window = activity.getWindow();
            // Clear flag FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // Add flag FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // Set visibility of the status bar
            int visibility;
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR asks for dark status bar icons;
            // setSystemUiVisibility replaces the whole flag set, so the other branch also clears
            // an earlier light flag.
            if (isBlack) {
                visibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                visibility = View.SYSTEM_UI_FLAG_VISIBLE;
            }
            window.getDecorView().setSystemUiVisibility(visibility);

            // Values from setStatusBarColor have already passed isValidColor, so parseColor does
            // not throw for them here.
            window.setStatusBarColor(Color.parseColor(barColor));


            // Turning off fitsSystemWindows on the content's root child and re-dispatching insets
            // lays it out without status bar padding; with no child the step is skipped.
            ViewGroup contentView = window.findViewById(android.R.id.content);
            View contentChild = contentView.getChildAt(0);
            if (contentChild != null) {
                ViewCompat.setFitsSystemWindows(contentChild, false);
                ViewCompat.requestApplyInsets(contentChild);
            }


        }
    }
}
