// Stand-in for the Ym SDK's coin page (com.belrador.activityComm.CoinWebViewFragment), which no registry here serves: a web view on the "url" argument that tells its screen the title and whether it can go back.
package com.belrador.activityComm;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.belrador.views.CommonWebView;
import com.belrador.views.TaskProgressBar;

public class CoinWebViewFragment extends Fragment {
    private OnStatusListener statusListener;
    private CommonWebView webView;

    public interface OnStatusListener {
        void setRightMode(int mode);
        void setRightText(String text);
        void setPageState(int state, int pulses);
        void updateTitle(String title);
        void setTitleHideCoin(String title);
        void onCoinReward(String text);
    }

    /** The coin widget follows the Ym server's reading tasks, which this stand-in has none of. */
    public void setProgressBar(TaskProgressBar progressBar) {
    }

    public void setStatusListener(OnStatusListener listener) {
        this.statusListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new CommonWebView(inflater.getContext());
        webView.initWebView(true);
        webView.setCommonWebChromeClient(new CommonWebView.PageTitleListener() {
            @Override
            public void onReceivedTitle(CommonWebView view, String title) {
                if (statusListener != null) statusListener.updateTitle(title);
            }
        });
        webView.setCommonWebViewClient(new CommonWebView.PageLoadClient() {
            @Override
            public void onPageFinished(CommonWebView view, String url) {
                if (statusListener != null) statusListener.setPageState(view.canGoBack() ? 1 : 0, 0);
            }
        });
        webView.loadUrl(getArguments().getString("url"));
        return webView;
    }

    /** close (the page's first state) or no history closes the screen; otherwise one page back. */
    public void handleBack(boolean close, boolean byButton) {
        if (!close && webView.canGoBack()) webView.goBack();
        else requireActivity().finish();
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK || !webView.canGoBack()) return false;
        webView.goBack();
        return true;
    }

    public void onCloseClick() {
        requireActivity().finish();
    }

    /** The right text is the Ym page's own (this stand-in sets none), so a tap has nothing to open. */
    public void onRightTextClick() {
    }
}
