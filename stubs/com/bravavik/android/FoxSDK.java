// Stand-in for the Fox ADX SDK (com.bravavik.android, a renamed package), which no registry here serves: its entry point.
// Its full-screen ads open on the app's resumed activity (their openActivity is given none), found here.
package com.bravavik.android;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;

import com.bravavik.android.base.config.FoxConfig;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class FoxSDK {
    private static final Map<Integer, Integer> ecpm = new HashMap<>();
    private static Application application;

    public static void init(Application app, FoxConfig config) {
        application = app;
    }

    public static String getSDKName() {
        return "FoxSDK";
    }

    public static Application getApplication() {
        return application;
    }

    /** The app's resumed activity, or null when none is. */
    public static Activity getResumedActivity() {
        ActivityThread thread = ActivityThread.currentActivityThread();
        try {
            Field records = ActivityThread.class.getDeclaredField("mActivities");
            records.setAccessible(true);
            for (Object record : ((Map<?, ?>) records.get(thread)).values()) {
                Activity activity = thread.getActivity(((ActivityThread.ActivityClientRecord) record).token);
                if (activity != null && activity.isResumed() && !activity.isFinishing()) {
                    return activity;
                }
            }
        } catch (ReflectiveOperationException e) {
            return null;
        }
        return null;
    }

    /** Price the ads of this code id report; only tests set it. */
    public static void setECPM(int codeId, int price) {
        ecpm.put(codeId, price);
    }

    public static int getECPM(int codeId) {
        Integer price = ecpm.get(codeId);
        return price == null ? 0 : price;
    }
}
