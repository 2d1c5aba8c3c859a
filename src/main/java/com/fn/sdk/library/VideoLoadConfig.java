/*
 * Holds the video time and count that the load-config message carries to the listener's
 * loadConfig. DrawAdManager substitutes 3 and 10 for non-positive values.
 */
package com.fn.sdk.library;

public class VideoLoadConfig {

    private int videoTime;
    private int videoCount;

    public VideoLoadConfig(int videoTime, int videoCount) {
        this.videoTime = videoTime;
        this.videoCount = videoCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public int getVideoTime() {
        return videoTime;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public void setVideoTime(int videoTime) {
        this.videoTime = videoTime;
    }
}
