/*
 * Adds banner lifecycle callbacks, each receiving the AdBean involved, to the error, timeout and
 * bidding callbacks inherited from AdEventListener.
 */
package com.fn.sdk.library;

import com.fn.sdk.strategy.databean.AdBean;

public interface BannerAdListener2 extends AdEventListener {

    /*广告收到的回调 */
    void onReceive(AdBean adBean);

    /* 点击回调 */
    void onClicked(AdBean adBean);

    /* 关闭回调*/
    void onClosed(AdBean adBean);

    /* 曝光回调 */
    void onExposure(AdBean adBean);

    /*请求回调*/
    void onRequest(AdBean adBean);

}
