/*
 * Bridges the app's interstitial listener to the SDK's FnInterstitialAd. Each load makes a new SDK
 * ad whose events call app methods of other names: onCached calls onLoad, onExposure calls
 * onLoaded and onClose calls onClosed. Clicks and errors pass through under the same names.
 */
package com.bravavik.android.interstitial;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.api.interstitial.FnInterstitialAd;
import com.fn.sdk.api.interstitial.FnInterstitialAdListener;
import com.torvolio.ad.advertising.defaultAd.AdListener;
import com.torvolio.ad.advertising.defaultAd.interstitialAd.InterstitialAdListener;

/**
 * One shared instance that loads and shows interstitial ads for the page and maps the SDK's
 * events to the app's listener.
 */
public class InterstitialAdManager implements AdListener<InterstitialAdListener> {
    /**
     * Created on the first getInstance call and kept from then on.
     */
    private static InterstitialAdManager instance;

    private InterstitialAdManager() {
    }

    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    @Override
    public void loadAd(Activity activity, String adId, ViewGroup container, final InterstitialAdListener listener) {
        // A new FnInterstitialAd is made per call, so two loads run with separate listeners.
        new FnInterstitialAd().loadAd(activity, adId, new FnInterstitialAdListener() {
            @Override
            public void onCached() {
                // The listener may be null; each event is then dropped instead of throwing.
                if (listener != null) {
                    listener.onLoad();
                }
            }

            @Override
            public void onOpen() {

            }

            @Override
            public void onExposure() {
                if (listener != null) {
                    listener.onLoaded();
                }
            }

            @Override
            public void onClick() {
                if (listener != null) {
                    listener.onClick();
                }
            }

            @Override
            public void onClose() {
                if (listener != null) {
                    listener.onClosed();
                }
            }

            @Override
            public void onError(int code, String msg, String detail) {
                if (listener != null) {
                    // Errors keep the SDK's code, message and detail unchanged.
                    listener.onError(code, msg, detail);
                }
            }
        });
    }

    /**
     * Interstitials take no page arguments: same as the 4-argument load.
     */
    @Override
    public void loadAd(Activity activity, Object params, String adId, ViewGroup container, InterstitialAdListener listener) {
        // params and container are not passed on; the SDK call takes only the activity, ad id and
        // listener.
        loadAd(activity, adId, container, listener);
    }
}
