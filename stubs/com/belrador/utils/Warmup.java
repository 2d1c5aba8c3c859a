// Stand-in for the Ym SDK's warm-up of its web pages (com.belrador.utils.Warmup), which no registry here serves: this host's WebView needs none.
package com.belrador.utils;

public class Warmup {

    public static void preload() {
    }
}
