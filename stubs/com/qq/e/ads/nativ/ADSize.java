// Stand-in for the GDT ad SDK (com.qq.e), which no registry here serves: the size an express ad is asked for.
package com.qq.e.ads.nativ;

public class ADSize {

    public static final int AUTO_HEIGHT = -2;

    public ADSize(int width, int height) {
    }
}
