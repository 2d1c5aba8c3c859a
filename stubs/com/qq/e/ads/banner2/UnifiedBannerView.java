// Stand-in for the GDT ad SDK (com.qq.e), which no registry here serves: a colored banner view; loadAD
// answers onADReceive on the main thread (onNoAD for an empty position id), and the view reports
// onADExposure once it is on screen and onADClicked when clicked.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {

    private final String posId;
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
        setBackgroundColor(Color.GREEN);
        setOnClickListener(v -> listener.onADClicked());
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(posId)) listener.onNoAD(new AdError(4001, "empty posId"));
            else listener.onADReceive();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        listener.onADExposure();
    }

    public void destroy() {
        removeAllViews();
    }
}
