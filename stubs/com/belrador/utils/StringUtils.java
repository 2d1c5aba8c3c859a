// Stand-in for the Ym SDK's string helper (com.belrador.utils.StringUtils), which no registry here serves.
package com.belrador.utils;

import android.text.TextUtils;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean isNotEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }
}
