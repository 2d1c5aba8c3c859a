// Stand-in for the Anythink SDK's loaded native ad: an express ad whose rendering is a plain view;
// prepare reports the impression and starts its video; a click on the rendered view, or on the
// click view prepare is given, reports onAdClicked.
package com.anythink.nativead.api;

import android.graphics.Color;
import android.view.View;

import com.anythink.core.api.ATAdInfo;

public class NativeAd {
    private ATNativeEventListener listener;

    public void setNativeEventListener(ATNativeEventListener listener) {
        this.listener = listener;
    }

    public boolean isNativeExpress() {
        return true;
    }

    public void renderAdContainer(ATNativeAdView view, View selfRenderView) {
        View ad = new View(view.getContext());
        ad.setBackgroundColor(Color.GREEN);
        ad.setOnClickListener(v -> listener.onAdClicked(view, new ATAdInfo()));
        view.addView(ad);
    }

    public void prepare(ATNativeAdView view, View clickView) {
        if (clickView != null) clickView.setOnClickListener(v -> listener.onAdClicked(view, new ATAdInfo()));
        listener.onAdImpressed(view, new ATAdInfo());
        listener.onAdVideoStart(view);
    }
}
