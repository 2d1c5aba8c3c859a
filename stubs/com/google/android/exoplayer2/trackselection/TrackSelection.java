// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.trackselection.TrackSelection, only as the type player.TrackSelectionHelper takes.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
}
