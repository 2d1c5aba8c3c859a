/*
 * Fluent setup contract: each setter returns T so calls can be chained before handler() starts the
 * work.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;

import java.util.List;

public interface StrategyHandler<T> {
    T setAdAction(String adAction);

    T setStrategyParam(StrategyParam strategyParam);

    T setContext(Activity context);

    T setView(ViewGroup container);

    T setChannelList(List<AdBean> channelList);

    T setListener(AdEventListener adEventListener);

    void handler();

    void onDestroy();


}
