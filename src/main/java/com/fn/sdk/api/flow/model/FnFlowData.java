/*
 * Wraps one loaded feed ad of type T with its view and a position, tagged with one of the
 * FLOW_TYPE codes. onDestroy and render switch on that code, so each network's cleanup and
 * rendering is chosen here. Both do nothing when no view was set, and codes without a case are
 * ignored.
 */
package com.fn.sdk.api.flow.model;

import android.view.View;

import com.dormelor.sdk.widget.ui.ItemFlow;
import com.belrador.YmFeedListNativeAd;
import com.qq.e.ads.nativ.NativeExpressADView;

public class FnFlowData<T> {
    public static final int FLOW_TYPE_GDT = 1;
    public static final int FLOW_TYPE_KS = 2;
    public static final int FLOW_TYPE_FN_MOBI = 3;
    public static final int FLOW_TYPE_FN_MIN = 4;
    public static final int FLOW_TYPE_SIG = 5;
    public static final int FLOW_TYPE_OPEN = 6;
    public static final int FLOW_TYPE_UPUSH = 7;
    public static final int FLOW_TYPE_BAIDU = 8;
    public static final int FLOW_TYPE_YUEMENG = 9;
    /**
     * Fixed at construction, since there is no setter, so it must match the view and ad object
     * later stored.
     */
    private int flowType;
    private T ads;
    private View views;
    /**
     * Public, yet it also has a getter and setter, so callers may write it either way.
     */
    public int position;

    public FnFlowData(int type) {
        this.flowType = type;
    }

    public T getAds() {
        return ads;
    }

    public int getPosition() {
        return position;
    }

    public View getViews() {
        return views;
    }

    /**
     * 注销广告
     */
    public void onDestroy() {
        // With a null view nothing is destroyed, even for YUEMENG, whose cleanup uses the ad
        // object rather than the view.
        if (views != null)
            switch (flowType) {
                // The view is cast without a check, so any view other than a NativeExpressADView
                // throws ClassCastException here.
                case FLOW_TYPE_GDT:
                    ((NativeExpressADView) views).destroy();
                    break;
                case FLOW_TYPE_FN_MOBI:
                    // The instanceof check lets other view kinds under this code pass without
                    // cleanup.
                    if (views instanceof ItemFlow)
                        ((ItemFlow) views).onDestroy();
                    break;
                // Here the ad object is destroyed, so getAds must hold a YmFeedListNativeAd.
                case FLOW_TYPE_YUEMENG:
                    ((YmFeedListNativeAd) getAds()).destroy();
                    break;
            }
    }

    /**
     * 渲染广告视图
     */
    public void render() {
        // Only GDT views are rendered explicitly; other codes fall through without action.
        if (views != null)
            switch (flowType) {
                case FLOW_TYPE_GDT:
                    ((NativeExpressADView) views).render();
                    break;
            }
    }

    public void setAds(T ads) {
        this.ads = ads;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setViews(View views) {
        this.views = views;
    }
}
