/*
 * Posts each message to the main looper and shows it there as a short toast.
 */
package com.bravavik.android.b3;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.fn.sdk.config.FnConfig;

/**
 * Short toast from any thread, shown with the application context.
 */
public class ToastHelper {

    public ToastHelper() {
    }

    public static void show(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The application context from FnConfig is used, so no activity needs to be alive
                // when the toast appears.
                Toast.makeText(FnConfig.config().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
