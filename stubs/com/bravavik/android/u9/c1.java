// Stand-in for kotlin-stdlib's kotlin.SinceKotlin under its renamed name (com.bravavik.android.u9.c1).
package com.bravavik.android.u9;

public @interface c1 {
    String version();
}
