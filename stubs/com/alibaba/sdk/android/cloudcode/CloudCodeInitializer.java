// Stand-in for the Alibaba CloudCode ad SDK's init entry (com.alibaba.sdk.android.cloudcode.CloudCodeInitializer), reached by reflection; no registry here serves the SDK.
package com.alibaba.sdk.android.cloudcode;

import android.content.Context;

public class CloudCodeInitializer {

    public static void init(Context context, String secretKey, String appId) {
    }
}
