/*
 * Declares an empty class with no fields or methods.
 */
package com.bravavik.android.stub;

public class StubPlaceholder {
}
