/*
 * Places a banner ad inside a caller-supplied container through a single shared instance. loadAd
 * stores the activity, container, ad id and listener in public fields, then posts setupBanner to
 * the UI thread. That step wraps a new RelativeLayout in FrameLayout parameters (full width,
 * content height, gravity top or bottom, margins from margin) and adds it to the container.
 * showBanner then asks an FnBannerAd to load into that layout. The SDK callbacks are forwarded to
 * the stored BannerAdListener. Position and margin must be set before loadAd, because they are
 * read only when the layout is built.
 */
package com.bravavik.android.banner2;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.fn.sdk.api.banner.FnBannerAd;
import com.fn.sdk.api.banner.FnBannerAdListener;
import com.torvolio.ad.advertising.defaultAd.AdListener;
import com.torvolio.ad.advertising.defaultAd.BannerAd.BannerAdListener;

public class BannerAdManager implements AdListener<BannerAdListener> {
    private static final String TAG = "com.bravavik.android.r2.b";
    /**
     * Created on the first getInstance call and shared by every caller, so values set by one
     * loadAd, setPosition or setMargin remain for the next call.
     */
    private static BannerAdManager instance;
    /**
     * Position codes; setPosition keeps only these two, and addContainerLayout maps BOTTOM to
     * Gravity.BOTTOM and anything else to Gravity.TOP.
     */
    public static final int POSITION_TOP = 1;
    public static final int POSITION_BOTTOM = 2;



    public ViewGroup container;
    public Activity activity;
    /**
     * Holds the layout made by the latest addContainerLayout that had a container; the banner is
     * loaded into it.
     */
    public RelativeLayout layout;

    public String adId;
    public int position = POSITION_TOP;


    public BannerAdListener listener;

    /**
     * Four pixel offsets applied to the banner layout; if still null when the layout is built, it
     * is replaced by an all-zero Margin.
     */
    public Margin margin;
    public static final String POSITION_STRING_TOP = "top";
    public static final String POSITION_STRING_BOTTOM = "bottom";

    private BannerAdManager() {
    }

    public static BannerAdManager getInstance() {
        if (instance == null) {
            instance = new BannerAdManager();
        }
        return instance;
    }

    public void setMargin(Margin margin) {
        this.margin = margin;
    }

    /**
     * 设置Banner广告的位置
     *
     * @param position 广告位置 TOP 为顶部，BOTTOM为底部
     */
    public void setPosition(int position) {
        // Any other value, e.g. 0 or 3, resets the position to POSITION_TOP instead of keeping the
        // previous one.
        if (position == POSITION_BOTTOM || position == POSITION_TOP) {
            this.position = position;
        } else {
            this.position = POSITION_TOP;
        }
    }

    private void showBanner() {
        requestBannerAd(layout,activity, listener);


    }

    private void addContainerLayout() {
        if (container != null) {
            int targetPosition = position == POSITION_BOTTOM ? Gravity.BOTTOM : Gravity.TOP;
            layout = new RelativeLayout(activity);
            // Width matches the container, height wraps the ad, and the third argument is the
            // gravity that pins the layout to the top or bottom edge.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, targetPosition);
            if (margin == null) {
                margin = new Margin();
            }
            // setMargins takes pixel values; for example left=16 with the other sides 0 shifts the
            // banner 16 px from the left edge.
            params.setMargins(margin.left, margin.top, margin.right, margin.bottom);
            // Any exception from addView is swallowed here, and showBanner below still runs.
            try {
                container.addView(layout, params);
            } catch (Exception ignore) {

            }
        }
        // show banner Ad
        showBanner();
    }

    private void setupBanner() {
        addContainerLayout();

    }



    /**
     * The container parameter shadows the field; showBanner passes layout, so the ad is placed in
     * the wrapper, not directly in the container. Each call creates a new FnBannerAd.
     */
    private void requestBannerAd(ViewGroup container, Activity activity, BannerAdListener listener) {
        FnBannerAd fnBannerAd  = new FnBannerAd();
        fnBannerAd.loadAd(activity, container, adId, new FnBannerAdListener() {
            @Override
            public void onReceive() {

            }

            @Override
            public void onExposure() {
                if (listener != null) {
                    listener.onLoaded();
                }
            }

            @Override
            public void onClicked() {
                if (listener != null) {
                    listener.onClick();
                }
            }

            @Override
            public void onClosed() {
                if (listener != null) {
                    listener.onClosed();
                }
            }

            // The SDK's code, message and detail are logged and passed unchanged to the listener's
            // onError.
            @Override
            public void onError(int i, String s, String detail) {
                Log.e("xxx","code:"+i+",s:"+s+",detail"+detail);
                if (listener != null) {
                    listener.onError(i,s,detail);
                }

            }
        });

    }

    /**
     * This overload, which takes a splash ad object, does nothing.
     */
    @Override
    public void loadAd(Activity activity, Object splashAd, String adId, ViewGroup container, BannerAdListener listener) {

    }

    @Override
    public void loadAd(Activity activity, String adId, ViewGroup container, BannerAdListener listener) {
        // Fields are stored before posting, because setupBanner takes no arguments and reads them
        // later on the UI thread; with a null activity they are stored but nothing is shown.
        this.container = container;
        this.listener = listener;
        this.adId = adId;
        this.activity = activity;
        if (activity != null) {
            activity.runOnUiThread(this::setupBanner);
        }
    }

    /**
     * Banner margins in pixels, each zero by default; the public fields and the getters and
     * setters access the same values.
     */
    public static class Margin {
        public int left = 0;
        public int top = 0;
        public int right = 0;
        public int bottom = 0;

        public int getBottom() {
            return bottom;
        }

        public int getLeft() {
            return left;
        }

        public int getRight() {
            return right;
        }

        public int getTop() {
            return top;
        }

        public void setBottom(int bottom) {
            this.bottom = bottom;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public void setRight(int right) {
            this.right = right;
        }

        public void setTop(int top) {
            this.top = top;
        }
    }


}
