/*
 * Connects a second channel SDK for splash, interstitial and reward ads, and starts that SDK
 * itself. init checks the app id, then posts the setup to the activity's UI thread. The setup gets
 * the user data controller through reflection, grants user consent, builds the SDK config from
 * device info and the bean's keys, and calls the SDK's init, setting the volatile flag only on
 * success. init can return before that setup has run, so each ad method first calls waitForInit to
 * poll the flag for up to about two seconds, then reports error 102 or builds its task.
 */
package com.fn.sdk.sdk.model.f26;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.config.FnConfig;
import com.fn.sdk.library.AdSlotLoader;
import com.fn.sdk.library.AdEventListener;
import com.fn.sdk.library.BannerAdListener3;
import com.fn.sdk.library.BaseStrategy;
import com.fn.sdk.library.ChannelConfig2;
import com.fn.sdk.library.ErrorFormatter;
import com.fn.sdk.library.ErrorInfo;
import com.fn.sdk.library.NativeAdListener;
import com.fn.sdk.library.RewardAdListener;
import com.fn.sdk.library.RewardVideoAdTask;
import com.fn.sdk.library.SdkAdapter;
import com.fn.sdk.library.SplashAdLoader3;
import com.fn.sdk.library.TabScreenAdTask;
import com.fn.sdk.strategy.databean.AdBean;
import com.bravavik.android.controller.FoxCustomController;

import java.lang.reflect.InvocationTargetException;

public class F26 extends SdkAdapter<F26> implements AdSlotLoader {
    /**
     * Written by the setup posted from init, which runs on the UI thread, and read by waitForInit
     * on the ad-calling thread, hence volatile.
     */
    private volatile boolean initialized = false;


    /**
     * These identity getters all delegate to the static ChannelConfig2 helper.
     */
    @Override
    public String getChannel() {
        return ChannelConfig2.getChannelNumber();
    }

    @Override
    public String getPackageName() {
        return ChannelConfig2.getPackageName();
    }


    @Override
    public String getSdkName() {
        return ChannelConfig2.getChannelName();
    }

    @Override
    public String getVersion() {
        return ChannelConfig2.getPackageVersion();
    }


