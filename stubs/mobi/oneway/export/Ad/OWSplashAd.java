// Stand-in for the Oneway SDK's splash ad: loadSplashAd answers on the main thread, showSplashAd
// puts a plain view in the container and reports the show, and five seconds later (main looper) the finish;
// a tap on the view is the click.
package mobi.oneway.export.Ad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import mobi.oneway.export.AdListener.OWSplashAdListener;
import mobi.oneway.export.enums.OnewaySdkError;

public class OWSplashAd {
    private final Activity activity;
    private final String placementId;
    private final OWSplashAdListener listener;

    public OWSplashAd(Activity activity, String placementId, OWSplashAdListener listener) {
        this.activity = activity;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void loadSplashAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId)) {
                    listener.onAdError(new OnewaySdkError(), "placement id empty");
                } else {
                    listener.onAdReady();
                }
            }
        });
    }

    public void showSplashAd(ViewGroup container) {
        View view = new View(activity);
        view.setBackgroundColor(Color.BLUE);
        view.setOnClickListener(v -> listener.onAdClick());
        container.addView(view);
        listener.onAdShow();
        new Handler(Looper.getMainLooper()).postDelayed(listener::onAdFinish, 5000);
    }
}
