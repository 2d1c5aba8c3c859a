/*
 * Integer codes 1 to 10 that DrawAdManager posts as messages. Its uiHandler switch maps each code
 * to one listener method, and any other value reaches the listener as error -1.
 */
package com.fn.sdk.library;

public class DrawEventCode {
    //event constant of sdk
    public final static int EVENT_CODE_LOADED = 1;
    public final static int EVENT_CODE_EXPOSURE = 2;
    public final static int EVENT_CODE_VIDEO_PLAY_START = 3;
    public final static int EVENT_CODE_VIDEO_PLAY_PAUSE = 4;
    public final static int EVENT_CODE_VIDEO_PLAY_RESUME = 5;
    public final static int EVENT_CODE_VIDEO_PLAY_END = 6;
    public final static int EVENT_CODE_VIDEO_PLAY_ERROR = 7;
    public final static int EVENT_CODE_CLICKED = 8;
    public final static int EVENT_CODE_ERROR = 9;
    public final static int EVENT_CODE_LOAD_CONFIG = 10;
}
