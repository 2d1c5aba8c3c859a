/*
 * An empty class with no fields, methods or state.
 */
package com.fn.sdk.library;

public class EmptyAdSlot {

}
