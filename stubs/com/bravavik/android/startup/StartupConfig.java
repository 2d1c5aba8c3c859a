// Stand-in for the upgrade SDK's settings (Bugly Beta.initDelay shape) under the name the app uses; an outside service.
package com.bravavik.android.startup;

public class StartupConfig {
    public static long initDelay;
}
