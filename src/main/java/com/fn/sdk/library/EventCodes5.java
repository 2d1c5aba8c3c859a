/*
 * Integer codes that FlowAdLoader's message handler switches on to pick which listener callback to
 * call.
 */
package com.fn.sdk.library;

public class EventCodes5 {
    public static final int EVENT_CODE_LOADED = 1;
    public static final int EVENT_CODE_EXPOSURE = 2;
    public static final int EVENT_CODE_CLOSED = 3;
    public static final int EVENT_CODE_CLICKED = 4;
    public static final int EVENT_CODE_ERROR = 5;
}
