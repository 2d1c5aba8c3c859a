/*
 * Constants for a stacked card layout: how many cards show, the vertical offset, scale step and
 * rotation used by default, and integer values for sliding and slid directions.
 */
package com.bravavik.android.cardstack;

/**
 * Configurations about Card Stack.
 */
public final class CardStackConfig {

    public static final int DEFAULT_SHOW_ITEM = 3;

    public static final int DEFAULT_TRANSLATE_Y = 14;

    public static final float DEFAULT_SCALE = 0.1f;

    public static final float DEFAULT_ROTATE_DEGREE = 15f;

    /**
     * The sliding and slid values are separate sets that reuse numbers (SLIDING_NONE and
     * SLIDED_LEFT are both 1, SLIDING_LEFT and SLIDED_RIGHT both 4), so compare a value only
     * against constants from its own set.
     */
    public static final int SLIDING_NONE = 1;
    public static final int SLIDING_LEFT = 4; // 0b100.
    public static final int SLIDING_RIGHT = 8;
    public static final int SLIDED_LEFT = 1; // 0b001.
    public static final int SLIDED_RIGHT = 4; // 0b100.
}
