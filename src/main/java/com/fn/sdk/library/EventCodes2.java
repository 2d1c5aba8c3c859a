/*
 * Message codes that adCallback posts and messageHandler switches on to choose the
 * FnBannerAdListener callback.
 */
package com.fn.sdk.library;

public class EventCodes2 {
    public static final int EVENT_CODE_RECEIVE = 1;
    public static final int EVENT_CODE_EXPOSURE = 2;
    public static final int EVENT_CODE_CLOSED = 3;
    public static final int EVENT_CODE_CLICKED = 4;
    public static final int EVENT_CODE_ERROR = 5;
}
