// Stand-in for the Kuaiyou SDK's init entry (com.kuaiyou.open.InitSDKManager).
package com.kuaiyou.open;

import android.content.Context;

/**
 * Here init and both static switches have empty bodies.
 */
public class InitSDKManager {

    private static final InitSDKManager INSTANCE = new InitSDKManager();

    public static InitSDKManager getInstance() {
        return INSTANCE;
    }

    public static void needConfirmClicked(int netType) {
    }

    public static void setDownloadControlEnable(boolean enable) {
    }

    public void init(Context context) {
    }
}
