package com.fn.sdk.api.fullScreenVideo;

import android.app.Activity;

import com.fn.sdk.library.FullScreenVideoAd;

public class FnFullScreenVideoAd {
    /**
     * 加载全屏广告
     *
     * @param activity activity
     * @param cutoutId 广告位ID
     * @param listener 返回广告加载事件
     */
    public void loadFullAd(Activity activity, String cutoutId, FnFullScreenAdListener listener) {
        // Direction is read when loading, so setAdDirection must be called first.
        FullScreenVideoAd.getInstance().setDirection(direction).handler(activity, null, cutoutId, listener);
    }

    /**
     * Shows whatever the shared FullScreenVideoAd instance last loaded.
     */
    public void showFullAd() {
        FullScreenVideoAd.getInstance().show();
    }

    public static final int VERTICAL = 1;
    public static final int HORIZONTAL = 2;

    /**
     * Any int is passed through unchanged; only VERTICAL and HORIZONTAL are documented.
     */
    private int direction = VERTICAL;

    /**
     * 设置广告方向
     *
     * @param direction 广告展示方向 VERTICAL :竖屏广告 HORIZONTAL :横屏广告
     */
    public void setAdDirection(int direction){
        this.direction = direction;
    }
}
