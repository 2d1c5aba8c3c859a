/*
 * Connects a second ad channel to the SdkAdapter contract, with its identity values read from
 * OctopusGroupChannel. init calls the channel's static init(Context, String) by reflection on the
 * UI thread and sets a volatile flag on success. The interstitial, reward and splash requests wait
 * in awaitInit for that flag for up to about two seconds. They report error 102 if it stays false,
 * and otherwise build the matching loader, set the strategy model on it and call init().exec(). No
 * flow-ad method is defined here.
 */
package com.fn.sdk.sdk.model.f29;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.library.AdEventListener;
import com.fn.sdk.library.BannerAdListener3;
import com.fn.sdk.library.ChannelAdLoader;
import com.fn.sdk.library.ErrorFormatter;
import com.fn.sdk.library.ErrorInfo;
import com.fn.sdk.library.NativeAdListener;
import com.fn.sdk.library.OctopusGroupChannel;
import com.fn.sdk.library.OctopusInterstitialAd;
import com.fn.sdk.library.OctopusRewardedVideoAd;
import com.fn.sdk.library.OctopusSplashAdChannel;
import com.fn.sdk.library.RewardAdListener;
import com.fn.sdk.library.SdkAdapter;
import com.fn.sdk.library.BaseStrategy;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;

public class F29 extends SdkAdapter<F29> implements ChannelAdLoader {
    /**
     * Written by init's UI-thread runnable and polled by awaitInit from the requesting thread, so
     * it is volatile for visibility.
     */
    private volatile boolean initialized = false;

    @Override
    public String getChannel() {
        return OctopusGroupChannel.getChannelNumber();
    }

    @Override
    public String getPackageName() {
        return OctopusGroupChannel.getPackageName();
    }

    @Override
    public String getSdkName() {
        return OctopusGroupChannel.getChannelName();
    }

    @Override
    public String getVersion() {
        return OctopusGroupChannel.getPackageVersion();
    }

