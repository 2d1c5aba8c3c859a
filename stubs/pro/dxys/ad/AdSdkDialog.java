// Stand-in for the pro.dxys ad SDK's dialog (interstitial) ad (pro.dxys.ad.AdSdkDialog), which no registry here serves: load answers on the main thread (before AdSdk.init, its error), show reports the show.
package pro.dxys.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import pro.dxys.ad.listener.OnAdSdkDialogListener;

public class AdSdkDialog {
    private final OnAdSdkDialogListener listener;

    public AdSdkDialog(Activity activity, OnAdSdkDialogListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!AdSdk.isInitialised()) {
                    listener.onError(AdSdk.NOT_INITIALISED);
                    return;
                }
                listener.onLoaded();
            }
        });
    }

    public void show() {
        listener.onAdShow();
    }
}
