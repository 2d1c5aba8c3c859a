// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.Format, only as the type player.TrackFormats takes.
package com.google.android.exoplayer2;

public final class Format {
}
