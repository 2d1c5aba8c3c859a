// Stand-in for the Kuaiyou SDK's interstitial listener (com.kuaiyou.open.interfaces.AdViewInstlListener).
package com.kuaiyou.open.interfaces;

public interface AdViewInstlListener {
    void onAdReceived();

    void onAdReady();

    void onAdFailedReceived(String msg);

    void onAdClicked();

    void onAdDisplayed();

    void onAdClosed();
}
