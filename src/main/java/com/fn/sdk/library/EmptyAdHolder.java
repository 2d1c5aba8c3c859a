/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.fn.sdk.library;

public class EmptyAdHolder {
}
