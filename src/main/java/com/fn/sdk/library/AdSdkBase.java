/*
 * Base adapter for a third-party ad SDK. init() runs the subclass's initSdk() with the AdBean's
 * app id and records success in a volatile flag. The per-format methods check that flag before
 * posting work to the activity's UI thread. Splash, interstitial and reward first wait up to about
 * two seconds for the flag, while flow and banner check it at once. On the UI thread each format
 * runs its onNo…Ad hook inside a catch-all wrapper. All failures go to the given BaseStrategy, are
 * logged and are stamped as event "6" on the AdBean rather than thrown.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;

public abstract class AdSdkBase<T> extends SdkAdapter<T> {

    /**
     * init() writes this and the ad methods and waitForInit() read it, possibly on other threads.
     * init() is not synchronized with waitForInit(), so volatile is what lets a thread polling
     * there see the write.
     */
    private volatile boolean initialized = false;

    /**
     * Subclass hook that starts the SDK with a non-empty app id. Returning normally marks the
     * adapter initialized, and any Throwable leaves it uninitialized.
     */
    public abstract void initSdk(Activity activity, String appId, AdBean adBean) throws Throwable;

    @Override
    public T init(BaseStrategy strategyModel, Activity activity, String posId, AdBean adBean) {

        // An empty or null app id skips initSdk() and reports code 106 with true as isComplete.
        // The flag is also reset to false, so an earlier successful init does not survive a call
        // without an app id.
        if (TextUtils.isEmpty(adBean.getThirdAppId())) {
            LogUtils.error(getSdkName(), new ErrorInfo(106, getSdkName() + " appId empty error"));
            strategyModel.setError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 106, ErrorFormatter.error(
                            adBean.getChannelName(), adBean.getChannelNumber(), 106,
                            "appId empty error"), true, adBean);
            adBean.setEvent("6", System.currentTimeMillis());
            initialized = false;
        } else {
            // Every catch below records code 106 with isComplete false, stamps event "6" and
            // clears the flag. They differ only in message text, and the last branch catches
            // anything else initSdk() throws.
            try {
                this.initSdk(activity, adBean.getThirdAppId(), adBean);
                LogUtils.debug("appId", adBean.getThirdAppId());
                // The flag is set only after initSdk() returns, so a thread inside waitForInit()
                // keeps polling until then.
                initialized = true;
            } catch (ClassNotFoundException e) {
                strategyModel.setError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 106, ErrorFormatter.error(
                                adBean.getChannelName(), adBean.getChannelNumber(),
                                106, "No channel package at present " +
                                        e.getMessage()), false, adBean);
                adBean.setEvent("6", System.currentTimeMillis());
                LogUtils.error(getSdkName(), new ErrorInfo(106,
                        "No channel package at present " + e.getMessage()));
                initialized = false;
            } catch (NoSuchMethodException e) {
                strategyModel.setError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 106, ErrorFormatter.error(
                                adBean.getChannelName(), adBean.getChannelNumber(),
                                106, "Channel interface error " +
                                        e.getMessage()), false, adBean);
                LogUtils.error(getSdkName(), new ErrorInfo(106,
                        "Channel interface error " + e.getMessage()));
                initialized = false;
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException e) {
                strategyModel.setError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 106, ErrorFormatter.error(
                                adBean.getChannelName(), adBean.getChannelNumber(),
                                106, "uno error " +
                                        e.getMessage()), false, adBean);
                adBean.setEvent("6", System.currentTimeMillis());
                LogUtils.error(getSdkName(), new ErrorInfo(106,
                        "uno error " + e.getMessage()));
                initialized = false;
            } catch (Throwable e) {
                strategyModel.setError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 106, ErrorFormatter.error(
                                adBean.getChannelName(), adBean.getChannelNumber(),
                                106, "uno error " +
                                        e.getMessage()), false, adBean);
                adBean.setEvent("6", System.currentTimeMillis());
                LogUtils.error(getSdkName(), new ErrorInfo(106,
                        "uno error " + e.getMessage()));
                initialized = false;
            }
        }

        // Returns this cast to T whether or not initialization succeeded. Callers learn the
        // outcome only through the strategy's error record or later ad calls.
        return (T) this;
    }

    /**
     * If init() is still running elsewhere, waitForInit() blocks the calling thread for up to
     * about two seconds, and blocks the UI thread if called on it. If the flag is still false
     * after that, code 102 is reported with isComplete true. Otherwise the work is posted to the
     * UI thread and this method returns without waiting for it.
     */
    public void splashAd(BaseStrategy strategyModel, Activity activity, ViewGroup container,
                         String posId, AdBean adBean, AdEventListener adEventListener) {
        this.waitForInit();
        if (!initialized) {
            strategyModel.setError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 102,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(),
                            102, "sdk init error"), true, adBean);
            adBean.setEvent("6", System.currentTimeMillis());
            LogUtils.error(getSdkName(), new ErrorInfo(102, String.format("sdk init error [%s]", getChannel())));
        } else {
            activity.runOnUiThread(() -> this.runSplashSafely(strategyModel, activity, container, posId, adBean, adEventListener));
        }
    }

    /**
     * Same flow as splashAd(), except that an init failure passes false as isComplete and the log
     * omits the channel.
     */
    public void interstitialAd(BaseStrategy strategyModel, Activity activity, ViewGroup container,
                               String posId, AdBean adBean, AdEventListener adEventListener) {
        this.waitForInit();
        if (!initialized) {
            strategyModel.setError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 102,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(),
                            102, "sdk init error"), false, adBean);
            adBean.setEvent("6", System.currentTimeMillis());
            LogUtils.error(getSdkName(), new ErrorInfo(102, "sdk init error"));
        } else {
            activity.runOnUiThread(() -> this.runInterstitialSafely(strategyModel, activity, container, posId, adBean, adEventListener));
        }
    }

    /**
     * Same flow as splashAd(), but an init failure passes false as isComplete.
     */
    public void rewardAd(BaseStrategy strategyModel, Activity activity, ViewGroup container,
                         String posId, AdBean adBean, AdEventListener adEventListener) {
        this.waitForInit();
        if (!initialized) {
            strategyModel.setError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 102,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(),
                            102, "sdk init error"), false, adBean);
            adBean.setEvent("6", System.currentTimeMillis());
            LogUtils.error(getSdkName(), new ErrorInfo(102, String.format("sdk init error [%s]", getChannel())));
        } else {
            activity.runOnUiThread(() -> this.runRewardSafely(strategyModel, activity, container, posId, adBean, adEventListener));
        }
    }

    /**
     * Unlike the three methods above, this does not call waitForInit(). An init() still running on
     * another thread therefore makes it report code 102 at once.
     */
    public void fLowAd(BaseStrategy strategyModel, Activity activity, ViewGroup container,
                       String posId, AdBean adBean, AdEventListener adEventListener) {
        if (!initialized) {
            strategyModel.setError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 102,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(),
                            102, "sdk init error"), false, adBean);
            adBean.setEvent("6", System.currentTimeMillis());
            LogUtils.error(getSdkName(), new ErrorInfo(102, "sdk init error"));
        } else {
            activity.runOnUiThread(() -> this.runFlowSafely(strategyModel, activity, container, posId, adBean, adEventListener));
        }
    }

    /**
     * Checks the flag without waiting, like fLowAd(), and posts runBannerSafely() to the UI thread
     * when initialized.
     */
    public void bannerAd(BaseStrategy strategyModel, Activity activity, ViewGroup container, String posId, AdBean adBean, AdEventListener adEventListener) {
        if (!initialized) {
            strategyModel.setError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 102,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(),
                            102, "sdk init error"), false, adBean);
            adBean.setEvent("6", System.currentTimeMillis());
            LogUtils.error(getSdkName(), new ErrorInfo(102, "sdk init error"));
        } else {
            activity.runOnUiThread(() -> this.runBannerSafely(strategyModel, activity, container, posId, adBean, adEventListener));
        }
    }

    /**
     * Default splash hook: logs and records code 106 with isComplete true. It is public and not
     * final, so a subclass can override it. Its throws clause lets an override throw anything, and
     * runSplashSafely() catches what it throws.
     */
    public void onNoSplashAd(BaseStrategy strategyModel, Activity activity, ViewGroup container,
                             String posId, AdBean adBean, AdEventListener adEventListener) throws Throwable {
        LogUtils.error(getSdkName(), new ErrorInfo(106, getSdkName() + " no splash ad"));
        strategyModel.setError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(),
                adBean.getThirdAdsId(), 106,
                ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(),
                        106, " no splash ad"), true, adBean);
        adBean.setEvent("6", System.currentTimeMillis());
    }

    /**
     * Default interstitial hook, built like onNoSplashAd() with its own message.
     */
    public void onNoInterstitialAd(BaseStrategy strategyModel, Activity activity,
                                   ViewGroup container, String posId, AdBean adBean,
                                   AdEventListener adEventListener) throws Throwable {
        LogUtils.error(getSdkName(), new ErrorInfo(106, getSdkName() + " no interstitial ad"));
        strategyModel.setError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(),
                adBean.getThirdAdsId(), 106,
                ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(),
                        106, " no interstitial ad"), true, adBean);
        adBean.setEvent("6", System.currentTimeMillis());
    }

    /**
     * Default reward hook, built like onNoSplashAd() with its own message.
     */
    public void onNoRewardAd(BaseStrategy strategyModel, Activity activity, ViewGroup container,
                             String posId, AdBean adBean, AdEventListener adEventListener) throws Throwable {
        LogUtils.error(getSdkName(), new ErrorInfo(106, getSdkName() + " no reward ad"));
        strategyModel.setError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(),
                adBean.getThirdAdsId(), 106,
                ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(),
                        106, " no reward ad"), true, adBean);
        adBean.setEvent("6", System.currentTimeMillis());
    }

    /**
     * Default flow hook, built like onNoSplashAd() with its own message.
     */
    public void onNoFlowAd(BaseStrategy strategyModel, Activity activity,
                           ViewGroup container, String posId, AdBean adBean,
                           AdEventListener adEventListener) throws Throwable {
        LogUtils.error(getSdkName(), new ErrorInfo(106, getSdkName() + " no flow ad"));
        strategyModel.setError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(),
                adBean.getThirdAdsId(), 106,
                ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(),
                        106, " no flow ad"), true, adBean);
        adBean.setEvent("6", System.currentTimeMillis());
    }

    /**
     * Default banner hook. Unlike the other four it declares no exception, so an override cannot
     * throw checked exceptions, though runBannerSafely() still catches unchecked ones.
     */
    public void onNoBannerAd(BaseStrategy strategyModel, Activity activity, ViewGroup container, String posId, AdBean adBean, AdEventListener adEventListener) {
        LogUtils.error(getSdkName(), new ErrorInfo(106, getSdkName() + " no banner ad"));
        strategyModel.setError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(),
                adBean.getThirdAdsId(), 106,
                ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(),
                        106, " no banner ad"), true, adBean);
        adBean.setEvent("6", System.currentTimeMillis());
    }

    /**
     * Runs on the UI thread through runOnUiThread. Catching Throwable keeps a failing hook from
     * escaping onto that thread and turns the failure into code 102 with isComplete true.
     */
    private void runSplashSafely(BaseStrategy strategyModel, Activity activity, ViewGroup container,
                                 String posId, AdBean adBean, AdEventListener adEventListener) {
        try {
            this.onNoSplashAd(strategyModel, activity, container, posId, adBean, adEventListener);
        } catch (Throwable e) {
            strategyModel.setError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(),
                    adBean.getThirdAdsId(),
                    102,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(),
                            102, "ad execption [" + e.getMessage() + "]"),
                    true, adBean);
            adBean.setEvent("6", System.currentTimeMillis());
            LogUtils.error(getSdkName(), new ErrorInfo(102, "ad execption [" + e.getMessage() + "]"));
        }
    }

    /**
     * Same catch-all wrapper as runSplashSafely(), for the interstitial hook.
     */
    private void runInterstitialSafely(BaseStrategy strategyModel, Activity activity,
                                       ViewGroup container, String posId, AdBean adBean,
                                       AdEventListener adEventListener) {
        try {
            this.onNoInterstitialAd(strategyModel, activity, container, posId, adBean, adEventListener);
        } catch (Throwable e) {
            strategyModel.setError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 102,
                    ErrorFormatter.error(adBean.getChannelName(),
                            adBean.getChannelNumber(), 102, "ad execption [" + e.getMessage() + "]"), true, adBean);
            adBean.setEvent("6", System.currentTimeMillis());
            LogUtils.error(getSdkName(), new ErrorInfo(102, "ad execption [" + e.getMessage() + "]"));
        }
    }

    /**
     * Same catch-all wrapper as runSplashSafely(), for the reward hook.
     */
    private void runRewardSafely(BaseStrategy strategyModel, Activity activity, ViewGroup container,
                                 String posId, AdBean adBean, AdEventListener adEventListener) {
        try {
            this.onNoRewardAd(strategyModel, activity, container, posId, adBean, adEventListener);
        } catch (Throwable e) {
            strategyModel.setError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 102, ErrorFormatter.error(adBean.getChannelName(),
                            adBean.getChannelNumber(),
                            102, "ad execption [" + e.getMessage() + "]"), true, adBean);
            adBean.setEvent("6", System.currentTimeMillis());
            LogUtils.error(getSdkName(), new ErrorInfo(102, "ad execption [" + e.getMessage() + "]"));
        }
    }

    /**
     * Same catch-all wrapper as runSplashSafely(), for the flow hook.
     */
    private void runFlowSafely(BaseStrategy strategyModel, Activity activity,
                               ViewGroup container, String posId, AdBean adBean,
                               AdEventListener adEventListener) {
        try {
            this.onNoFlowAd(strategyModel, activity, container, posId, adBean, adEventListener);
        } catch (Throwable e) {
            strategyModel.setError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 102,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(),
                            102, "ad execption [" + e.getMessage() + "]"), true, adBean);
            adBean.setEvent("6", System.currentTimeMillis());
            LogUtils.error(getSdkName(), new ErrorInfo(102, "ad execption [" + e.getMessage() + "]"));

        }
    }

    /**
     * Same catch-all wrapper as runSplashSafely(), for the banner hook.
     */
    private void runBannerSafely(BaseStrategy strategyModel, Activity activity, ViewGroup container, String posId, AdBean adBean, AdEventListener adEventListener) {
        try {
            this.onNoBannerAd(strategyModel, activity, container, posId, adBean, adEventListener);
        } catch (Throwable e) {
            strategyModel.setError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 102,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(),
                            102, "ad execption [" + e.getMessage() + "]"), true, adBean);
            adBean.setEvent("6", System.currentTimeMillis());
            LogUtils.error(getSdkName(), new ErrorInfo(102, "ad execption [" + e.getMessage() + "]"));

        }
    }

    /**
     * Polls the flag every 10 ms until it turns true or more than 2000 ms have passed. If init()
     * never finishes, the loop runs about 200 sleeps and returns with the flag still false, and
     * the caller then reports 102. Because the method is synchronized, concurrent callers wait in
     * turn, and each starts its own two-second window once it holds the lock.
     */
    private synchronized void waitForInit() {

        if (!initialized) {
            // Both timestamps start equal, so the loop runs at least once whenever the flag is
            // false here.
            long startTime = System.currentTimeMillis();
            long endTime = System.currentTimeMillis();
            while (!initialized && (endTime - startTime <= 2 * 1000)) {//初始化时间过长的话，超出时间不会等待
                try {
                    Thread.sleep(10);
                    endTime = System.currentTimeMillis();
                } catch (InterruptedException e) {
                    // Thread.sleep() clears the interrupt status when it throws, so setting it
                    // again lets callers still see the interruption. The method then returns at
                    // once.
                    Thread.currentThread().interrupt();
                    return;
                }

            }
        }

    }
}
