/*
 * Same kind of multi-file Kotlin facade as StubFacade, over a different set of part classes.
 */
package com.bravavik.android.stubs;

import kotlin.Metadata;

@Metadata(
   bv = {1, 0, 3},
   d1 = {"com/bravavik/android/w9/x0", "com/bravavik/android/w9/y0", "com/bravavik/android/w9/z0", "com/bravavik/android/w9/a1"},
   d2 = {},
   k = 4,
   mv = {1, 4, 1}
)
public final class StubFacadeTwo extends StubFacadeBaseTwo {
   private StubFacadeTwo() {
   }
}
