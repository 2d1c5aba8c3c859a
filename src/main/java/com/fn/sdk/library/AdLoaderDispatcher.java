package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;

/**
 * Description : 广告加载器类型派发
 */
public interface AdLoaderDispatcher {
    /**
     * Description : 开屏封面
     *
     * @param adPosition    请求位置
     * @param activity      Activity对象 必传
     * @param viewGroup     父容器
     * @param positionId    位置id 一般不能为空
     * @param adBean        广告数据
     * @param callback      广告监听
     */
    void splashAd(BaseStrategy adPosition, Activity activity, ViewGroup viewGroup, String positionId, AdBean adBean, AdEventListener callback);

    /**
     * Description : 视频广告
     *
     * @param adPosition    请求位置
     * @param activity      Activity对象 必传
     * @param viewGroup     父容器
     * @param positionId    位置id 一般不能为空
     * @param adBean        广告数据
     * @param callback      广告监听
     */
    void fullScreenVideoAd(BaseStrategy adPosition, Activity activity, ViewGroup viewGroup, String positionId, AdBean adBean, AdEventListener callback);

    /**
     * Description : 横幅广告
     *
     * @param adPosition    请求位置
     * @param activity      Activity对象 必传
     * @param viewGroup     父容器
     * @param positionId    位置id 一般不能为空
     * @param adBean        广告数据
     * @param callback      广告监听
     */
    void bannerAd(BaseStrategy adPosition, Activity activity, ViewGroup viewGroup, String positionId, AdBean adBean, AdEventListener callback);

    /**
     * Description : 插屏广告
     *
     * @param adPosition    请求位置
     * @param activity      Activity对象 必传
     * @param viewGroup     父容器，一般为 Activity 的 decorView 设置
     * @param positionId    位置id 一般不能为空
     * @param adBean        广告数据
     * @param callback      广告监听
     */
    void interstitialAd(BaseStrategy adPosition, Activity activity, ViewGroup viewGroup, String positionId, AdBean adBean, AdEventListener callback);

    /**
     * Description : 激励视频
     *
     * @param adPosition    请求位置
     * @param activity      Activity对象 必传
     * @param viewGroup     父容器
     * @param positionId    位置id 一般不能为空
     * @param adBean        广告数据
     * @param callback      广告监听
     */
    void rewardAd(BaseStrategy adPosition, Activity activity, ViewGroup viewGroup, String positionId, AdBean adBean, AdEventListener callback);

    /**
     * Description : 原生模板广告
     *
     * @param adPosition    请求位置
     * @param activity      Activity对象 必传
     * @param viewGroup     父容器
     * @param positionId    位置id 一般不能为空
     * @param adBean        广告数据
     * @param callback      广告监听
     */
    void fLowAd(BaseStrategy adPosition, Activity activity, ViewGroup viewGroup, String positionId, AdBean adBean, AdEventListener callback);

    /**
     * Description : 模板视频广告
     *
     * @param adPosition    请求位置
     * @param activity      Activity对象 必传
     * @param viewGroup     父容器
     * @param positionId    位置id 一般不能为空
     * @param adBean        广告数据
     * @param callback      广告监听
     */
    void drawAd(BaseStrategy adPosition, Activity activity, ViewGroup viewGroup, String positionId, AdBean adBean, AdEventListener callback);
}
