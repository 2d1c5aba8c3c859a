// Stand-in for the Ym SDK's entry (com.belrador.views.YmConfig; com.belrador is a renamed package), which no registry here serves.
package com.belrador.views;

import android.content.Context;
import android.view.View;

import com.belrador.YmLoadManager;

public class YmConfig {
    private static final YmLoadManager loadManager = new YmLoadManager();

    public static void initNovel(Context context, String appId) {
    }

    public static YmLoadManager getLoadManager() {
        return loadManager;
    }

    /** The host sets no title-bar colours or reading header here: the defaults. */
    public static int getTitleBarBgColor() {
        return 0xFFDF4F26;
    }

    public static int getTitleBarTextColor() {
        return 0xFFFFFFFF;
    }

    public static View getCustomReadHeader() {
        return null;
    }
}
