/*
 * Plugs one interstitial-only channel into the SdkAdapter flow. init must run before
 * interstitialAd. It loads the channel's CloudCodeInitializer class by reflection and calls its
 * static init with the activity, the secret key and the third-party app id. The outcome is kept in
 * the volatile initialized flag. interstitialAd reads that flag and either reports an init error
 * to the strategy and the log, or builds an InterstitialAdAdapter, gives it the strategy and runs
 * it.
 */
package com.fn.sdk.sdk.model.f13;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.library.AdEventListener;
import com.fn.sdk.library.BaseStrategy;
import com.fn.sdk.library.CloudCodeChannelInfo;
import com.fn.sdk.library.ErrorFormatter;
import com.fn.sdk.library.ErrorInfo;
import com.fn.sdk.library.InterstitialAdAdapter;
import com.fn.sdk.library.InterstitialAdChannel;
import com.fn.sdk.library.NativeAdListener;
import com.fn.sdk.library.SdkAdapter;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;

public class F13 extends SdkAdapter<F13> implements InterstitialAdChannel {
    /**
     * Starts false and is written on every init path; interstitialAd reads it. Volatile makes a
     * write from one thread visible to ad calls on another. A later init that fails clears an
     * earlier success.
     */
    private volatile boolean initialized = false;

    @Override
    public String getChannel() {
        return CloudCodeChannelInfo.getChannelNumber();
    }

    @Override
    public String getPackageName() {
        return CloudCodeChannelInfo.getPackageName();
    }

    @Override
    public String getSdkName() {
        return CloudCodeChannelInfo.getChannelName();
    }

    @Override
    public String getVersion() {
        return CloudCodeChannelInfo.getPackageVersion();
    }

    @Override
    public void interstitialAd(BaseStrategy strategy, Activity activity, ViewGroup container, String slotId, AdBean bean, AdEventListener adEventListener) {
        NativeAdListener listener = null;
        if (adEventListener != null) listener = (NativeAdListener) adEventListener;
        // Without a successful init the request is not attempted. Code 102 goes to the strategy
        // and to the log, and the listener is not used.
        if (!initialized) {
            String pushMsg = ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 102, "sdk init error");
            strategy.setError(bean.getChannelNumber(), slotId, bean.getThirdAppId(), bean.getThirdAdsId(), 102, pushMsg, true, bean);
            LogUtils.error(getSdkName(), new ErrorInfo(102, String.format("sdk init error [%s]", getChannel())), true);
        } else {
            InterstitialAdAdapter adapter = new InterstitialAdAdapter(activity, getSdkName(), getChannel(), getPackageName(), slotId, bean, listener);
            adapter.setStrategyModel(strategy);
            adapter.init().exec();
        }
    }

    @Override
    public F13 init(BaseStrategy strategy, Activity activity, String slotId, AdBean bean) {
        // A null bean, or an app id that is null or empty, skips the SDK call. That branch only
        // logs and clears the flag; unlike the catch blocks, it reports nothing to the strategy.
        if (bean != null && !TextUtils.isEmpty(bean.getThirdAppId())) {
            try {
                // The initializer class name is the channel package name plus the simple class
                // name, so getPackageName has to return the package that actually holds that
                // class.
                String sdkName = String.format("%s.%s", getPackageName(), "CloudCodeInitializer");
                // The method is static, so the receiver is null. The arguments go in the order
                // Context, secret key, third-party app id, matching the lookup signature.
                getStaticMethod(sdkName, "init", Context.class, String.class, String.class).invoke(null, activity, bean.getSecretKey(), bean.getThirdAppId());
                bean.setChannelVersion(CloudCodeChannelInfo.getPackageVersion());
                initialized = true;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                String pushMsg = ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 106, "No channel package at present " + e.getMessage());
                strategy.setError(bean.getChannelNumber(), slotId, bean.getThirdAppId(), bean.getThirdAdsId(), 106, pushMsg, false, bean);
                LogUtils.error(getSdkName(), new ErrorInfo(106, "No channel package at present " + e.getMessage()), true);
                initialized = false;
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                String pushMsg = ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 106, "Channel interface error " + e.getMessage());
                strategy.setError(bean.getChannelNumber(), slotId, bean.getThirdAppId(), bean.getThirdAdsId(), 106, pushMsg, false, bean);
                LogUtils.error(getSdkName(), new ErrorInfo(106, "Channel interface error " + e.getMessage()), true);
                initialized = false;
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                String pushMsg = ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 106, "unknown error " + e.getMessage());
                strategy.setError(bean.getChannelNumber(), slotId, bean.getThirdAppId(), bean.getThirdAdsId(), 106, pushMsg, true, bean);
                LogUtils.error(getSdkName(), new ErrorInfo(106, "unknown error " + e.getMessage()));
                initialized = false;
            } catch (IllegalAccessException | InstantiationError e) {
                e.printStackTrace();
                String pushMsg = ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 106, "unknown error " + e.getMessage());
                strategy.setError(bean.getChannelNumber(), slotId, bean.getThirdAppId(), bean.getThirdAdsId(), 106, pushMsg, true, bean);
                LogUtils.error(getSdkName(), new ErrorInfo(106, "unknown error " + e.getMessage()), true);
                initialized = false;
            }
        } else {
            LogUtils.error(new ErrorInfo(106, getChannel() + " appId empty error"), true);
            initialized = false;
        }
        return this;
    }
}
