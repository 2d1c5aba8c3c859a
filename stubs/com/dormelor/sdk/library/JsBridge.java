// Stand-in for the Dormelor ad SDK (com.dormelor.sdk, a renamed package), which no registry here serves: the JS web view bridge.
package com.dormelor.sdk.library;

import android.app.Activity;
import android.webkit.WebView;

public class JsBridge<T> {

    public JsBridge(WebView webView, Activity activity, VideoParam param, SdkListener listener) {
    }
}
