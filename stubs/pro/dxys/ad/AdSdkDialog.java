// Stand-in for the pro.dxys ad SDK's dialog (interstitial) ad (pro.dxys.ad.AdSdkDialog), which no registry here serves: load answers on the main thread (before AdSdk.init, its error), show puts a Dialog holding a plain View on screen and reports the show;
// a click on the View reports onAdClick, and the Dialog's dismissal onAdClose.
package pro.dxys.ad;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import pro.dxys.ad.listener.OnAdSdkDialogListener;

public class AdSdkDialog {
    private final Activity activity;
    private final OnAdSdkDialogListener listener;

    public AdSdkDialog(Activity activity, OnAdSdkDialogListener listener) {
        this.activity = activity;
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
        View view = new View(activity);
        view.setBackgroundColor(Color.LTGRAY);
        view.setOnClickListener(v -> listener.onAdClick());
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> listener.onAdClose());
        dialog.show();
        listener.onAdShow();
    }
}
