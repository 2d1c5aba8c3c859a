// Stand-in for the BeiZi SDK's entry class, which no registry here serves.
package com.beizi.fusion;

import android.content.Context;

public class BeiZis {

    public static void init(Context context, String appId) {
    }
}
