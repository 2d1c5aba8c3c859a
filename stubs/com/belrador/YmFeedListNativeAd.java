// Stand-in for the Ym ad SDK (com.belrador, a renamed package), which no registry here serves: one feed ad.
package com.belrador;

public class YmFeedListNativeAd {

    public void destroy() {
    }
}
