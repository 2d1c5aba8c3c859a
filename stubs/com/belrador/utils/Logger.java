// Stand-in for the Ym SDK's logger (com.belrador.utils.Logger), which no registry here serves.
package com.belrador.utils;

import android.util.Log;

public class Logger {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
