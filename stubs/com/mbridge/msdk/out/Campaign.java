// Stand-in for the MBridge SDK's native campaign; it carries no content.
package com.mbridge.msdk.out;

public class Campaign {

    public String getAppName() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }

    public int getAdchoiceSizeWidth() {
        return 0;
    }

    public int getAdchoiceSizeHeight() {
        return 0;
    }

    public Object getNativead() {
        return null;
    }
}
