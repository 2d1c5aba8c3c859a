/*
 * Empty final class whose private constructor blocks instantiation; its Kotlin Metadata of kind 4
 * marks it as a multi-file class facade over the part classes listed.
 */
package com.bravavik.android.stubs;

import kotlin.Metadata;

@Metadata(
   bv = {1, 0, 3},
   d1 = {"com/bravavik/android/w9/w", "com/bravavik/android/w9/x", "com/bravavik/android/w9/y", "com/bravavik/android/w9/z", "com/bravavik/android/w9/a0", "com/bravavik/android/w9/b0", "com/bravavik/android/w9/c0", "com/bravavik/android/w9/d0", "com/bravavik/android/w9/e0", "com/bravavik/android/w9/f0"},
   d2 = {},
   k = 4,
   mv = {1, 4, 1}
)
public final class StubFacade extends StubFacadeBase {
   private StubFacade() {
   }
}
