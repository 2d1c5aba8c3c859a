// Stand-in for the Yd SDK's init config (com.yd.ydsdk.manager.YdConfig), reached by reflection.
package com.yd.ydsdk.manager;

import android.content.Context;

public class YdConfig {

    private static final YdConfig INSTANCE = new YdConfig();

    public static YdConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, boolean debug) {
    }
}
