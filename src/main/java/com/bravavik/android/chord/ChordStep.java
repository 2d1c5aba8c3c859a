/*
 * A value object holding a root, a possibly null bass, a quality and an optional flag, with
 * equality and hashing that accept nulls.
 */
package com.bravavik.android.chord;

import com.google.zxing.oned.rss.DataCharacter;
import com.google.zxing.oned.rss.FinderPattern;

public final class ChordStep {
    private final DataCharacter bass;
    private final boolean optional;
    private final FinderPattern quality;
    private final DataCharacter root;

    public ChordStep(DataCharacter chordNote, DataCharacter chordNote2, FinderPattern chordType, boolean z) {
        this.root = chordNote;
        this.bass = chordNote2;
        this.quality = chordType;
        this.optional = z;
    }

    /**
     * Two nulls count as equal, but a null and a non-null do not.
     */
    private static boolean objectsEqual(Object obj, Object obj2) {
        return obj == null ? obj2 == null : obj.equals(obj2);
    }

    private static int hashOf(Object obj) {
        return obj == null ? 0 : obj.hashCode();
    }

    public FinderPattern getQuality() {
        return this.quality;
    }

    public DataCharacter getRoot() {
        return this.root;
    }

    public DataCharacter getBass() {
        return this.bass;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof ChordStep)) {
            return false;
        }
        ChordStep chordStep = (ChordStep) obj;
        // The optional flag is not compared, so two steps that differ only in that flag are equal.
        if (objectsEqual(this.root, chordStep.root) && objectsEqual(this.bass, chordStep.bass) && objectsEqual(this.quality, chordStep.quality)) {
            return true;
        }
        return false;
    }

    public boolean isOptional() {
        return this.optional;
    }

    public int hashCode() {
        // XORs the same three fields that equals compares, counting null as 0, so equal steps get
        // the same hash.
        return hashOf(this.root) ^ hashOf(this.bass) ^ hashOf(this.quality);
    }

    /**
     * ChordBitEncoder drops one field from its size only when the final step has no bass, so a
     * step without a bass belongs at the end of a list.
     */
    public boolean mustBeLast() {
        return this.bass == null;
    }

    public String toString() {
        Object str;
        StringBuilder append = new StringBuilder("[ ").append(this.root).append(" , ").append(this.bass).append(" : ");
        FinderPattern chordType = this.quality;
        // The quality is shown as its numeric value, or as the text null when it is absent.
        if (chordType == null) {
            str = "null";
        } else {
            str = Integer.valueOf(chordType.getValue());
        }
        return append.append(str).append(" ]").toString();
    }
}
