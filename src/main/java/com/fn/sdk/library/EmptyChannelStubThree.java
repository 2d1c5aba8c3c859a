/*
 * An empty public class that has no members of any kind.
 */
package com.fn.sdk.library;

public class EmptyChannelStubThree {
}
