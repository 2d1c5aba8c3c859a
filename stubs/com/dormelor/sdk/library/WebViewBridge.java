// Stand-in for the Dormelor ad SDK (com.dormelor.sdk, a renamed package), which no registry here serves: the landing page bridge.
package com.dormelor.sdk.library;

import android.app.Activity;
import android.webkit.WebView;

public class WebViewBridge<T> {

    public WebViewBridge(WebView webView, Activity activity, VideoParam param, SdkListener listener) {
    }
}
