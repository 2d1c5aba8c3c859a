// Stand-in for the Ym SDK's start-up (com.belrador.activityComm.SdkBootstrap), which no registry here serves: on this host there is nothing to start.
package com.belrador.activityComm;

import android.app.Application;

public class SdkBootstrap {
    private static final SdkBootstrap INSTANCE = new SdkBootstrap();

    public static SdkBootstrap getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
    }
}
