// Stand-in for the statistics SDK (Umeng UMConfigure.init shape) under the name the app calls; an outside service.
package com.bravavik.android.statistics;

import android.content.Context;

public class StatisticsSdk {
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
