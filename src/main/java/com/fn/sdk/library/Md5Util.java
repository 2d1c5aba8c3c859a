/*
 * Returns the MD5 of text, encoded in charset, as 32 lowercase hex digits. Any failure, such as an
 * unknown charset, becomes an IllegalStateException.
 */
package com.fn.sdk.library;

import java.security.MessageDigest;

/**
 * MD5 摘要，十六进制小写
 */
public class Md5Util {

    public static String md5(String text, String charset) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(charset));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // The & 0xff makes a byte of -1 print as ff, and %02x pads 10 to 0a.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
