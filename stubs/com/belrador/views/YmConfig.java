// Stand-in for the Ym SDK's entry (com.belrador.views.YmConfig; com.belrador is a renamed package), which no registry here serves.
package com.belrador.views;

import android.content.Context;

import com.belrador.YmLoadManager;

public class YmConfig {
    private static final YmLoadManager loadManager = new YmLoadManager();

    public static void initNovel(Context context, String appId) {
    }

    public static YmLoadManager getLoadManager() {
        return loadManager;
    }
}
