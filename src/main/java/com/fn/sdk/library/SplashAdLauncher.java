/*
 * One method receives everything a splash request needs: strategy model, activity, container,
 * action, bean and listener.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;

public interface SplashAdLauncher {
    void splashAd(BaseStrategy strategyModel, Activity activity, ViewGroup view, String adAction, AdBean adBean, AdEventListener listener);
}
