/*
 * Wraps one long, zero by default; the class exposes no accessor for it.
 */
package com.bravavik.android.util;

public class LongHolder {
    private long value;

    public LongHolder(){
        this(0L);
    }

    public LongHolder(long value) {
        this.value = value;
    }

}