    @Override
    public void interstitialAd(final BaseStrategy strategyModel, final Activity activity, final ViewGroup
            container, final String
                                       positionName, final AdBean node, final AdEventListener listener) {
        // Waits for the reflective init before a loader is built; after about two seconds it gives
        // up and the check below fails.
        awaitInit();
        if (!initialized) {
            // The request ends here with code 102 and flag false; the listener is not notified.
            strategyModel.setError(node.getChannelNumber(), positionName, node.getThirdAppId(), node.getThirdAdsId(), 102,
                    ErrorFormatter.error(node.getChannelName(), node.getChannelNumber(), 102, "sdk init error"), false, node);
            LogUtils.error(getSdkName(), new ErrorInfo(102, "sdk init error"));
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A listener of another AdEventListener type throws ClassCastException on the
                    // UI thread.
                    NativeAdListener nativeAdListener = listener != null ? (NativeAdListener) listener : null;
                    OctopusInterstitialAd interstitialAdCenter = new OctopusInterstitialAd(activity, getSdkName(), getChannel(), getPackageName(), positionName, node, nativeAdListener);
                    // The strategy model must be set before init().exec() runs the load.
                    interstitialAdCenter.setStrategyModel(strategyModel);
                    interstitialAdCenter.init().exec();
                }
            });
        }
    }

    @Override
    public void rewardAd(final BaseStrategy strategyModel, final Activity activity, final ViewGroup container,
                         final String positionName, final AdBean node, final AdEventListener listener) {
        awaitInit();
        if (!initialized) {
            strategyModel.setError(node.getChannelNumber(), positionName, node.getThirdAppId(), node.getThirdAdsId(), 102,
                    ErrorFormatter.error(node.getChannelName(), node.getChannelNumber(), 102, "sdk init error"), false, node);
            LogUtils.error(getSdkName(), new ErrorInfo(102, String.format("sdk init error [%s]", getChannel())));
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null listener stays null; a listener of another type fails the cast inside
                    // this runnable.
                    RewardAdListener rewardAdListener = listener != null ? (RewardAdListener) listener : null;
                    OctopusRewardedVideoAd rewardAdCenter = new OctopusRewardedVideoAd(activity, getSdkName(), getChannel(), getPackageName(),
                            positionName, node, rewardAdListener);
                    rewardAdCenter.setStrategyModel(strategyModel);
                    rewardAdCenter.init().exec();
                }
            });
        }
    }

    @Override
    public void splashAd(final BaseStrategy strategyModel, final Activity activity, final ViewGroup container,
                         final String positionName, final AdBean node, AdEventListener listener) {
        awaitInit();
        // Cast before checking the flag, on the caller's thread.
        final BannerAdListener3 bannerAdListener = listener != null ? (BannerAdListener3) listener : null;
        if (!initialized) {
            // Splash errors pass true where interstitial and reward pass false.
            strategyModel.setError(node.getChannelNumber(), positionName, node.getThirdAppId(), node.getThirdAdsId(), 102,
                    ErrorFormatter.error(node.getChannelName(), node.getChannelNumber(), 102, "sdk init error"), true, node);
            LogUtils.error(getSdkName(), new ErrorInfo(102, String.format("sdk init error [%s]", getChannel())));

        } else {
            // Built and run directly on the calling thread instead of being posted, and it is the
            // only loader given the container.
            OctopusSplashAdChannel splashAdCenter = new OctopusSplashAdChannel(activity, getSdkName(), getChannel(), getPackageName(), container, positionName, node, bannerAdListener);
            splashAdCenter.setStrategyModel(strategyModel);
            splashAdCenter.init().exec();
        }
    }

    // Waits up to two seconds for the asynchronous SDK init to finish.
    private synchronized void awaitInit() {
        // Sleeps 10 ms per pass until the flag is set or more than 2000 ms have passed since
        // entry. The method is synchronized, so a second caller waits only after the first returns
        // and may wait two more seconds. The UI thread must stay free during the wait for init's
        // posted runnable to set the flag.
        if (!initialized) {
            long startTime = System.currentTimeMillis();
            long endTime = System.currentTimeMillis();
            while (!initialized && (endTime - startTime <= 2000)) {
                try {
                    Thread.sleep(10);
                    endTime = System.currentTimeMillis();
                } catch (InterruptedException e) {
                    // The interrupt flag is restored, and the early return leaves the caller to
                    // report 102.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    @Override
    public F29 init(final BaseStrategy strategyModel, final Activity activity, final String positionName,
                    final AdBean node) {
        // Null and empty app ids both count as empty: code 106 with flag true, and the channel is
        // never loaded.
        if (TextUtils.isEmpty(node.getThirdAppId())) {
            LogUtils.error(getSdkName(), new ErrorInfo(106, getSdkName() + " appId empty error"));
            strategyModel.setError(node.getChannelNumber(), positionName, node.getThirdAppId(), node.getThirdAdsId(), 106,
                    ErrorFormatter.error(node.getChannelName(), node.getChannelNumber(), 106, "appId empty error"), true, node);
            initialized = false;
        } else {
            // Runs immediately on the UI thread or is queued there, so when queued, init returns
            // before initialization completes.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String className = String.format("%s.%s", OctopusGroupChannel.getPackageName(), OctopusGroupChannel.getAdsName());
                        // The static method named init is invoked with a null receiver, the
                        // activity as Context and the app id.
                        getStaticMethod(className, "init", Context.class, String.class).invoke(null, activity, node.getThirdAppId());
                        // The version is set on the node only when the invoke did not throw.
                        node.setChannelVersion(OctopusGroupChannel.getPackageVersion());
                        initialized = true;
                    } catch (ClassNotFoundException e) {
                        // Each failure type is reported as 106 with flag false and a distinct
                        // message prefix, and the flag stays false.
                        strategyModel.setError(node.getChannelNumber(), positionName, node.getThirdAppId(),
                                node.getThirdAdsId(), 106, ErrorFormatter.error(node.getChannelName(),
                                        node.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false, node);
                        LogUtils.error(getSdkName(), new ErrorInfo(106, "No channel package at present " + e.getMessage()));
                        initialized = false;
                    } catch (NoSuchMethodException e) {
                        strategyModel.setError(node.getChannelNumber(), positionName, node.getThirdAppId(),
                                node.getThirdAdsId(), 106, ErrorFormatter.error(node.getChannelName(),
                                        node.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false, node);
                        LogUtils.error(getSdkName(), new ErrorInfo(106, "Channel interface error " + e.getMessage()));
                        initialized = false;
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        strategyModel.setError(node.getChannelNumber(), positionName, node.getThirdAppId(),
                                node.getThirdAdsId(), 106, ErrorFormatter.error(node.getChannelName(),
                                        node.getChannelNumber(), 106, "uno error " + e.getMessage()), false, node);
                        LogUtils.error(getSdkName(), new ErrorInfo(106, "uno error " + e.getMessage()));
                        initialized = false;
                    }
                }
            });
        }
        // Returns this for chaining even when initialization failed or is still pending.
        return this;
    }
}
