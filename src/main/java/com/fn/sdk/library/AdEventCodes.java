/*
 * Integer message codes that InterstitialAdManager's handler switches on to choose which app
 * listener callback to run.
 */
package com.fn.sdk.library;

public class AdEventCodes {

    public static final int CODE_EVENT_CACHED = 1;
    public static final int CODE_EVENT_OPEN = 2;
    public static final int CODE_EVENT_EXPOSURE = 3;
    public static final int CODE_EVENT_CLICK = 4;
    public static final int CODE_EVENT_CLOSE = 5;
    public static final int CODE_EVENT_ERROR = 6;

}
