package com.bravavik.android.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.fn.sdk.config.FnConfig;

/**
 * Toast that stays for a given time, shown with the application context.
 */
public class ToastUtils {

    /**
     * Shows msg for durationMs (at most as long as a long toast lasts).
     */
    public static void toast(final String msg, final int durationMs) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                final Toast toast = Toast.makeText(FnConfig.config().getApplicationContext(), msg, Toast.LENGTH_LONG);
                toast.show();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toast.cancel();
                    }
                }, durationMs);
            }
        });
    }
}
