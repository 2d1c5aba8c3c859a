// Stand-in for the JJ (jajepay) ad SDK's listener holder (com.jajepay.open.AdManager), which no registry here serves.
package com.jajepay.open;

public class AdManager {

    public interface IncentiveAdListener {
        void onError(int code, String msg);

        void onLoaded(IncentiveAd ad);
    }
}
