// Stand-in for the Dormelor ad SDK (com.dormelor.sdk, a renamed package), which no registry here serves: one ad's display data.
package com.dormelor.sdk.library;

/**
 * Each setter here drops its value and returns this, so chained calls keep none of the touch, time
 * or size data.
 */
public class VideoParam {
    public String thAppId;
    public String thAdsId;
    public String requestId;
    public String orderId;
    public String reportsUrl;
    public String imageUrl;
    public String logoUrl;
    public String jsContent;
    public int jsType;
    public int closeType;

    public VideoParam setUpTime(String time) {
        return this;
    }

    public VideoParam setUpX(String x) {
        return this;
    }

    public VideoParam setUpY(String y) {
        return this;
    }

    public VideoParam setDownTime(String time) {
        return this;
    }

    public VideoParam setDownX(String x) {
        return this;
    }

    public VideoParam setDownY(String y) {
        return this;
    }

    public VideoParam setExposureTime(String time) {
        return this;
    }

    public VideoParam setClickTime(String time) {
        return this;
    }

    public VideoParam setShowTime(String time) {
        return this;
    }

    public VideoParam setWidth(String width) {
        return this;
    }

    public VideoParam setHeight(String height) {
        return this;
    }
}
