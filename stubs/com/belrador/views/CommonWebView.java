// Stand-in for the Ym SDK's web view (com.belrador.views.CommonWebView), which no registry here serves: it hands page titles and loads to the listeners set, and opens the page a LoginResult names.
package com.belrador.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belrador.utils.EventDispatcher;
import com.belrador.utils.LoginResult;
import com.belrador.utils.StringUtils;

public class CommonWebView extends WebView implements EventDispatcher.Listener {

    public interface PageTitleListener {
        void onReceivedTitle(CommonWebView view, String title);
    }

    public static class PageLoadClient {
        public boolean shouldOverrideUrlLoading(CommonWebView view, String url) {
            return false;
        }

        public void onPageFinished(CommonWebView view, String url) {
        }
    }

    public CommonWebView(Context context) {
        super(context);
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initWebView(boolean cache) {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(cache ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
    }

    public void setCommonWebChromeClient(final PageTitleListener listener) {
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                listener.onReceivedTitle(CommonWebView.this, title);
            }
        });
    }

    public void setCommonWebViewClient(final PageLoadClient client) {
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return client.shouldOverrideUrlLoading(CommonWebView.this, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                client.onPageFinished(CommonWebView.this, url);
            }
        });
    }

    public void registerEventBus() {
        EventDispatcher.getInstance().register(this);
    }

    public void unregisterEventBus() {
        EventDispatcher.getInstance().unregister(this);
    }

    @Override
    public void onEvent(Object event) {
        if (event instanceof LoginResult && StringUtils.isNotEmpty(((LoginResult) event).url)) {
            loadUrl(((LoginResult) event).url);
        }
    }

    /** Shown, the page runs; hidden, it pauses. */
    public void changeVisibility(int visibility) {
        setVisibility(visibility);
        if (visibility == VISIBLE) onResume();
        else onPause();
    }
}
