// Stand-in for the Octopus SDK's interstitial callbacks.
package com.octopus.group;

public interface InterstitialAdListener {
    void onAdLoaded();

    void onAdFailed(int errorCode);

    void onAdShown();

    void onAdClick();

    void onAdClosed();
}
