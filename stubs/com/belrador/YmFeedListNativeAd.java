// Stand-in for the Ym ad SDK (com.belrador, a renamed package), which no registry here serves: one feed ad; its bound view reports the show, its click views the click.
package com.belrador;

import android.app.Activity;
import android.view.View;

import com.belrador.views.YmMediaAdView;

import java.util.List;

public class YmFeedListNativeAd {

    public String getTitle() {
        return "";
    }

    public String getDesc() {
        return "";
    }

    /** The ad's only material is its image, served by the ad server that fn.api.host names. */
    public String getIconUrl() {
        return System.getProperty("fn.api.host") + "/image.png";
    }

    public String getImageUrl() {
        return System.getProperty("fn.api.host") + "/image.png";
    }

    public boolean isAppAd() {
        return false;
    }

    public boolean isVideoAd() {
        return false;
    }

    public void attach(Activity activity) {
    }

    /** The bound view is the ad's view; it reports the show once it is on screen, and a click on each click view onAdClick. */
    public View bindView(View view, List<View> clickViews, final FeedListNativeAdInteractionListener listener) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onAdShow();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        for (View clickView : clickViews) {
            clickView.setOnClickListener(v -> listener.onAdClick());
        }
        return view;
    }

    public void bindMediaView(YmMediaAdView mediaView) {
    }

    public void destroy() {
    }

    public interface FeedListNativeAdInteractionListener {
        void onAdClick();
        void onAdShow();
        void onAdError();
    }
}
