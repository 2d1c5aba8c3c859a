// Stand-in for the Octopus SDK's entry class, which no registry here serves.
package com.octopus.group;

import android.content.Context;

public class OctopusGroup {

    public static void init(Context context, String appId) {
    }
}
