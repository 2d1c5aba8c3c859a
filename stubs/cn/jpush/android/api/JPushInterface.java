// Stand-in for the JPush SDK (cn.jpush), which no registry here serves. init only logs that push
// started; there is no push server behind it.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        Log.i("JPush", "init " + context.getPackageName() + (debugMode ? " (debug)" : ""));
    }
}
