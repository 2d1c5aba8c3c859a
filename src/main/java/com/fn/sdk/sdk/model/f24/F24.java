/*
 * Connects a channel SDK, which the host app starts itself, to the strategy's ad dispatch flow for
 * feed, interstitial and notification ads. init does not start the SDK. It reads the SDK's init
 * status once by reflection into the volatile initialized flag, records the channel version, and
 * reports error 106 when the app id is empty or the reflected call fails. Each ad method first
 * calls waitForInit, which polls that flag for up to about two seconds. It then either reports
 * error 102 to the strategy or builds the matching channel task, attaches the strategy and runs
 * init().exec(), so init must run before any ad method.
 */
package com.fn.sdk.sdk.model.f24;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.library.AdDispatcher;
import com.fn.sdk.library.AdEventListener;
import com.fn.sdk.library.BaseStrategy;
import com.fn.sdk.library.ErrorFormatter;
import com.fn.sdk.library.ErrorInfo;
import com.fn.sdk.library.FeedAdChannel;
import com.fn.sdk.library.FlowAdListener;
import com.fn.sdk.library.InterstitialAdChannel2;
import com.fn.sdk.library.NativeAdListener;
import com.fn.sdk.library.NotificationAdChannel;
import com.fn.sdk.library.SdkAdapter;
import com.fn.sdk.library.UmengChannelInfo;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;

public class F24 extends SdkAdapter<F24> implements AdDispatcher {
    /**
     * Written only by init and read by waitForInit and the ad methods, possibly on other threads;
     * volatile makes each write visible to the polling loop without a lock.
     */
    private volatile boolean initialized = false;

    @Override
    public F24 init(final BaseStrategy strategy, Activity activity, final String slotId, final AdBean bean) {
        // TextUtils.isEmpty covers both null and an empty app id, and this branch stops before any
        // reflection, so the channel classes are never touched and the flag stays false.
        if (TextUtils.isEmpty(bean.getThirdAppId())) {
            LogUtils.error(getSdkName(), new ErrorInfo(106, getSdkName() + " appId empty error"));
            strategy.setError(bean.getChannelNumber(), slotId
                    , bean.getThirdAppId(), bean.getThirdAdsId(), 106,
                    ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 106, "appId empty error"), true, bean);

            initialized = false;
        } else {
            try {
                // Calls a static no-arg status method with a null receiver and unboxes its Object
                // result. The flag is assigned only in init, so if the SDK is started after this
                // read, that is not seen until init runs again.
                initialized = (boolean) getStaticMethod("com.umeng.commonsdk.UMConfigure", "getInitStatus").invoke(null);
                // Recorded only after the status read succeeds, so a failed lookup leaves the
                // bean's channel version unchanged.
                bean.setChannelVersion(UmengChannelInfo.getPackageVersion());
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

        // Returns this whether or not the status read succeeded; callers learn of failure only
        // through the strategy error and the flag.
        return this;
    }


    /**
     * These four identity getters delegate to the static channel-info helper, so every task built
     * below carries the same name, channel and package.
     */
    @Override
    public String getChannel() {
        return UmengChannelInfo.getChannelNumber();
    }

    @Override
    public String getPackageName() {
        return UmengChannelInfo.getPackageName();
    }

    @Override
    public String getSdkName() {
        return UmengChannelInfo.getChannelName();
    }

    @Override
    public String getVersion() {
        return UmengChannelInfo.getPackageVersion();
    }


    @Override
    public void fLowAd(final BaseStrategy strategy, final Activity activity, final ViewGroup container, final String slotId, final AdBean bean, AdEventListener adListener) {

        // Blocks the calling thread for up to about two seconds while the flag is false, then
        // falls through either way; the check below decides.
        waitForInit();

        if (!initialized) {
            strategy.setError(bean.getChannelNumber(), slotId, bean.getThirdAppId()
                    , bean.getThirdAdsId(), 102,
                    ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 102, "sdk init error"), true, bean);
            LogUtils.error(getSdkName(), new ErrorInfo(102, String.format("sdk init error [%s]", getChannel())));
        } else {

            FlowAdListener listener = null;
            if (adListener != null) {
                // Feed ads require a FlowAdListener; any other non-null listener type fails this
                // cast with ClassCastException, while null is passed on as null.
                listener = (FlowAdListener) adListener;
            }

            // Only the feed task receives the strategy's param count; the interstitial and
            // notification tasks take none.
            FeedAdChannel feedAdChannel = new FeedAdChannel(activity, getSdkName(), getChannel(), getPackageName(), slotId, bean, strategy.getStrategyParam().getParamCount(), listener);
            feedAdChannel.setStrategyModel(strategy);
            // setStrategyModel runs first so the strategy is attached before init() and exec()
            // start the task.
            feedAdChannel.init().exec();
        }
    }

    @Override
    public void interstitialAd(final BaseStrategy strategy, final Activity activity, final ViewGroup container, final String slotId, final AdBean bean, AdEventListener adListener) {
        waitForInit();

        if (!initialized) {
            strategy.setError(bean.getChannelNumber(), slotId, bean.getThirdAppId()
                    , bean.getThirdAdsId(), 102,
                    ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 102, "sdk init error"), false, bean);

            LogUtils.error(getSdkName(), new ErrorInfo(102, "sdk init error"));

        } else {

            NativeAdListener listener = null;
            if (adListener != null) {
                // Interstitial and notification ads both expect a NativeAdListener here.
                listener = (NativeAdListener) adListener;
            }

            InterstitialAdChannel2 task = new InterstitialAdChannel2(activity, getSdkName(), getChannel(), getPackageName(), slotId, bean, listener);
            task.setStrategyModel(strategy);
            task.init().exec();
        }
    }

    @Override
    public void notice(final BaseStrategy strategy, final Activity activity, final ViewGroup container, final String slotId, final AdBean bean, AdEventListener adListener) {
        waitForInit();

        if (!initialized) {
            strategy.setError(bean.getChannelNumber(), slotId, bean.getThirdAppId()
                    , bean.getThirdAdsId(), 102,
                    ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 102, "sdk init error"), false, bean);

            LogUtils.error(getSdkName(), new ErrorInfo(102, String.format("sdk init error [%s]", getChannel())));
        } else {

            NativeAdListener listener = null;
            if (adListener != null) {
                listener = (NativeAdListener) adListener;
            }

            NotificationAdChannel task = new NotificationAdChannel(activity, getSdkName(), getChannel(), getPackageName(), slotId, bean, listener);
            task.setStrategyModel(strategy);
            task.init().exec();


        }
    }


    /**
     * Being synchronized, concurrent ad calls wait in turn, and each later caller begins its own
     * window only after the previous one returns. init writes the volatile flag without this lock,
     * so waiting never blocks it.
     */
    private synchronized void waitForInit() {
        if (!initialized) {
            long oldTime = System.currentTimeMillis();
            long newTime = System.currentTimeMillis();


            //最长等待两秒
            while (!initialized && (newTime - oldTime) <= 2000L) {
                try {
                    // Checks every 10 ms, so the 2000 ms budget gives about 200 checks. For a
                    // start at t=0, the loop exits once newTime minus oldTime exceeds 2000, or
                    // earlier if the flag turns true.
                    Thread.sleep(10);
                    newTime = System.currentTimeMillis();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Restores the interrupt status and stops waiting early; the caller then sees
                    // the flag still false and reports error 102.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

}
