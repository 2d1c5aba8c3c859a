// Stand-in for the Fox ADX SDK (com.bravavik.android, a renamed package), which no registry here serves: its entry point.
package com.bravavik.android;

import android.app.Application;

import com.bravavik.android.base.config.FoxConfig;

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

    /** Price the ads of this code id report; only tests set it. */
    public static void setECPM(int codeId, int price) {
        ecpm.put(codeId, price);
    }

    public static int getECPM(int codeId) {
        Integer price = ecpm.get(codeId);
        return price == null ? 0 : price;
    }
}
