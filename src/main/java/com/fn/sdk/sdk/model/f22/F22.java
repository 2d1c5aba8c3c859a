/*
 * Adapts one ad channel to the SdkAdapter/AdLoader3 contract for splash, interstitial and reward
 * ads. init checks the third-party app id, then on the UI thread finds a static init method by
 * reflection and hands it a callback that sets the shared volatile ready flag. Each ad method
 * polls that flag for about two seconds and records error 102 on the strategy if it never turns
 * true. Otherwise it casts the listener to the loader's listener type and runs the loader. init
 * must be called before the ad methods, or they spend the full wait and fail.
 */
package com.fn.sdk.sdk.model.f22;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.library.SdkAdapter;
import com.fn.sdk.library.AdEventListener;
import com.fn.sdk.library.NativeAdListener;
import com.fn.sdk.library.RewardAdListener;
import com.fn.sdk.library.BannerAdListener3;
import com.fn.sdk.library.ChannelInfo4;
import com.fn.sdk.library.AdLoader3;
import com.fn.sdk.library.DialogAdLoader;
import com.fn.sdk.library.RewardAdLoader2;
import com.fn.sdk.library.SplashAdLoader2;
import com.fn.sdk.library.BaseStrategy;
import com.fn.sdk.library.ErrorInfo;
import com.fn.sdk.library.ErrorFormatter;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import pro.dxys.ad.AdSdk;

public class F22 extends SdkAdapter<F22> implements AdLoader3 {

    /**
     * Shared between the UI-thread init callback and whichever thread calls the ad methods; it
     * starts false, so ad requests wait until init succeeds or the wait runs out.
     */
    private volatile boolean ready = false;

    /**
     * Static entry that the anonymous init listener uses to set the flag through the synchronized
     * setter.
     */
    public static void updateReady(F22 adapter, boolean ready) {
        adapter.setReady(ready);
    }

    /**
     * All three wait loops read the clock through this method.
     */
    public long getTimeMillis() {
        return System.currentTimeMillis();
    }

    @Override
    public void splashAd(BaseStrategy strategyModel, final Activity activity, ViewGroup container, final String unitId,
                         final AdBean adBean, AdEventListener listener) {
        // wait up to 2 seconds for the SDK to become ready
        long currentTime = getTimeMillis();
        // Both readings start equal, so the first pass never times out. Once more than 2000 ms
        // pass with the flag still false, the method records error 102 on the strategy and returns.
        // At 10 ms per sleep that is roughly 200 checks.
        long nex = getTimeMillis();
        while (!isReady()) {
            if (nex - currentTime > 2000) {
                reportInitTimeout(strategyModel, unitId, adBean);
                return;
            }
            nex = getTimeMillis();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt status so callers can still see it, then treats the
                // interruption like a timeout and reports error 102.
                Thread.currentThread().interrupt();
                reportInitTimeout(strategyModel, unitId, adBean);
                return;
            }
        }

        // The caller's listener must be a BannerAdListener3 here, or the cast throws
        // ClassCastException; a null listener passes through as null.
        BannerAdListener3 lis;
        if (listener != null)
            lis = (BannerAdListener3) listener;
        else
            lis = null;

