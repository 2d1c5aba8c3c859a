package com.bravavik.android.v1;

/**
 * Plain stand-in for the LBS auth owner that MapHostnameVerifier is given.
 */
public class AuthOwner {
}
