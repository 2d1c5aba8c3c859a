/*
 * Holds fifteen empty nested annotation types with no elements, @Retention or @Target, so each is
 * a pure tag kept in class files but not visible to runtime reflection.
 */
package com.bravavik.android.annotations;

public class Markers {

    public @interface KiloMarker {}

    public @interface LimaMarker {}

    public @interface NovemberMarker {}

    public @interface MikeMarker {}

    public @interface FoxtrotMarker {}

    public @interface OscarMarker {}

    public @interface IndiaMarker {}

    public @interface BravoMarker {}

    public @interface JuliettMarker {}

    public @interface CharlieMarker {}

    public @interface AlphaMarker {}

    public @interface HotelMarker {}

    public @interface DeltaMarker {}

    public @interface EchoMarker {}

    public @interface GolfMarker {}
}
