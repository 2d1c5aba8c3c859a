/*
 * Hosts a custom web view in a fragment, connects a set of JavaScript bridge objects to it, and
 * switches between loading, content and no-network overlays as pages load or fail. onCreateView
 * inflates the layout, initWebView installs the chrome and page clients, the bridges are
 * registered by name, and any URL queued by loadUrl is loaded. The clients reach fragment state
 * through static helpers, including the static loadFailed flag that the legacy error callback sets
 * and reload clears. File picks and scan results come back through onActivityResult and
 * onMainActivityResult and are delivered to the page's stored callbacks. onDestroyView unregisters
 * the bridges and destroys the view.
 */
package com.torvolio.ad;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.torvolio.ad.advertising.defaultAd.AdStartListener;
import com.torvolio.ad.util.BWebView;
import com.bravavik.android.util.ContextUtils;
import com.bravavik.android.jsbridge.PhoneBridge;
import com.bravavik.android.jsbridge.NavigationBridge;
import com.bravavik.android.jsbridge.WelfareBridge;
import com.bravavik.android.jsbridge.AdBridge;
import com.bravavik.android.jsbridge.DeviceInfoBridge;
import com.bravavik.android.jsbridge.LocationBridge;
import com.bravavik.android.jsbridge.ToastBridge;
import com.bravavik.android.jsbridge.FaceVerifyBridge;
import com.bravavik.android.jsbridge.AppBridge;
import com.bravavik.android.jsbridge.WeChatBridge;
import com.bravavik.android.jsbridge.AlipayJsBridge;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WxWebFragment extends Fragment {

    /**
     * Log tag shared by the load, error and scan log lines in this class.
     */
    private static final String TAG = "ContentValues";
    private final static int DEFAULT_TIMEOUT_MS = 30000;
    /**
     * Static, so one flag is shared by every instance of this fragment in the process; the legacy
     * onReceivedError sets it, reload clears it, and onPageFinished only reveals the web view
     * while it is false.
     */
    private static boolean loadFailed = false;
    private FrameLayout noNetworkView;
    private FrameLayout loadingView;
    private BWebView webView;
    private AdBridge adApi;
    private ToastBridge msgApi;
    private WelfareBridge filesApi;
    private AppBridge toolApi;
    private WeChatBridge wxApi;
    private FaceVerifyBridge realNameAuthApi;
    private DeviceInfoBridge devicesApi;
    private AlipayJsBridge zfbApi;
    private LocationBridge locationApi;
    private PhoneBridge phoneApi;
    private NavigationBridge navigApi;
    /**
     * URL passed to loadUrl before onCreateView has created the web view; onCreateView loads it
     * once the bridges are registered.
     */
    private String pendingUrl;

    /**
     * Single-Uri callback from the openFileChooser overloads; onActivityResult uses it only when
     * filePathCallback is null.
     */
    private ValueCallback<Uri> uploadCallback;
    /**
     * Used both to start the image chooser and to match its result in onActivityResult.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 10000;
    /**
     * 扫码requestCode
     */
    public final static int QR_SCAN_CODE = 10001;
    /**
     * Becomes true the first time progress reaches 100 while an AdStartListener is set, so loadEnd
     * fires once per fragment; if no listener is set at that point it stays false and a later
     * completed load can still fire it.
     */
    private boolean pageReady = false;
    private ValueCallback<Uri[]> filePathCallback;

    private AdStartListener adStartListener;

    /**
     * Static accessors let the anonymous client classes in initWebView read and write instance and
     * static state; each setter writes the field directly and returns the value it was given.
     */
    public static boolean isLoadFailed() {
        return loadFailed;
    }

    public static boolean setLoadFailed(boolean b) {
        loadFailed = b;
        return b;
    }

    public static FrameLayout getNoNetworkView(WxWebFragment wxWebFragment) {
        return wxWebFragment.noNetworkView;
    }

    public static BWebView getWebView(WxWebFragment wxWebFragment) {
        return wxWebFragment.webView;
    }

    public static FrameLayout getLoadingView(WxWebFragment wxWebFragment) {
        return wxWebFragment.loadingView;
    }

    public static boolean isPageReady(WxWebFragment wxWebFragment) {
        return wxWebFragment.pageReady;
    }

    public static boolean setPageReady(WxWebFragment wxWebFragment, boolean ready) {
        wxWebFragment.pageReady = ready;
        return ready;
    }

    public static AdStartListener getAdStartListenerOf(WxWebFragment wxWebFragment) {
        return wxWebFragment.adStartListener;
    }

    /**
     * Creates the fragment with no arguments; the page is supplied later through loadUrl.
     */
    public static WxWebFragment newInstance() {
        return new WxWebFragment();
    }

    /**
     * Holds the most recent geolocation prompt so checkLocationPermission can answer it; each new
     * prompt overwrites the pair.
     */
    public GeolocationPermissions.Callback mCallback = null;
    public String mOrigin = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The layout must provide the no_network, loading and webview ids, because the code below
        // uses all three without null checks.
        View view = inflater.inflate(R.layout.show_view, container, false);
        this.noNetworkView = view.findViewById(R.id.no_network);
        this.loadingView = view.findViewById(R.id.loading);
        webView = view.findViewById(R.id.webview);
        webView.disableJavascriptDialogBlock(true);
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        //点击无网络界面时重新加载
        noNetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WxWebFragment.this.reload();
            }
        });

        // Must run after webView is assigned, since initWebView installs its clients on that field
        // directly.
        initWebView();
        settings.setMediaPlaybackRequiresUserGesture(false);
        // Each bridge is built with the web view and the host activity and then registered under a
        // namespace; onDestroyView removes the same names, so a renamed namespace must change in
        // both places.
        adApi = new AdBridge(webView, getActivity());
        webView.addJavascriptObject(adApi, "fnAds");
        msgApi = new ToastBridge(webView, getActivity());
        webView.addJavascriptObject(msgApi, "fnMsg");
        filesApi = new WelfareBridge(webView, getActivity());
        webView.addJavascriptObject(filesApi, "fnFls");
        toolApi = new AppBridge(webView, getActivity());
        webView.addJavascriptObject(toolApi, "fnTool");

        wxApi = new WeChatBridge(webView, getActivity());
        webView.addJavascriptObject(wxApi, "wxApi");

        devicesApi = new DeviceInfoBridge(webView, getActivity());
        webView.addJavascriptObject(devicesApi, "fnDevices");

        zfbApi = new AlipayJsBridge(webView, getActivity());
        webView.addJavascriptObject(zfbApi, "zfbApi");

        locationApi = new LocationBridge(webView, getActivity());
        webView.addJavascriptObject(locationApi, "locationApi");

        phoneApi = new PhoneBridge(webView, getActivity());
        webView.addJavascriptObject(phoneApi, "phoneApi");

        navigApi = new NavigationBridge(webView, getActivity());
        webView.addJavascriptObject(navigApi, "navigApi");

        // Registers the same AdBridge instance a second time, so the "fnAds" and "ad" namespaces
        // reach one object.
        webView.addJavascriptObject(adApi, "ad");


        // Loads a URL that was queued by loadUrl before the view existed.
        if (!TextUtils.isEmpty(pendingUrl)) {
            loadUrl(pendingUrl);
        }

        return view;
    }

    public void setAdStartListener(AdStartListener adStartListener) {
        this.adStartListener = adStartListener;
    }

    public AdStartListener getAdStartListener() {
        return adStartListener;
    }

    /**
     * Registers the face-verification bridge only when called; before onCreateView has run the web
     * view is null and the call does nothing, so it has to be called after the view exists.
     */
    public void initRealNameAuthApi() {
        if (webView != null) {
            realNameAuthApi = new FaceVerifyBridge(webView, getActivity());
            webView.addJavascriptObject(realNameAuthApi, "fnOCRFace");
        }
    }

    public void initWebView() {

        WebChromeClient wct = new WebChromeClient() {

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Stores the origin and callback first, because checkLocationPermission answers
                // through mCallback: it allows the origin at once if both location permissions are
                // held, and otherwise requests them and leaves the callback pending.
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                mCallback = callback;
                mOrigin = origin;

                callCheckLocationPermission(WxWebFragment.this);
            }

            /**
             * 监听拦截警告弹窗，提供强制用户选择一定要涉及弹窗的内容
             */
            @Override
            public boolean onJsAlert(WebView view, String url,
                                     String message, JsResult result) {
                // Returning true tells the WebView the app handles the alert; the dialog confirms
                // or cancels the JsResult, which lets the page's alert() call return.
                if(ContextUtils.isContextValid(getContext())){
                    alertDialog2(message, result);
                }
                return true;

            }

            /**
            * 监听拦截确认弹窗，确定是否确认弹窗内容
             */
            @Override
            public boolean onJsConfirm(WebView view, String url,
                                       String message, final JsResult result) {
                // The positive button confirms, while the negative button and a back-press both
                // cancel, so the page's confirm() returns false unless the user chooses OK; with
                // no valid context the result is confirmed without a dialog.
                if(ContextUtils.isContextValid(getContext())){
                    new AlertDialog.Builder(getContext())
                        .setTitle("Confirm")
                        .setMessage(message)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                result.cancel();
                            }
                        })
                        .show();
                    } else {
                result.confirm();
                    }

                return true;
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                try {
                    // Grants only the video-capture resource and only when the page asks for it;
                    // any other resources in the same request are not granted, and a request
                    // without video capture is denied.
                    String[] permission = request.getResources();
                    for (String perm : permission) {
                        if (perm.equals(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) { //请求打开摄像机权限
                            request.grant(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE}); //获取打开摄像机权限
                            break;
                        }
                    }
                   // Runs the runtime camera permission check on every permission request from the
                   // page, whatever resources it asked for.
                   callCheckCameraPermission(WxWebFragment.this);
                    if (!Arrays.asList(permission).contains(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
                        request.deny();
                    }
                    request.getOrigin();
                } catch (Exception e) {
                    Log.d("webview", e.toString());
                }
            }

            @SuppressLint("WrongConstant")
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Only the first 100% progress event with a listener set calls loadEnd; pageReady
                // then blocks later calls.
                if (newProgress < 100) {
                    // 加载中
                } else {
                    if (!isPageReady(WxWebFragment.this) && getAdStartListenerOf(WxWebFragment.this) != null) {
                        getAdStartListenerOf(WxWebFragment.this).loadEnd();
                        setPageReady(WxWebFragment.this, true);
                    }
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Keeps the multi-file callback and opens the image picker; returning true
                // promises that the callback will be answered, which handleFileChooserResult does.
                setFilePathCallback(WxWebFragment.this,filePathCallback);
                callOpenImageChooser(WxWebFragment.this);
                return true;
            }

            //以下的几个函数，openFileChooser、openFileChooser等都是为了实现网页的打开/上传文件功能，而重载WebChromeClient的类函数

            /**
             * 重写文件选择器，本质就是重新定义原生的或者实现的<input type="file">这种文本框的值回传
             */
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                // These overloads carry no @Override; they share one upload path that stores a
                // single-Uri callback and opens the same image picker as onShowFileChooser.
                setUploadCallback(WxWebFragment.this,uploadMsg);
                callOpenImageChooser(WxWebFragment.this);
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                setUploadCallback(WxWebFragment.this,uploadMsg);
                callOpenImageChooser(WxWebFragment.this);
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                setUploadCallback(WxWebFragment.this,uploadFile);
                callOpenImageChooser(WxWebFragment.this);
            }
        };

        WebViewClient webViewClient = new WebViewClient(){

            @Override
            public void onReceivedError(
                    WebView webView,
                    WebResourceRequest webResourceRequest,
                    WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                Log.e(TAG, "onReceivedError2");

                // On API 23 and above only a failing main-frame request switches to the no-network
                // overlay, so failed images or scripts leave the page visible; this overload does
                // not set loadFailed.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (webResourceRequest.isForMainFrame()) {
                        getLoadingView(WxWebFragment.this).setVisibility(View.INVISIBLE);
                        getWebView(WxWebFragment.this).setVisibility(View.INVISIBLE);
                        getNoNetworkView(WxWebFragment.this).setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onPageFinished(WebView webView,String url){
                // The cookie string for the finished URL is only logged; getCookie can return null
                // when no cookies exist, hence the check.
                CookieManager cookieManager = CookieManager.getInstance();
                String cookieStr = cookieManager.getCookie(url);   //获取到cookies
                if(cookieStr != null) Log.i("cookie",cookieStr);
                super.onPageFinished(webView,url);
                // Skips revealing the page when the legacy error callback has already marked the
                // load as failed, so the no-network overlay stays on top.
                if(!isLoadFailed()){
                    getLoadingView(WxWebFragment.this).setVisibility(View.INVISIBLE);
                    getWebView(WxWebFragment.this).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageStarted(WebView webView,String url,Bitmap bm){
                super.onPageStarted(webView,url,bm);
                Log.e("xxx","start");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String errorUrl) {
                super.onReceivedError(view, errorCode, description, errorUrl);

                Log.i(TAG,"onReceivedError");
                // Unlike the request-based overload, this one marks the load as failed and shows
                // the no-network overlay for any error it receives.
                setLoadFailed(true);
                getNoNetworkView(WxWebFragment.this).setVisibility(View.VISIBLE);
                getWebView(WxWebFragment.this).setVisibility(View.INVISIBLE);
                getLoadingView(WxWebFragment.this).setVisibility(View.INVISIBLE);

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                // Re-sends the form data without asking the user whenever the page reloads a form
                // POST.
                resend.sendToTarget();

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // URLs outside http and https that have a scheme are handed to another app when
                // one can handle them; for example "tel:123" becomes an ACTION_VIEW intent, while
                // a scheme with no matching activity falls through to the WebView.
                if (!(url.startsWith("http://") || url.startsWith("https://"))) {
                    Uri uri = Uri.parse(url);
                    if (!TextUtils.isEmpty(uri.getScheme())) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                            startActivity(intent);
                            return true;
                        }
                    }
                }

                // Decoding failures are only printed and do not stop the URL from being loaded.
                try {
                    Log.d("UMHybrid","shouldOverrideUrlLoading url:"+url);
                    URLDecoder.decode(url, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The default WebViewClient returns false here, so the WebView loads the URL
                // itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
        };

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(wct);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
    }

    /**
     * Loads at once when the view exists; otherwise the URL is kept in pendingUrl and loaded by
     * onCreateView.
     */
    public void loadUrl(String url) {
        Log.i(TAG, "loadUrl: " + url);
        if (webView != null) {
            webView.loadUrl(url);
        } else {
            this.pendingUrl = url;
        }
    }

    /**
     * Raw ValueCallback parameters let all three openFileChooser overloads pass their differently
     * typed callbacks through one setter.
     */
    public static ValueCallback setUploadCallback(WxWebFragment wxWebFragment, ValueCallback uriValueCallback) {
        wxWebFragment.uploadCallback = uriValueCallback;
        return uriValueCallback;
    }



    public static void callOpenImageChooser(WxWebFragment wxWebFragment){
        wxWebFragment.openImageChooser();
    }

    public static ValueCallback setFilePathCallback(WxWebFragment wxWebFragment,ValueCallback filePathCallback){
        wxWebFragment.filePathCallback = filePathCallback;
        return filePathCallback;
    }


    public static boolean callCheckCameraPermission(WxWebFragment wxWebFragment) {
        return wxWebFragment.checkCameraPermission();
    }

    /**
     * 动态获取权限，Android 6.0 新特性，一些保护权限，除了要在AndroidManifest中声明权限，还要使用如下代码动态获取
     */
    private boolean checkCameraPermission() {
        // Above API 22 a missing camera permission triggers a request for camera and external
        // storage together and returns false; the answer goes to the activity, because
        // ActivityCompat.requestPermissions is called on it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]
                        {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 333);
                return false;
            } else {
                Log.i("MainActivity", "已经获取了权限");
                return true;
            }
        } else {
            Log.i("MainActivity", "这个说明系统版本在6.0之下，不需要动态获取权限。");
            return true;
        }
    }

    public static boolean callCheckLocationPermission(WxWebFragment wxWebFragment) {

        return wxWebFragment.checkLocationPermission();
    }

    private boolean checkLocationPermission() {

        // Below API 23 this returns true without calling mCallback.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        // Only the location permissions that are not yet granted are collected, so the request
        // shows only what is still missing.
        List<String> permissionsNeeded = new ArrayList<>();
        if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (permissionsNeeded.isEmpty()) {
            //已经获得权限
            mCallback.invoke(mOrigin, true, false);
            return true;
        } else {
            //请求权限方法
            String[] permissions = new String[permissionsNeeded.size()];
            permissionsNeeded.toArray(permissions);
            //发起请求
            requestPermissions(permissions, 0x800);
            return false;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The answer to this fragment's requestPermissions comes here; MainActivity handles it.
        getActivity().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * goBack and canGoBack do nothing and return false while the view has not been created.
     */
    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    /**
     * WebView是否可以后退
     */
    public boolean canGoBack(){
        if (webView != null) {
           return webView.canGoBack();
        }
        return false;
    }

    @SuppressLint("WrongConstant")
    public void reload() {
        // The failure flag is cleared before reloading so that onPageFinished can show the web
        // view again if the reload succeeds.
        if (webView != null) {
            setLoadFailed(false);
            webView.reload();
            loadingView.setVisibility(View.VISIBLE);
            noNetworkView.setVisibility(View.INVISIBLE);
            webView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returns early when no page callback is waiting; the multi-file callback takes priority,
        // and a cancelled pick gives the single-Uri callback null.
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            if (uploadCallback == null && filePathCallback == null) return;
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            if (filePathCallback != null) {
                handleFileChooserResult(requestCode, resultCode, data);
            } else if (uploadCallback != null) {
                uploadCallback.onReceiveValue(result);

                // Cleared after answering so that a later result cannot reach a callback that has
                // already been used.
                uploadCallback = null;
            }
        }
    }

    /**
     * Reacts only to QR_SCAN_CODE with RESULT_OK; a cancelled scan or any other code is ignored
     * and leaves any pending scan handler set.
     */
    public void onMainActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == QR_SCAN_CODE && resultCode == Activity.RESULT_OK) {
            try {
                handleScanResult(data);
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * 扫码结果处理
     */
    private void handleScanResult(Intent intent) throws JSONException {
        // No intent, or no scan handler waiting on the bridge, means there is nothing to answer.
        if (null == intent || toolApi.scanHandle == null) {
            return;
        }

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            JSONObject result = null;
            // 1：解析成功
            if (bundle.getInt("result_type") == 1) {
                String resultStr = bundle.getString("result_data");
                result = new JSONObject();
                result.put("code", 0);
                result.put("data", resultStr);

                toolApi.scanHandle.setProgressData(result.toString());

            // 2：解析失败
            } else if (bundle.getInt("result_type") == 2) {
                result = new JSONObject();
                result.put("code", -1);
                result.put("data", "");
                toolApi.scanHandle.setProgressData(result.toString());

            }
        }
        // The handler is cleared even when nothing was sent, so each scan request gets at most one
        // answer.
        if (toolApi.scanHandle != null) {
            toolApi.scanHandle = null;
        }


    }




    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        // Stays null when the user cancels or no intent comes back; the callback must still
        // receive that null so the page's chooser can be opened again.
        Uri[] results = null;
        // Check that the response is a good one
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    String dataString = intent.getDataString();
                    ClipData clipData = intent.getClipData();
                    // Clip data holds a multi-item selection, one Uri per item; when the intent
                    // also has a data string, the result is replaced by that single Uri.
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                    if (dataString != null)
                        results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        // The callback is answered once and then cleared.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        }

    }


    private void openImageChooser() {
        // Asks for any openable image through a system chooser; the result returns to this
        // fragment's onActivityResult under FILE_CHOOSER_REQUEST_CODE.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Image Chooser"), FILE_CHOOSER_REQUEST_CODE);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            //恢复webview内部并行的动作，比如视频的播放
            webView.onResume();
            // Lets the page react to the fragment becoming visible again through its "onResume"
            // handler.
            webView.callHandler("onResume", new Object[]{});
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            //把webview内部的正在执行的动作停止掉，比如视频音频的播放，避免暂停回来后还有声音
            webView.onPause();
            // Tells the page through its "onPause" handler that the fragment is no longer in the
            // foreground.
            webView.callHandler("onPause", new Object[]{});
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the bridge namespaces and stops location updates before destroying the view,
        // so no JavaScript call reaches a bridge after teardown.
        if (webView != null) {
            webView.removeJavascriptObject("fnAds");
            webView.removeJavascriptObject("fnMsg");
            webView.removeJavascriptObject("fnFls");
            webView.removeJavascriptObject("fnTool");
            webView.removeJavascriptObject("wxApi");
            webView.removeJavascriptObject("fnOCRFace");
            webView.removeJavascriptObject("fnDevices");
            webView.removeJavascriptObject("zfbApi");
            webView.removeJavascriptObject("locationApi");
            if (locationApi != null) {
                locationApi.stopLoc();
            }
            webView.removeJavascriptObject("phoneApi");
            webView.removeJavascriptObject("navigApi");
            webView.destroy();
        }
    }

    /**
     * Forwards to a static method on BWebView, so the setting is not tied to this fragment's own
     * view.
     */
    public void setWebContentsDebuggingEnabled(boolean enabled) {
        BWebView.setWebContentsDebuggingEnabled(enabled);
    }

    /**
     * Builds an alert with a centred, padded text view and a single confirm button; a null or
     * empty message leaves the text blank, and a back-press cancels the JsResult.
     */
    public void alertDialog2(String message, JsResult result) {

        Context dialogContext = getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);

        TextView txtView = new TextView(dialogContext);

        if (message != null && message.length() > 0) {
            txtView.setText(message);
        }

        txtView.setTextSize(18);
        txtView.setGravity(Gravity.CENTER);
        txtView.setPadding(20,80,20,80);//间距
        builder.setView(txtView);
        //定义确认按钮,并且按钮监听事件
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.confirm();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                result.cancel();
            }
        });

        // Button styling has to come after show(), because the dialog's buttons are only created
        // when it is shown.
        AlertDialog builder2 = builder.show();

        //位置
        Button btn1 = builder2.getButton(AlertDialog.BUTTON_POSITIVE);
        Button btn2 = builder2.getButton(AlertDialog.BUTTON_NEGATIVE);
        // Zero width with equal weights makes the buttons split the button row's width evenly.
        LinearLayout.LayoutParams l1 = (LinearLayout.LayoutParams) btn1.getLayoutParams();
        l1.gravity = Gravity.CENTER;
        l1.setMargins(10, 10, 10, 10);
        l1.width = 0;
        l1.weight = 500;
        LinearLayout.LayoutParams l2 = (LinearLayout.LayoutParams) btn2.getLayoutParams();
        l2.gravity = Gravity.CENTER;
        l2.setMargins(50, 50, 50, 50);
        l2.width = 0;
        l2.weight = 500;
        //应用生效
        btn1.setLayoutParams(l1);
        btn2.setLayoutParams(l2);

        btn1.setBackgroundColor(Color.parseColor("#FAFAFA"));
        btn1.setTextColor(Color.parseColor("#2E9AFE"));
        btn2.setBackgroundColor(Color.parseColor("#ffffff"));

    }


}
