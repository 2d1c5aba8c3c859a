/*
 * Callback contract for native ads, from request and caching through exposure, click, open and
 * close.
 */
package com.fn.sdk.library;

import com.fn.sdk.strategy.databean.AdBean;

public interface NativeAdListener extends AdEventListener {

    void onRequest(AdBean adBean);

    void onCached(AdBean adBean);

    void onExposure(AdBean adBean);

    void onClick(AdBean adBean);

    void onOpen(AdBean adBean);

    void onClose(AdBean adBean);

}
