/*
 * Defines the int codes that travel as Message.what from adCallback to the switch in
 * ContentAllianceLoader.messageHandler.
 */
package com.fn.sdk.library;

public class EventCodes3 {
    /**
     * Codes 1 and 2 have no case in messageHandler, so a message carrying either one reaches its
     * default branch and is reported as error -1.
     */
    public static final int EVENT_CODE_RECEIVE = 1;
    public static final int EVENT_CODE_EXPOSURE = 2;
    public static final int EVENT_CODE_ERROR = 3;
    public static final int EVENT_CODE_LOADVIEW = 4;
    public static final int EVENT_CODE_PAGEENTER = 5;
    public static final int EVENT_CODE_PAGERESUME = 6;
    public static final int EVENT_CODE_PAGEPAUSE = 7;
    public static final int EVENT_CODE_PAGELEABVE = 8;
    public static final int EVENT_CODE_PLAYSTART = 9;
    public static final int EVENT_CODE_PLAYPAUSED = 10;
    public static final int EVENT_CODE_PLAYRESUME = 11;
    public static final int EVENT_CODE_PLAYCOMPLETED = 12;
    public static final int EVENT_CODE_PLAYERROR = 13;
}
