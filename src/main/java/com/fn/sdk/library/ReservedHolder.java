/*
 * Declares an empty public class with no fields or methods.
 */
package com.fn.sdk.library;

public class ReservedHolder {
}
