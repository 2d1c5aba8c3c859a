/*
 * Message.what values that FullScreenVideoAd posts to its callbackHandler, which switches on them
 * to choose the public listener method, so each must stay distinct.
 */
package com.fn.sdk.library;

public class EventCodes {
    public static final int CODE_EVENT_LOADED = 1;
    public static final int CODE_EVENT_SKIPPED = 2;
    public static final int CODE_EVENT_EXPOSURE = 3;
    public static final int CODE_EVENT_CLICK = 4;
    public static final int CODE_EVENT_CLOSE = 5;
    public static final int CODE_EVENT_ERROR = 6;
    public static final int CODE_EVENT_PLAY_START = 7;
    public static final int CODE_EVENT_PLAY_END = 8;
}
