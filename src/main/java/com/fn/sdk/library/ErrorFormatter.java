/*
 * Joins module, key, code and message into one string: ("ad","load",3,"x") gives "{[ad-load]
 * code:3, message:x}".
 */
package com.fn.sdk.library;

public class ErrorFormatter {
    public static String error(String module, String key, int code, String message) {
        return String.format("{[%s-%s] code:%d, message:%s}", module, key, code, message);
    }
}
