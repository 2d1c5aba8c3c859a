/*
 * Connects one ad channel to the SdkAdapter contract. init loads the channel's entry class by
 * reflection on the UI thread and sets a volatile initialized flag when that succeeds. Each ad
 * request (flow, interstitial, reward, splash) first blocks in awaitInit until the flag is set or
 * about two seconds pass. If the flag is still false, the request is reported to the strategy as
 * error 102 and logged. Otherwise a channel-specific loader is built, given the strategy model and
 * run with init().exec(). init must therefore run before any ad method, and requests keep failing
 * with 102 until an init call succeeds.
 */
package com.fn.sdk.sdk.model.f27;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.library.AdEventListener;
import com.fn.sdk.library.AdPresenter;
import com.fn.sdk.library.BannerAdListener3;
import com.fn.sdk.library.ChannelConfig3;
import com.fn.sdk.library.ErrorFormatter;
import com.fn.sdk.library.FeedAdLoader;
import com.fn.sdk.library.FlowAdListener;
import com.fn.sdk.library.InterstitialAdLoader3;
import com.fn.sdk.library.ErrorInfo;
import com.fn.sdk.library.NativeAdListener;
import com.fn.sdk.library.RewardAdListener;
import com.fn.sdk.library.RewardAdLoader3;
import com.fn.sdk.library.SdkAdapter;
import com.fn.sdk.library.SplashAdWrapper;
import com.fn.sdk.library.BaseStrategy;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;

public class F27 extends SdkAdapter<F27> implements AdPresenter {
    /**
     * Volatile because init's runnable writes it on the UI thread while awaitInit polls it from
     * the requesting thread.
     */
    private volatile boolean initialized = false;

    /**
     * The four getters read static values from ChannelConfig3; each ad path passes them to its
     * loader as the channel's identity and puts them in log messages.
     */
    @Override
    public String getChannel() {
        return ChannelConfig3.getChannelNumber();
    }

    @Override
    public String getPackageName() {
        return ChannelConfig3.getPackageName();
    }

    @Override
    public String getSdkName() {
        return ChannelConfig3.getChannelName();
    }

    @Override
    public String getVersion() {
        return ChannelConfig3.getPackageVersion();
    }

