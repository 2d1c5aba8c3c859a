// Stand-in for kotlin-stdlib's kotlin.Metadata under its renamed name (com.bravavik.android.u9.f0, also written u9.KotlinMetadata); kotlin-stdlib would bring the kotlin.* classes the tree copies.
package com.bravavik.android.u9;

public @interface f0 {
    int[] bv();

    String[] d1();

    String[] d2();

    int k();

    int[] mv();
}
