/*
 * Run modes with integer codes; ConcurrentStrategyRunner checks RUN_WAY_COVER's value 3.
 */
package com.fn.sdk.library;

public enum RunWayType {
    RUN_WAY_ALL(4), RUN_WAY_COVER(3), RUN_WAY_BIDDING(2), RUN_WAY_GLOBAL(0);
    public int runWay;

    RunWayType(int type) {
        runWay = type;
    }
}
