package com.torvolio.ad.advertising.defaultAd;

/**
 * Told once when the portal page first finishes loading.
 */
public interface AdStartListener {
    void loadEnd();
}
