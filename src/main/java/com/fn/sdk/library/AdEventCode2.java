/*
 * Integer message codes for ad lifecycle events, used as Message.what when callbacks are
 * dispatched to a listener.
 */
package com.fn.sdk.library;

public class AdEventCode2 {

    public static final int EVENT_CODE_CLOSE = 1;
    public static final int EVENT_CODE_CLICK = 2;
    public static final int EVENT_CODE_EXPOSURE = 3;
    public static final int EVENT_CODE_LOADED = 4;
    public static final int EVENT_CODE_ERROR = 5;
}
