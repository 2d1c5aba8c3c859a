// Stand-in for the TouTiao (CSJ / Pangle) ad SDK com.bytedance.sdk.openadsdk, which no registry here serves: a splash
// ad, a plain colored View that reports onAdShow once it is attached to a window and onAdClicked when clicked; five
// seconds (main looper) after it is first shown, its time is over (onAdTimeOver).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class TTSplashAd {
    private final View view;
    private AdInteractionListener listener;
    private boolean counting;

    TTSplashAd(Context context) {
        view = new View(context);
        view.setBackgroundColor(Color.DKGRAY);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) listener.onAdShow(v, 0);
                if (!counting) {
                    counting = true;
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        if (listener != null) listener.onAdTimeOver();
                    }, 5000);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        view.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(v, 0);
        });
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }
}
