/*
 * Callback contract for banner ad lifecycle events, each carrying the AdBean involved.
 */
package com.fn.sdk.library;

import com.fn.sdk.strategy.databean.AdBean;

public interface BannerAdListener3 extends AdEventListener {

    void onRequest(AdBean adBean);

    void onLoaded(AdBean adBean);

    void onExposure(AdBean adBean);

    void onClick(AdBean adBean);

    void onClose(AdBean adBean);
}
