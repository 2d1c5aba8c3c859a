package com.bravavik.android.chord;

import com.bravavik.android.chordpart.ChordNote;
import com.bravavik.android.chordpart.ChordType;

public final class ChordStep {
    private final ChordNote bass;
    private final boolean optional;
    private final ChordType quality;
    private final ChordNote root;

    /**
     * Arguments are root, bass, quality and optional, in that order.
     */
    public ChordStep(ChordNote chordNote, ChordNote chordNote2, ChordType chordType, boolean z) {
        this.root = chordNote;
        this.bass = chordNote2;
        this.quality = chordType;
        this.optional = z;
    }

    private static boolean objectsEqual(Object obj, Object obj2) {
        return obj == null ? obj2 == null : obj.equals(obj2);
    }

    private static int hashOf(Object obj) {
        return obj == null ? 0 : obj.hashCode();
    }

    public ChordType getQuality() {
        return this.quality;
    }

    public ChordNote getRoot() {
        return this.root;
    }

    public ChordNote getBass() {
        return this.bass;
    }

    /**
     * optional is ignored, so steps that differ only in it are equal. This matches hashCode.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof ChordStep)) {
            return false;
        }
        ChordStep chordStep = (ChordStep) obj;
        if (objectsEqual(this.root, chordStep.root) && objectsEqual(this.bass, chordStep.bass) && objectsEqual(this.quality, chordStep.quality)) {
            return true;
        }
        return false;
    }

    public boolean isOptional() {
        return this.optional;
    }

    public int hashCode() {
        // XOR of the three hashes, with null hashing to 0, so swapping equal root and bass gives
        // the same hash.
        return hashOf(this.root) ^ hashOf(this.bass) ^ hashOf(this.quality);
    }

    /**
     * A null bass marks the final step. ChordBitEncoder only leaves out a bass for the last step.
     */
    public boolean mustBeLast() {
        return this.bass == null;
    }

    public String toString() {
        Object str;
        StringBuilder append = new StringBuilder("[ ").append(this.root).append(" , ").append(this.bass).append(" : ");
        ChordType chordType = this.quality;
        if (chordType == null) {
            str = "null";
        } else {
            // Quality is printed as its numeric value, not its toString.
            str = Integer.valueOf(chordType.getValue());
        }
        return append.append(str).append(" ]").toString();
    }
}
