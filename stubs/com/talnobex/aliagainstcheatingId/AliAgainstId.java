// Stand-in for the Talnobex SDK's anti-cheating id helper (com.talnobex.aliagainstcheatingId.AliAgainstId), which no registry here serves.
package com.talnobex.aliagainstcheatingId;

public class AliAgainstId {

    public static String getBoot() {
        return "";
    }

    public static String getUpdate() {
        return "";
    }
}
