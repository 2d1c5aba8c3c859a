/*
 * Discontinuity callback for a track selection that does nothing.
 */
package com.bravavik.android.player;

import com.google.android.exoplayer2.trackselection.TrackSelection;

public final class TrackSelectionHelper {
    public static void $default$onDiscontinuity(TrackSelection trackSelection) {
    }
}
