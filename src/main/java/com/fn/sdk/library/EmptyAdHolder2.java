/*
 * An empty class with no fields or methods, so it holds no state.
 */
package com.fn.sdk.library;

public class EmptyAdHolder2 {
}
