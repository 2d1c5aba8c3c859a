// Stand-in for DSBridge-Android's wendu.dsbridge.DWebView (no registry here serves the library).
package wendu.dsbridge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A WebView whose page calls Java objects by namespace: the page's bridge script calls
 * {@code _dsbridge.call("namespace.method", "{\"data\":arg,\"_dscbstub\":\"cb\"}")}; the method
 * is found by reflection as {@code @JavascriptInterface method(Object, CompletionHandler)} (async)
 * or {@code method(Object)} (sync). Answers reach the page by evaluating {@code cb(..)}.
 */
public class DWebView extends WebView {
    private static final String TAG = "dsBridge";
    public static final String BRIDGE_NAME = "_dsbridge";

    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Recorded only so the scripts can be inspected through getEvaluatedScripts; DSBridge's
     * DWebView keeps no such list, while this stub adds one entry for every script it evaluates
     * and never clears them.
     */
    private final List<String> evaluatedScripts = new ArrayList<>();
    private final InnerJavascriptInterface innerJavascriptInterface = new InnerJavascriptInterface();
    private List<String> pendingCalls = new ArrayList<>();
    private int callID = 0;
    private boolean alertBoolean = true;
    private WebChromeClient webChromeClient;

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DWebView(Context context) {
        super(context);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(innerJavascriptInterface, BRIDGE_NAME);
        javaScriptNamespaceInterfaces.put("_dsb", new InnerBridge());
        super.setWebChromeClient(new DialogChromeClient());
    }

    /** The object the page's bridge script calls. */
    public class InnerJavascriptInterface {
        @JavascriptInterface
        public String call(String methodName, String argStr) {
            return dispatch(methodName, argStr);
        }
    }

