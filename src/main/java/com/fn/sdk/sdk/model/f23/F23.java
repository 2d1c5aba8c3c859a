/*
 * Adapts another ad channel to the SdkAdapter/AdLoader4 contract for full-screen video, flow,
 * interstitial and reward ads. init validates the app id, then on the UI thread fetches a manager
 * instance by reflection. It calls that instance's initialize with the secret key, app id and
 * initListener, whose success callback sets the shared ready flag. Each ad method first calls
 * waitForInit, which polls the flag for about two seconds, then records error 102 if still not
 * ready. If the flag is set, it builds the matching loader on the UI thread instead.
 */
package com.fn.sdk.sdk.model.f23;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.library.SdkAdapter;
import com.fn.sdk.library.AdEventListener;
import com.fn.sdk.library.FlowAdListener;
import com.fn.sdk.library.RewardVideoAdListener;
import com.fn.sdk.library.NativeAdListener;
import com.fn.sdk.library.RewardAdListener;
import com.fn.sdk.library.ChannelConfig;
import com.fn.sdk.library.AdLoader4;
import com.fn.sdk.library.MBridgeNativeAdapter;
import com.fn.sdk.library.MBridgeInterstitialVideoAdapter;
import com.fn.sdk.library.InterstitialVideoAdapter;
import com.fn.sdk.library.RewardVideoAdapter;
import com.fn.sdk.library.BaseStrategy;
import com.fn.sdk.library.ErrorInfo;
import com.fn.sdk.library.ErrorFormatter;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class F23 extends SdkAdapter<F23> implements AdLoader4 {

    /**
     * Set true only by initListener's success callback and set false on init failures; ad methods
     * read it after waitForInit returns.
     */
    private volatile boolean ready = false;

    @Override
    public void fullScreenVideoAd(BaseStrategy strategyModel, final Activity activity, ViewGroup container, final String unitId,
                                  final AdBean adBean, final AdEventListener adListener
    ) {
        // Blocks the calling thread for up to about two seconds; the flag is checked again right
        // after because the wait returns silently on timeout or interrupt.
        waitForInit();

        if (!ready) {
            // Error 102 with the last setError flag false; fLowAd passes true at the same point.
            strategyModel.setError(adBean.getChannelNumber(), unitId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 102, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 102, "sdk init error"), false, adBean);

            LogUtils.error(getSdkName(), new ErrorInfo(102, "sdk init error"));
            return;
        }

        // Loader construction and execution are posted to the UI thread, so this method returns
        // before the ad loads.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The listener must be a RewardVideoAdListener for full-screen video, or the cast
                // throws when the runnable runs on the UI thread.
                RewardVideoAdListener lis;
                if (adListener != null)
                    lis = (RewardVideoAdListener) adListener;
                else
                    lis = null;

                MBridgeInterstitialVideoAdapter loader = new MBridgeInterstitialVideoAdapter(activity, getSdkName(), getChannel(), getPackageName(), unitId, adBean, lis);
                loader.setStrategyModel(strategyModel);
                loader.init().exec();

            }
        });
    }


    @Override
    public void fLowAd(BaseStrategy strategyModel, final Activity activity, ViewGroup container, final String unitId,
                       final AdBean adBean, final AdEventListener adListener) {

        waitForInit();

        if (!ready) {
            strategyModel.setError(adBean.getChannelNumber(), unitId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 102, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 102, "sdk init error"), true, adBean);

            LogUtils.error(getSdkName(), new ErrorInfo(102, String.format("sdk init error [%s]", getChannel())));
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FlowAdListener lis;
                if (adListener != null)
                    lis = (FlowAdListener) adListener;
                else
                    lis = null;
                // The flow loader also takes the ad count from the strategy parameters, so
                // getStrategyParam must return a value here.
                MBridgeNativeAdapter loader = new MBridgeNativeAdapter(activity, getSdkName(), getChannel(), getPackageName(), unitId, adBean, strategyModel.getStrategyParam().getParamCount(), lis);
                loader.setStrategyModel(strategyModel);
                loader.init().exec();

            }
        });
    }


    /**
     * Channel identity values come from ChannelConfig; init builds its reflective class name from
     * getBuilderName rather than getPackageName.
     */
    @Override
    public String getChannel() {
        return ChannelConfig.getChannelNumber();
    }

    @Override
    public String getPackageName() {
        return ChannelConfig.getPackageName();
    }

    @Override
    public String getSdkName() {
        return ChannelConfig.getChannelName();
    }

    @Override
    public String getVersion() {
        return ChannelConfig.getPackageVersion();
    }


    @Override
    public void interstitialAd(BaseStrategy strategyModel, final Activity activity, ViewGroup container, final String unitId,
                               final AdBean adBean, final AdEventListener adListener) {
        // Interstitial ads use a NativeAdListener and InterstitialVideoAdapter after the same wait
        // and error 102 check.
        waitForInit();

        if (!ready) {
            strategyModel.setError(adBean.getChannelNumber(), unitId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 102, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 102, "sdk init error"), false, adBean);

            LogUtils.error(getSdkName(), new ErrorInfo(102, "sdk init error"));
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NativeAdListener lis;
                if (adListener != null)
                    lis = (NativeAdListener) adListener;
                else
                    lis = null;
                InterstitialVideoAdapter loader = new InterstitialVideoAdapter(activity, getSdkName(), getChannel(), getPackageName(), unitId, adBean, lis);
                loader.setStrategyModel(strategyModel);
                loader.init().exec();

            }
        });
    }

    @Override
    public void rewardAd(BaseStrategy strategyModel, final Activity activity, ViewGroup container, final String unitId,
                         final AdBean adBean, final AdEventListener adListener) {
        // Reward ads cast the listener to RewardAdListener, not the RewardVideoAdListener used for
        // full-screen video.
        waitForInit();

        if (!ready) {
            strategyModel.setError(adBean.getChannelNumber(), unitId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 102, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 102, "sdk init error"), false, adBean);

            LogUtils.error(getSdkName(), new ErrorInfo(102, String.format("sdk init error [%s]", getChannel())));
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RewardAdListener lis;
                if (adListener != null)
                    lis = (RewardAdListener) adListener;
                else
                    lis = null;
                RewardVideoAdapter loader = new RewardVideoAdapter(activity, getSdkName(), getChannel(), getPackageName(), unitId, adBean, lis);
                loader.setStrategyModel(strategyModel);
                loader.init().exec();

            }
        });
    }


    // waits up to 2 seconds for the SDK initialization callback
    private synchronized void waitForInit() {
        // Returns at once when already ready; because the method is synchronized, concurrent ad
        // requests wait one after another, each for up to the limit.
        if (!ready) {
            long currentTime = System.currentTimeMillis();
            long nex = System.currentTimeMillis();
            while (!ready) {
                // The timeout returns silently; callers learn of it only by reading the flag
                // again.
                if (nex - currentTime > 2000) {
                    return;
                }
                nex = System.currentTimeMillis();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // Restores the interrupt status and stops waiting; the caller then sees the
                    // flag still false and reports error 102.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    @Override
    public F23 init(final BaseStrategy strategyModel, final Activity activity, final String unitId, final AdBean adBean) {
        // A null or empty app id fails fast with error 106, recorded with the last setError flag
        // true, and no initialization is attempted.
        if (TextUtils.isEmpty(adBean.getThirdAppId())) {
            LogUtils.error(getSdkName(), new ErrorInfo(106, getSdkName() + " appId empty error"));


            strategyModel.setError(adBean.getChannelNumber(), unitId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "appId empty error"), true, adBean);

            ready = false;
            return this;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The class name joins the builder name and "MBridgeSDKManager"; the result of
                    // the no-argument getInstance becomes the receiver of initialize.
                    String className = String.format("%s.%s", ChannelConfig.getBuilderName(), "MBridgeSDKManager");
                    Method instanceMethod = getStaticMethod(className, "getInstance");
                    Object obj = instanceMethod.invoke(null);

                    // Arguments are passed in order: application, secret key, app id, false, a
                    // null map and the listener.
                    Method method = getStaticMethod(className, "initialize", Application.class, String.class, String.class, boolean.class, Map.class, MBridgeSDKManager.c.class);
                    method.invoke(obj, activity.getApplication(), adBean.getSecretKey(), adBean.getThirdAppId(), false, null, initListener);
                    // Reached only if both reflective calls return without throwing; readiness
                    // still waits for the listener.
                    adBean.setChannelVersion(ChannelConfig.getPackageVersion());

                } catch (ClassNotFoundException e) {


                    // The three failure branches record error 106 with different message prefixes,
                    // log it, and clear the flag through updateReady.
                    strategyModel.setError(adBean.getChannelNumber(), unitId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false, adBean);

                    LogUtils.error(getSdkName(), new ErrorInfo(106, "No channel package at present " + e.getMessage()));
                    updateReady(F23.this, false);
                } catch (NoSuchMethodException e) {


                    strategyModel.setError(adBean.getChannelNumber(), unitId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false, adBean);

                    LogUtils.error(getSdkName(), new ErrorInfo(106, "Channel interface error " + e.getMessage()));
                    updateReady(F23.this, false);
                } catch (IllegalAccessException | InvocationTargetException e) {


                    strategyModel.setError(adBean.getChannelNumber(), unitId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "uno error " + e.getMessage()), false, adBean);

                    LogUtils.error(getSdkName(), new ErrorInfo(106, "uno error " + e.getMessage()));
                    updateReady(F23.this, false);
                }
            }

        });


        // Returns before the UI-thread initialization has run.
        return this;
    }

    /**
     * Listener passed to the channel's initialize; success sets the flag true, while failure only
     * logs error 102 and leaves the flag as it was, so pending ad requests run to the wait limit.
     */
    public MBridgeSDKManager.c initListener = new MBridgeSDKManager.c() {
        @Override
        public void onInitializeSuccess(String appId,String apiKey) {
            updateReady(F23.this, true);
        }

        @Override
        public void onInitializeFailure(String msg) {
            LogUtils.error(getSdkName(), new ErrorInfo(102, String.format("min sdk init error [%s]", msg)));

        }
    };

    /**
     * Writes the field directly, without synchronization, and returns the value written.
     */
    public static boolean updateReady(F23 adapter, boolean ready) {

        adapter.ready = ready;
        return ready;
    }
}
