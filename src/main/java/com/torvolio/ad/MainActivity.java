/*
 * Hosts a WxWebFragment that loads the home page and passes activity results and the location
 * permission result on to it. getResources resets the configuration to defaults on every call. The
 * back key first goes back in web history. Otherwise a second press within two seconds moves the
 * task to the background.
 */
package com.torvolio.ad;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

public class MainActivity extends FragmentActivity {
    private WxWebFragment webFragment;

    private static final long BACK_EXIT_INTERVAL_MS = 2000L;

    private long lastBackPressTime;

    /**
     * Equals 2048; onRequestPermissionsResult matches on it.
     */
    public static final int PERMISSIONS_LOCATION_CODE = 1 << 11;

    /**
     * 官网地址
     */
    private static final String HOME_URL = "https://wap.portal.example/#/pages/client/tabs/home";

    private static final int TIMEOUT_MS = 30 * 1000;

    /**
     * Applies a default Configuration on every call, so the system font scale is reset to its
     * default for this activity's resources.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webFragment != null) {
            webFragment.onMainActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        try {
            // On API 23 and above the status bar is drawn white with dark icons; any failure here
            // is only printed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.colorWhite));
                View decor = getWindow().getDecorView();
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        webFragment = WxWebFragment.newInstance();
        // Committed synchronously, so the fragment is already added when the next two calls reach
        // it.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, webFragment).commitNowAllowingStateLoss();
        webFragment.setWebContentsDebuggingEnabled(false);
        webFragment.loadUrl(HOME_URL);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: a press at 10000 ms after a last press at 0 shows the toast and stores 10000. A
        // press at 11500 is within 2000 ms and moves the task back without finishing the activity.
        // The key is consumed in every case.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webFragment.canGoBack()) {
                webFragment.goBack();
            } else {
                long pressTime = System.currentTimeMillis();
                if (pressTime - lastBackPressTime > BACK_EXIT_INTERVAL_MS) {
                    Toast.makeText(this, getString(R.string.back_to_home), Toast.LENGTH_SHORT).show();
                    lastBackPressTime = pressTime;
                } else {
                    moveTaskToBack(true);
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Invokes the geolocation callback saved by the fragment with allow true and retain false,
        // so the grant is not remembered for that origin.
        if (requestCode == PERMISSIONS_LOCATION_CODE) {
            if (webFragment.mCallback != null && webFragment.mOrigin != null) {
                webFragment.mCallback.invoke(webFragment.mOrigin, true, false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
