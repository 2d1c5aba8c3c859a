package com.torvolio.ad.advertising.defaultAd;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Contract of the app's ad managers: load an ad by id into a container (may be null) and report
 * to a listener of type L.
 */
public interface AdListener<L> {
    void loadAd(Activity activity, String adId, ViewGroup container, L listener);

    /**
     * As above, with the page's call arguments (user id, extra info) for the ad request.
     */
    void loadAd(Activity activity, Object params, String adId, ViewGroup container, L listener);
}
