/*
 * Loads the splash ad into the layout's container and leaves for the portal when the ad closes or
 * fails. Show, click and load events are only logged.
 */
package com.torvolio.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import com.bravavik.android.v2.SplashAdLoader;
import com.torvolio.ad.advertising.defaultAd.SplashAd.FnSplashAdListener;

/**
 * Launcher: shows the splash ad, then the portal. Started over a running portal (back from the
 * background, or by the page) it just closes and uncovers it.
 */
public class SplashActivity extends Activity {
    private static final String TAG = "SplashActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ViewGroup container = findViewById(R.id.splash_container);
        SplashAdLoader.getInstance().loadAd(container, this, new FnSplashAdListener() {
            @Override
            public void onAdClosed() {
                goMain();
            }

            @Override
            public void onAdShow() {
                Log.i(TAG, "onAdShow");
            }

            @Override
            public void onAdClick() {
                Log.i(TAG, "onAdClick");
            }

            @Override
            public void onAdError(int code, String msg) {
                Log.e(TAG, "onAdError " + code + " " + msg);
                goMain();
            }

            @Override
            public void onAdLoaded() {
                Log.i(TAG, "onAdLoaded");
            }
        });
    }

    private void goMain() {
        // Close and error can both arrive. Once finish has run, isFinishing is true, so a second
        // call does nothing and the portal starts at most once.
        if (isFinishing()) {
            return;
        }
        // Only when this screen is the task's root is there no portal underneath, so one is
        // started; otherwise finishing simply uncovers the running one.
        if (isTaskRoot()) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }
}