    /** DSBridge's own namespace: the page says it is ready, then queued native calls go out. */
    private class InnerBridge {
        /**
         * This stub's _dsb namespace serves only dsinit. In DSBridge the same namespace also
         * answers returnValue, hasNativeMethod, closePage and disableJavascriptDialogBlock. Here
         * those page calls find no method and get code -1, and values the page returns from its
         * handlers never reach Java.
         */
        @JavascriptInterface
        public Object dsinit(Object args) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    List<String> calls = pendingCalls;
                    pendingCalls = null;
                    if (calls != null) {
                        for (String call : calls) {
                            evaluateJavascript(call);
                        }
                    }
                }
            });
            return null;
        }
    }

    private String dispatch(String methodName, String argStr) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", -1);
            int dot = methodName.lastIndexOf('.');
            String namespace = dot < 0 ? "" : methodName.substring(0, dot);
            String name = methodName.substring(dot + 1);
            Object jsb = javaScriptNamespaceInterfaces.get(namespace);
            if (jsb == null) {
                Log.e(TAG, "Js bridge called, but can't find a corresponded JavascriptInterface object: " + methodName);
                return ret.toString();
            }
            Object arg = null;
            String callback = null;
            JSONObject args = new JSONObject(argStr == null ? "{}" : argStr);
            if (args.has("_dscbstub")) {
                callback = args.getString("_dscbstub");
            }
            if (args.has("data")) {
                arg = args.get("data");
            }
            Method method;
            boolean async = true;
            try {
                method = jsb.getClass().getMethod(name, Object.class, CompletionHandler.class);
            } catch (NoSuchMethodException e) {
                try {
                    method = jsb.getClass().getMethod(name, Object.class);
                    async = false;
                } catch (NoSuchMethodException e2) {
                    Log.e(TAG, "Not find method \"" + methodName + "\" implementation!");
                    return ret.toString();
                }
            }
            if (method.getAnnotation(JavascriptInterface.class) == null) {
                Log.e(TAG, "Method " + methodName + " is not invoked, since it is not declared with JavascriptInterface annotation!");
                return ret.toString();
            }
            method.setAccessible(true);
            if (async) {
                method.invoke(jsb, arg, new PageCallback(callback));
                ret.put("code", 0);
            } else {
                Object result = method.invoke(jsb, arg);
                ret.put("code", 0);
                ret.put("data", result);
            }
        } catch (Exception e) {
            Log.e(TAG, "Call failed: " + methodName, e);
        }
        return ret.toString();
    }

    /** Delivers values to the page's callback; complete() also deletes it. */
    private class PageCallback implements CompletionHandler<Object> {
        private final String cb;

        PageCallback(String cb) {
            this.cb = cb;
        }

        @Override
        public void complete(Object retValue) {
            deliver(retValue, true);
        }

        @Override
        public void complete() {
            deliver(null, true);
        }

        @Override
        public void setProgressData(Object value) {
            deliver(value, false);
        }

        private void deliver(Object value, boolean complete) {
            if (cb == null) {
                return;
            }
            try {
                JSONObject ret = new JSONObject();
                ret.put("code", 0);
                ret.put("data", value);
                String script = String.format("%s(%s.data);", cb, ret.toString());
                if (complete) {
                    script += "delete window." + cb;
                }
                evaluateJavascript(script);
            } catch (Exception e) {
                Log.e(TAG, "Answer failed: " + cb, e);
            }
        }
    }

    public void addJavascriptObject(Object object, String namespace) {
        if (namespace == null) {
            namespace = "";
        }
        if (object != null) {
            javaScriptNamespaceInterfaces.put(namespace, object);
        }
    }

    public void removeJavascriptObject(String namespace) {
        if (namespace == null) {
            namespace = "";
        }
        javaScriptNamespaceInterfaces.remove(namespace);
    }

    /** Calls a handler the page registered with dsBridge.register; queued until the page is ready. */
    public void callHandler(String method, Object[] args) {
        try {
            JSONObject info = new JSONObject();
            info.put("method", method);
            info.put("callbackId", ++callID);
            info.put("data", new JSONArray(args == null ? new Object[0] : args).toString());
            String script = String.format("window._handleMessageFromNative(%s)", info.toString());
            if (pendingCalls != null) {
                pendingCalls.add(script);
            } else {
                evaluateJavascript(script);
            }
        } catch (Exception e) {
            Log.e(TAG, "callHandler failed: " + method, e);
        }
    }

    /** With true, alert/confirm/prompt that no client handles are answered at once. */
    public void disableJavascriptDialogBlock(boolean disable) {
        alertBoolean = !disable;
    }

    @Override
    public void loadUrl(String url) {
        if (url != null && !url.startsWith("javascript:")) {
            pendingCalls = new ArrayList<>();
        }
        super.loadUrl(url);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        webChromeClient = client;
    }

    /** The object registered under namespace, or null. */
    public Object getJavascriptObject(String namespace) {
        return javaScriptNamespaceInterfaces.get(namespace == null ? "" : namespace);
    }

    /** Every script evaluated in the page so far, oldest first. */
    public List<String> getEvaluatedScripts() {
        return evaluatedScripts;
    }

    private void evaluateJavascript(final String script) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                evaluatedScripts.add(script);
                DWebView.super.evaluateJavascript(script, null);
            }
        });
    }

    private void runOnMainThread(Runnable runnable) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /** Hands page events to the app's client; dialogs it leaves unhandled get DWebView's own. */
    private class DialogChromeClient extends WebChromeClient {
        /**
         * Only progress, geolocation, permission, file-chooser and the three JavaScript dialog
         * events reach the app's client in this stub. DSBridge's wrapper forwards the other
         * WebChromeClient events as well, such as titles, console messages and custom views, but
         * here those go to the default WebChromeClient and the app's client never sees them.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (webChromeClient != null) {
                webChromeClient.onProgressChanged(view, newProgress);
            } else {
                super.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, android.webkit.GeolocationPermissions.Callback callback) {
            if (webChromeClient != null) {
                webChromeClient.onGeolocationPermissionsShowPrompt(origin, callback);
            } else {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        }

        @Override
        public void onPermissionRequest(android.webkit.PermissionRequest request) {
            if (webChromeClient != null) {
                webChromeClient.onPermissionRequest(request);
            } else {
                super.onPermissionRequest(request);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, android.webkit.ValueCallback<android.net.Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            if (webChromeClient != null) {
                return webChromeClient.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            if (webChromeClient != null && webChromeClient.onJsAlert(view, url, message, result)) {
                return true;
            }
            if (!alertBoolean) {
                result.confirm();
                return true;
            }
            new AlertDialog.Builder(getContext()).setMessage(message).setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    }).show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            if (webChromeClient != null && webChromeClient.onJsConfirm(view, url, message, result)) {
                return true;
            }
            if (!alertBoolean) {
                result.confirm();
                return true;
            }
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        result.confirm();
                    } else {
                        result.cancel();
                    }
                }
            };
            new AlertDialog.Builder(getContext()).setMessage(message).setCancelable(false)
                    .setPositiveButton(android.R.string.ok, listener)
                    .setNegativeButton(android.R.string.cancel, listener).show();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
            if (webChromeClient != null && webChromeClient.onJsPrompt(view, url, message, defaultValue, result)) {
                return true;
            }
            if (!alertBoolean) {
                result.confirm("");
                return true;
            }
            final android.widget.EditText editText = new android.widget.EditText(getContext());
            editText.setText(defaultValue);
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        result.confirm(editText.getText().toString());
                    } else {
                        result.cancel();
                    }
                }
            };
            new AlertDialog.Builder(getContext()).setMessage(message).setView(editText).setCancelable(false)
                    .setPositiveButton(android.R.string.ok, listener)
                    .setNegativeButton(android.R.string.cancel, listener).show();
            return true;
        }
    }
}
