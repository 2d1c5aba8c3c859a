/*
 * An Application subclass that sets up the process before any activity runs. It gives each
 * non-main process its own WebView data folder and installs MultiDex. It also starts the ad SDK,
 * crash reporting, statistics and the welfare SDK, then writes the "init" flag. A lifecycle
 * callback counts started activities. When the app returns to the foreground after at least three
 * minutes in the background, it opens SplashActivity again.
 */
package com.torvolio.ad.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;

import com.fn.sdk.FnAdSDK;
import com.fn.sdk.config.FnConfig;
import com.torvolio.ad.SplashActivity;
import com.torvolio.ad.advertising.flsAd.FuLiSheSdk;
import com.torvolio.ad.config.Configs;
import com.bravavik.android.statistics.StatisticsSdk;
import com.bravavik.android.config2.AppConfig;

import java.util.List;

public class FnApplication extends Application {
    /**
     * 3 * 60 * 1000 = 180000 ms.
     */
    private static final long BACKGROUND_TIMEOUT_MS = 3 * 60 * 1000L; // 3分钟
    private static final String EMPTY = "";
    private static final String PACKAGE_NAME = "com.torvolio.ad";

    /**
     * startedCount counts activities that were started but not yet stopped. A change from 0 to 1
     * means the app came to the foreground, and a change from 1 to 0 means it went to the
     * background.
     */
    private void registerSplashRedirect(long timeoutMs) {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            private int startedCount = 0;
            // This starts at 0, so on the very first start the duration equals the current epoch
            // time, far above the timeout. The first activity therefore opens SplashActivity
            // unless it is SplashActivity itself.
            private long stoppedAtMillis = 0L;

            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                // The post-increment compares the old value, so only the start that lifts the
                // count from 0 passes.
                boolean firstVisible = startedCount++ == 0;
                if (!firstVisible) {
                    return;
                }

                long duration = System.currentTimeMillis() - stoppedAtMillis;
                // Example: stopped at t and started again at t+120000 gives 120000 < 180000, so
                // nothing happens. Started again at t+200000 instead, the splash opens on top.
                if (duration < timeoutMs || activity instanceof SplashActivity) {
                    return;
                }

                Intent intent = new Intent(activity, SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // The current activity stays underneath the splash.
                activity.startActivity(intent);
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                // The pre-decrement means only the stop that brings the count back to 0 records
                // the time.
                boolean lastInvisible = --startedCount == 0;
                if (!lastInvisible) {
                    return;
                }

                stoppedAtMillis = System.currentTimeMillis();
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
    }
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    /**
     * Finds this process's name by matching its own pid among the running processes. It returns
     * null for a null context or when no entry matches.
     */
    public String getProcessName(Context cxt) {
        if (cxt == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == android.os.Process.myPid()) {
                return procInfo.processName;
            }
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first in onCreate because the WebView data folder suffix must be set before any
        // WebView is used in this process.
        webviewSetPath(this);
        registerSplashRedirect(BACKGROUND_TIMEOUT_MS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(Configs.isAdDebug);

        }
        SharedPreferences preferences = getSharedPreferences("FNADAPI", Context.MODE_PRIVATE);
        preferences.getBoolean("init",false);

        FnConfig fnConfig = new FnConfig.Builder()
                .appId(Configs.APP_ID)
                .debug(AppConfig.AD_DEBUG)
                .test(AppConfig.AD_DEBUG)
                .build();
        FnAdSDK.initFnSDK(this, fnConfig);

        com.bravavik.android.startup.StartupConfig.initDelay = 10000L;

        com.bravavik.android.appreport.AppReport.init(this, Configs.Bugly_Id,true);
        StatisticsSdk.init(this, EMPTY, "funeng", 1, EMPTY);
        // The welfare SDK keeps the application context and gets CODE_FLS_CHANNEL as its key. Its
        // init result is stored for later startPage calls.
        FuLiSheSdk.getInstance().newInitApplication(this, Configs.CODE_FLS_CHANNEL);
        // Written only after every SDK init call above has returned.
        preferences.edit().putBoolean("init",true).apply();

    }


    @Override
    public void startActivity(Intent intent) {
        // This runs on the application context, which is not an Activity, and such starts need
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        super.startActivity(intent);
    }

    /**
     * 将每个进程好好地分开,对应不同的webview目录
     */
    public void webviewSetPath(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            String processName = getProcessName(context);
            String packageName = PACKAGE_NAME;
            // The main process keeps the default folder. A process named, for example,
            // "com.torvolio.ad:remote" gets that whole name as its suffix.
            if (!packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

}
