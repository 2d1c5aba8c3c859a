/*
 * Holds its own copy of an ordered list of chord steps, plus an inversion number and a fixed flag,
 * and compares by the steps and the flag.
 */
package com.bravavik.android.chord;

import java.util.ArrayList;
import java.util.List;

public final class ChordSequence {
    private final boolean fixed;
    private final int inversion;
    private final List<ChordStep> steps;

    public ChordSequence(List<ChordStep> list, int i, boolean z) {
        // Because the list is copied, later changes to the caller's list do not reach this
        // sequence.
        this.steps = new ArrayList<>(list);
        this.inversion = i;
        this.fixed = z;
    }

    /**
     * Returns the internal list itself, so callers can still change it.
     */
    public List<ChordStep> getSteps() {
        return this.steps;
    }

    public int getInversion() {
        return this.inversion;
    }

    public boolean sameSteps(List<ChordStep> list) {
        return this.steps.equals(list);
    }

    public boolean isFixed() {
        return this.fixed;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof ChordSequence)) {
            return false;
        }
        ChordSequence chordSequence = (ChordSequence) obj;
        // Inversion is not compared, and hashCode uses the same two fields, so sequences that
        // differ only in inversion count as equal.
        if (!this.steps.equals(chordSequence.getSteps()) || this.fixed != chordSequence.fixed) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        return this.steps.hashCode() ^ Boolean.valueOf(this.fixed).hashCode();
    }

    public String toString() {
        return "{ " + this.steps + " }";
    }
}