        SplashAdLoader2 loader = new SplashAdLoader2(activity, getSdkName(), getChannel(), getPackageName(), container, unitId, adBean, lis);
        loader.setStrategyModel(strategyModel);
        loader.init().exec();
        setReady(true);
    }

    @Override
    public void interstitialAd(BaseStrategy strategyModel, final Activity activity, ViewGroup container, final String unitId,
                               final AdBean adBean, AdEventListener listener) {
        // Same bounded wait as splashAd: about 2000 ms of 10 ms sleeps before error 102 is
        // recorded.
        long currentTime = getTimeMillis();
        long nex = getTimeMillis();
        while (!isReady()) {
            if (nex - currentTime > 2000) {
                reportInitTimeout(strategyModel, unitId, adBean);
                return;
            }
            nex = getTimeMillis();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                reportInitTimeout(strategyModel, unitId, adBean);
                return;
            }
        }

        // Interstitial ads here take a NativeAdListener; any other listener type makes the cast
        // fail.
        NativeAdListener lis;
        if (listener != null)
            lis = (NativeAdListener) listener;
        else
            lis = null;

        // Unlike the splash loader, the dialog loader gets no container.
        DialogAdLoader loader = new DialogAdLoader(activity, getSdkName(), getChannel(), getPackageName(), unitId, adBean, lis);
        loader.setStrategyModel(strategyModel);
        loader.init().exec();
        setReady(true);
    }


    /**
     * Reward counterpart of splashAd: the same wait, then RewardAdLoader2 with a RewardAdListener.
     */
    @Override
    public void rewardAd(BaseStrategy strategyModel, final Activity activity, ViewGroup container, final String unitId,
                         final AdBean adBean, AdEventListener listener) {
        long currentTime = getTimeMillis();
        long nex = getTimeMillis();
        while (!isReady()) {
            if (nex - currentTime > 2000) {
                reportInitTimeout(strategyModel, unitId, adBean);
                return;
            }
            nex = getTimeMillis();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                reportInitTimeout(strategyModel, unitId, adBean);
                return;
            }
        }

        RewardAdListener lis;
        if (listener != null)
            lis = (RewardAdListener) listener;
        else
            lis = null;

        RewardAdLoader2 loader = new RewardAdLoader2(activity, getSdkName(), getChannel(), getPackageName(), unitId, adBean, lis);
        loader.setStrategyModel(strategyModel);
        loader.init().exec();
        setReady(true);
    }


    /**
     * Channel identity values come from ChannelInfo4; getPackageName also forms the class name
     * that init loads by reflection.
     */
    @Override
    public String getChannel() {
        return ChannelInfo4.getChannelNumber();
    }

    @Override
    public String getPackageName() {
        return ChannelInfo4.getPackageName();
    }

    @Override
    public String getSdkName() {
        return ChannelInfo4.getChannelName();
    }

    @Override
    public String getVersion() {
        return ChannelInfo4.getPackageVersion();
    }


    /**
     * Both accessors synchronize on this adapter on top of the volatile field.
     */
    private synchronized void setReady(boolean ready) {
        this.ready = ready;
    }

    private synchronized boolean isReady() {
        return this.ready;
    }

    /**
     * Records the not-ready failure as error 102 with the last setError flag false, and logs it
     * tagged with the channel number.
     */
    private void reportInitTimeout(BaseStrategy strategyModel, String unitId, AdBean adBean) {
        strategyModel.setError(adBean.getChannelNumber(), unitId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 102, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 102, "sdk init error"), false, adBean);
        LogUtils.error(getSdkName(), new ErrorInfo(102, String.format("sdk init error [%s]", getChannel())));
    }


    @Override
    public F22 init(final BaseStrategy strategyModel, final Activity activity, final String unitId, final AdBean adBean) {

        // A null or empty app id stops init before any reflection: error 106 is recorded with the
        // last setError flag true, and the adapter stays not ready.
        if (TextUtils.isEmpty(adBean.getThirdAppId())) {
            LogUtils.error(getSdkName(), new ErrorInfo(106, getSdkName() + " appId empty error"));
            strategyModel.setError(adBean.getChannelNumber(), unitId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "appId empty error"), true, adBean);

            ready = false;
            return this;
        }

        // The channel SDK is initialized on the UI thread, so init returns before it finishes and
        // readiness arrives later through the listener.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    // The class name is the channel package plus ".AdSdk"; loading it by name
                    // throws ClassNotFoundException when that class is not in the app.
                    String className = String.format("%s.%s", getPackageName(), "AdSdk");
                    Method method = getStaticMethod(className, "init", Application.class, String.class, AdSdk.OnAdSdkInitListener.class);
                    // The static method is invoked with a null receiver; the callback alone
                    // decides the flag, with onSuccess setting it true and onFailed setting it
                    // false.
                    method.invoke(null, activity.getApplication(), adBean.getThirdAppId(), new AdSdk.OnAdSdkInitListener() {
                        @Override
                        public void onFailed() {
                            updateReady(F22.this, false);
                            Log.e("xxxx", "onFailed: ");
                        }

                        @Override
                        public void onSuccess() {
                            updateReady(F22.this, true);
                            Log.e("xxxx", "onSuccess: ");
                        }
                    });

                    // Runs only after invoke returns without throwing.
                    adBean.setChannelVersion(ChannelInfo4.getPackageVersion());

                } catch (ClassNotFoundException e) {
                    // Each failure branch records error 106 with a message prefix naming the
                    // cause, logs it, and clears the ready flag.
                    e.printStackTrace();

                    strategyModel.setError(adBean.getChannelNumber(), unitId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false, adBean);

                    LogUtils.error(getSdkName(), new ErrorInfo(106, "No channel package at present " + e.getMessage()));
                    updateReady(F22.this, false);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();

                    strategyModel.setError(adBean.getChannelNumber(), unitId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false, adBean);

                    LogUtils.error(getSdkName(), new ErrorInfo(106, "Channel interface error " + e.getMessage()));
                    updateReady(F22.this, false);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    // Covers both an inaccessible method and an exception thrown inside the
                    // channel's own init.
                    e.printStackTrace();

                    strategyModel.setError(adBean.getChannelNumber(), unitId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "uno error " + e.getMessage()), false, adBean);

                    LogUtils.error(getSdkName(), new ErrorInfo(106, "uno error " + e.getMessage()));
                    updateReady(F22.this, false);
                }
            }
        });

        // Returns this at once, whatever the outcome of the deferred initialization.
        return this;
    }
}
