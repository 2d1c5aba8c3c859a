/*
 * Annotation with one required String element, value; default retention keeps it out of runtime
 * reflection.
 */
package com.bravavik.android.annotations;

public @interface Named {
    String value();
}
