// Stand-in for kotlin-stdlib's kotlin.text.MatchGroup under its renamed name (com.bravavik.android.ua.i).
package com.bravavik.android.ua;

public class i {
}
