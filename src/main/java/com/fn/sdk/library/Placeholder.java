/*
 * Empty class that declares no fields, methods or constructors.
 */
package com.fn.sdk.library;

public class Placeholder {
}
