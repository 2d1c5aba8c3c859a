// Stand-in for the MBridge SDK's native campaign; it carries only its image, served by the ad server that
// fn.api.host names.
package com.mbridge.msdk.out;

public class Campaign {

    public String getAppName() {
        return null;
    }

    public String getImageUrl() {
        return System.getProperty("fn.api.host") + "/image.png";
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