    @Override
    public void fLowAd(final BaseStrategy strategyModel, final Activity activity, final ViewGroup container,
                       final String positionName, final AdBean
                               node, final AdEventListener listener) {

        // Blocks the calling thread for up to about two seconds if init's reflective call has not
        // finished yet.
        awaitInit();
        if (!initialized) {
            // On timeout the request is dropped: code 102 goes to the strategy with flag false,
            // and the listener is never called from here.
            strategyModel.setError(node.getChannelNumber(), positionName, node.getThirdAppId(), node.getThirdAdsId(), 102,
                    ErrorFormatter.error(node.getChannelName(), node.getChannelNumber(), 102, "sdk init error"), false, node);
            LogUtils.error(getSdkName(), new ErrorInfo(102, String.format("sdk init error [%s]", getChannel())));
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A listener of any other AdEventListener type throws ClassCastException here,
                    // on the UI thread; null is passed through as null.
                    FlowAdListener flowAdListener = listener != null ? (FlowAdListener) listener : null;
                    // Unlike the other loaders, the feed loader also receives the strategy's
                    // parameter count.
                    FeedAdLoader feedAdCenter = new FeedAdLoader(activity, getSdkName(), getChannel(), getPackageName(),
                            positionName, node, strategyModel.getStrategyParam().getParamCount(), flowAdListener);
                    // The strategy model is set before init().exec() so the loader can report its
                    // results to the strategy.
                    feedAdCenter.setStrategyModel(strategyModel);
                    feedAdCenter.init().exec();
                }
            });
        }
    }

    @Override
    public void interstitialAd(final BaseStrategy strategyModel, final Activity activity, final ViewGroup
            container, final String
                                       positionName, final AdBean node, final AdEventListener listener) {
        awaitInit();
        if (!initialized) {
            strategyModel.setError(node.getChannelNumber(), positionName, node.getThirdAppId(), node.getThirdAdsId(), 102,
                    ErrorFormatter.error(node.getChannelName(), node.getChannelNumber(), 102, "sdk init error"), false, node);
            // Unlike the other ad paths, this log message leaves out the channel number.
            LogUtils.error(getSdkName(), new ErrorInfo(102, "sdk init error"));
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NativeAdListener nativeAdListener = listener != null ? (NativeAdListener) listener : null;
                    InterstitialAdLoader3 interstitialAdCenter = new InterstitialAdLoader3(activity, getSdkName(), getChannel(), getPackageName(), positionName, node, nativeAdListener);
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
                    RewardAdListener rewardAdListener = listener != null ? (RewardAdListener) listener : null;
                    RewardAdLoader3 rewardAdCenter = new RewardAdLoader3(activity, getSdkName(), getChannel(),
                            getPackageName(), positionName, node, rewardAdListener);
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
        // The cast runs on the caller's thread before the init check, so a listener of the wrong
        // type fails even when init timed out.
        final BannerAdListener3 bannerAdListener = listener != null ? (BannerAdListener3) listener : null;
        if (!initialized) {
            // Splash passes true here where the other ad paths pass false.
            strategyModel.setError(node.getChannelNumber(), positionName, node.getThirdAppId(), node.getThirdAdsId(), 102,
                    ErrorFormatter.error(node.getChannelName(), node.getChannelNumber(), 102, "sdk init error"), true, node);
            LogUtils.error(getSdkName(), new ErrorInfo(102, String.format("sdk init error [%s]", getChannel())));

        } else {
            // Unlike the other ad paths, the splash loader is built and run directly on the
            // caller's thread, and it is the only one that receives the container.
            SplashAdWrapper splashAdCenter = new SplashAdWrapper(activity, getSdkName(), getChannel(), getPackageName(), container, positionName, node, bannerAdListener);
            splashAdCenter.setStrategyModel(strategyModel);
            splashAdCenter.init().exec();
        }
    }

    // Waits up to two seconds for the asynchronous SDK init to finish.
    private synchronized void awaitInit() {
        // startTime and endTime start out equal, so the loop runs at least once and sleeps in 10
        // ms steps until the elapsed time passes 2000 ms (about 200 sleeps). Because the method is
        // synchronized, concurrent callers wait one after another, and a later caller may wait its
        // own two seconds. The wait can only end early if init's runnable gets to run on the UI
        // thread meanwhile.
        if (!initialized) {
            long startTime = System.currentTimeMillis();
            long endTime = System.currentTimeMillis();
            while (!initialized && (endTime - startTime <= 2000)) {
                try {
                    Thread.sleep(10);
                    endTime = System.currentTimeMillis();
                } catch (InterruptedException e) {
                    // Restores the interrupt status and returns at once with the flag possibly
                    // still false, so the caller then reports 102.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    @Override
    public F27 init(final BaseStrategy strategyModel, final Activity activity, final String positionName,
                    final AdBean node) {

        // TextUtils.isEmpty is true for both null and "", so a missing app id gives code 106 with
        // flag true, and no reflective call is made.
        if (TextUtils.isEmpty(node.getThirdAppId())) {
            LogUtils.error(getSdkName(), new ErrorInfo(106, getSdkName() + " appId empty error"));
            strategyModel.setError(node.getChannelNumber(), positionName, node.getThirdAppId(), node.getThirdAdsId(), 106,
                    ErrorFormatter.error(node.getChannelName(), node.getChannelNumber(), 106, "appId empty error"), true, node);
            initialized = false;
        } else {
            // runOnUiThread runs the block at once when already on the UI thread and otherwise
            // posts it, so in the posted case init returns before the flag is set.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The class name joins the channel's package and ads name with a dot.
                        String className = String.format("%s.%s", ChannelConfig3.getPackageName(), ChannelConfig3.getAdsName());
                        // A static method is called with a null receiver; the activity is passed
                        // as the Context argument.
                        getStaticMethod(className, "initNovel", Context.class, String.class)
                                .invoke(null, activity, node.getThirdAppId());
                        // The channel version is recorded on the node only after the call returns
                        // normally.
                        node.setChannelVersion(ChannelConfig3.getPackageVersion());
                        initialized = true;
                    } catch (ClassNotFoundException e) {
                        // Each reflective failure reports code 106 with flag false but its own
                        // message prefix, and resets the flag so awaitInit times out for later
                        // requests.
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
        // Returns this whatever the outcome, so success can only be seen through the flag.
        return this;
    }

}