    // Waits at most two seconds for the channel SDK to finish initializing
    private synchronized void waitForInit() {
        // Skips the loop entirely once setup has completed, so ad calls made after that never
        // sleep.
        if (!initialized) {
            long oldTime = System.currentTimeMillis();
            long newTime = System.currentTimeMillis();


            // Checks every 10 ms; the loop ends when the flag turns true or once more than 2000 ms
            // have passed, about 200 checks in all.
            while (!initialized && (newTime - oldTime) <= 2000L) {
                try {
                    Thread.sleep(10);
                    newTime = System.currentTimeMillis();
                } catch (InterruptedException e) {
                    // Keeps the interrupt status for the caller and stops waiting; the ad method
                    // then reports error 102 if setup has not finished.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    @Override
    public void splashAd(final BaseStrategy strategy, final Activity activity, final ViewGroup container, final String slotId, final AdBean bean, AdEventListener listener) {
        waitForInit();

        // The cast runs before the init check, so a listener that is not a BannerAdListener3
        // throws ClassCastException even when setup failed.
        BannerAdListener3 listener2 = null;
        if (listener != null) {
            listener2 = (BannerAdListener3) listener;
        }


        if (!initialized) {
            strategy.setError(bean.getChannelNumber(), slotId, bean.getThirdAppId()
                    , bean.getThirdAdsId(), 102,
                    ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 102, "sdk init error"), true, bean);
            LogUtils.error(getSdkName(), new ErrorInfo(102, String.format("sdk init error [%s]", getChannel())));
        } else {

            // Splash is the only task here that receives the container view, and it is built on
            // the calling thread rather than posted.
            SplashAdLoader3 task = new SplashAdLoader3(activity, getSdkName(), getChannel(), getPackageName(), container, slotId, bean, listener2);
            task.setStrategyModel(strategy);
            task.init().exec();
        }
    }


    @Override
    public void interstitialAd(final BaseStrategy strategy, final Activity activity, final ViewGroup container, final String slotId, final AdBean bean, AdEventListener adListener) {
        waitForInit();

        if (!initialized) {
            strategy.setError(bean.getChannelNumber(), slotId, bean.getThirdAppId(), bean.getThirdAdsId(), 102, ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 102, "sdk init error"), false, bean);
            LogUtils.error(getSdkName(), new ErrorInfo(102, "sdk init error"));
        } else {
            // Task creation is posted to the UI thread, so off that thread this method can return
            // before the task is built.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NativeAdListener listener2 = null;
                    if (adListener != null) {
                        // The cast happens inside the runnable, so a wrong listener type fails on
                        // the UI thread rather than in the caller.
                        listener2 = (NativeAdListener) adListener;
                    }

                    TabScreenAdTask task = new TabScreenAdTask(activity, getSdkName(), getChannel(), getPackageName(), slotId, bean, listener2);
                    task.setStrategyModel(strategy);
                    task.init().exec();
                }
            });
        }
    }

    @Override
    public void rewardAd(final BaseStrategy strategy, final Activity activity, final ViewGroup container, final String slotId, final AdBean bean, AdEventListener adListener) {

        waitForInit();

        if (!initialized) {
            strategy.setError(bean.getChannelNumber(), slotId, bean.getThirdAppId(), bean.getThirdAdsId(), 102, ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 102, "sdk init error"), false, bean);
            LogUtils.error(getSdkName(), new ErrorInfo(102, String.format("sdk init error [%s]", getChannel())));
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    RewardAdListener listener = null;
                    if (adListener != null) {
                        // Reward ads require a RewardAdListener; null stays null.
                        listener = (RewardAdListener) adListener;
                    }


                    RewardVideoAdTask task = new RewardVideoAdTask(activity, getSdkName(), getChannel(), getPackageName(), slotId, bean, listener);
                    task.setStrategyModel(strategy);
                    task.init().exec();
                }
            });
        }
    }


    @Override
    public F26 init(final BaseStrategy strategy, Activity activity, final String slotId, final AdBean bean) {

        // An empty app id is rejected at once: nothing is posted to the UI thread and the flag
        // stays false.
        if (TextUtils.isEmpty(bean.getThirdAppId())) {
            LogUtils.error(getSdkName(), new ErrorInfo(106, getSdkName() + " appId empty error"));
            strategy.setError(bean.getChannelNumber(), slotId
                    , bean.getThirdAppId(), bean.getThirdAdsId(), 106,
                    ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 106, "appId empty error"), true, bean);
            initialized = false;
        } else {

            // When init is called on the UI thread, runOnUiThread runs the setup immediately. From
            // any other thread it is queued, and init returns before setup finishes; waitForInit
            // in the ad methods covers that gap.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Joins the channel package name and the relative controller name with a
                        // dot; a package name a.b gives a.b.controller.FoxUserDataController.
                        String userDataControllerClassName = String.format("%s.%s", ChannelConfig2.getPackageName(), "controller.FoxUserDataController");


                        // Called with a null receiver, so getInstance acts as a static factory;
                        // its result is the controller used for consent and passed into the
                        // config.
                        Object userDataController = getStaticMethod(userDataControllerClassName, "getInstance").invoke(null);
                        // Resolves setUserAgree by its boolean parameter type and calls it on the
                        // controller with true. This runs before the config is built and before
                        // the SDK init.
                        getStaticMethod(userDataControllerClassName, "setUserAgree", boolean.class).invoke(userDataController, true);

                        // App version, package and name come from the shared device info. The bean
                        // supplies the app id, its unit id as the app key and its secret key as
                        // the app secret, and the reflected controller is cast to the SDK's
                        // controller type.
                        com.bravavik.android.base.config.FoxConfig foxConfig = new com.bravavik.android.base.config.FoxConfig.Builder()
                                .setVersion(FnConfig.deviceInfo.getVersionName())
                                .setBundle(FnConfig.deviceInfo.getAppPackage())
                                .setName(FnConfig.deviceInfo.getAppName())
                                .setAppId(bean.getThirdAppId())
                                .setAppKey(bean.getThirdUnitId())
                                .setAppSecret(bean.getSecretKey())
                                .setUserDataController((FoxCustomController) userDataController)
                                .setDebug(false)
                                .build();

                        // Passes the application rather than the activity to the SDK init.
                        com.bravavik.android.FoxSDK.init(activity.getApplication(), foxConfig);

                        // Reached only when every reflected call and the SDK init return without
                        // throwing, so the version and the true flag are never recorded after a
                        // caught failure.
                        bean.setChannelVersion(ChannelConfig2.getPackageVersion());
                        initialized = true;
                    } catch (ClassNotFoundException e) {
                        strategy.setError(bean.getChannelNumber(), slotId
                                , bean.getThirdAppId(), bean.getThirdAdsId(), 106,
                                ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false, bean);

                        LogUtils.error(getSdkName(), new ErrorInfo(106, "No channel package at present " + e.getMessage()));
                        initialized = false;
                    } catch (NoSuchMethodException e) {
                        strategy.setError(bean.getChannelNumber(), slotId
                                , bean.getThirdAppId(), bean.getThirdAdsId(), 106,
                                ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false, bean);
                        LogUtils.error(getSdkName(), new ErrorInfo(106, "Channel interface error " + e.getMessage()));
                        initialized = false;
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        strategy.setError(bean.getChannelNumber(), slotId
                                , bean.getThirdAppId(), bean.getThirdAdsId(), 106,
                                ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 106, "uno error " + e.getMessage()), false, bean);
                        LogUtils.error(getSdkName(), new ErrorInfo(106, "uno error " + e.getMessage()));
                        initialized = false;
                    }
                }
            });
        }

        // Off the UI thread this returns before the posted setup finishes, so a return here does
        // not mean the SDK is ready.
        return this;
    }


}
