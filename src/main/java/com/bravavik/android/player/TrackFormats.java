/*
 * Format support check that accepts every format, ignoring all its arguments.
 */
package com.bravavik.android.player;

import com.google.android.exoplayer2.Format;

public final class TrackFormats {
    public static boolean $default$supportsFormat(Format format, int value, boolean flag) {
        return true;
    }
}
