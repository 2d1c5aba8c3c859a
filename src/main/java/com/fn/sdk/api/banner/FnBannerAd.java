/*
 * Hands each load unchanged, with its container and cutout id, to the shared BannerAdController.
 */
package com.fn.sdk.api.banner;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.library.BannerAdController;

/**
 * 横幅广告
 */
public class FnBannerAd {

    public void loadAd(Activity activity, ViewGroup container, String cutoutId, FnBannerAdListener listener) {
        BannerAdController.getInstance().handler(activity, container, cutoutId, listener);
    }
}
