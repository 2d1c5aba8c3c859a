/*
 * Declares an empty public class with no fields, constructors beyond the default, or methods.
 */
package com.fn.sdk.library;

public class YdChannelExtras {
}
