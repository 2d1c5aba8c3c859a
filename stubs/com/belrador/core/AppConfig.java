// Stand-in for the Ym SDK's settings (com.belrador.core.AppConfig), which no registry here serves: its server is a placeholder host.
package com.belrador.core;

public class AppConfig {
    private static volatile boolean debug;

    public static String getBaseUrl() {
        return "https://ym.example";
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean on) {
        debug = on;
    }
}
