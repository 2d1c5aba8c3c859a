// Stand-in for the Anythink (TopOn) SDK's entry class, which no registry here serves.
package com.anythink.core.api;

import android.content.Context;

public class ATSDK {

    public static void init(Context context, String appId, String appKey) {
    }

    public static String getSDKVersionName() {
        return "";
    }
}
