package com.fn.sdk.api.flow;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.library.FlowAdLoader;

/**
 * Holds count and width that are applied to the shared FlowAdLoader at each load.
 */
public class FnFLowAd {
    /**
     * Stays 0 unless setWidth is called, and 0 is then passed to the loader.
     */
    private int width;
    private int adCount = 1;

    public int getAdCount() {
        return adCount;
    }

    public int getWidth() {
        return width;
    }

    /**
     * 加载信息流广告
     *
     * @param activity activity
     * @param cutoutId 广告位
     * @param listener 返回广告数据
     */
    public void loadAd(Activity activity, String cutoutId, FnFlowAdListener listener) {
        // Passes a null parent; use the overload with a ViewGroup to give the loader a container.
        FlowAdLoader.getInstance().setParamCount(adCount).setWidth(width).handler(activity, null, cutoutId, listener);
    }

    /**
     * 设置广告数量
     *
     * @param adCount 广告数量
     */
    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    /**
     * 设置信息流的宽度
     *
     * @param width 宽度
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * @param activity 调用类
     * @param parent   广告的父容器
     * @param cutoutId 广告位ID
     * @param listener 返回广告信息
     */
    public void loadAd(Activity activity, ViewGroup parent, String cutoutId, FnFlowAdListener listener) {
        FlowAdLoader.getInstance().setParamCount(adCount).setWidth(width).handler(activity, parent, cutoutId, listener);
    }
}
