/*
 * Callback contract for rewarded ads: load, cache, show, exposure and click, plus onReward and
 * onComplete before close, each with its AdBean.
 */
package com.fn.sdk.library;

import com.fn.sdk.strategy.databean.AdBean;

public interface RewardAdListener extends AdEventListener{

    void onRequest(AdBean adBean);

    void onLoaded(AdBean adBean);

    void onCached(AdBean adBean);

    void onShow(AdBean adBean);

    void onExpose(AdBean adBean);

    void onClick(AdBean adBean);

    void onReward(AdBean adBean);

    void onComplete(AdBean adBean);

    void onClose(AdBean adBean);
}
