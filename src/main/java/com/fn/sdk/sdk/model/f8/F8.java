/*
 * Adapts a second ad channel, described by OnewayChannelInfo, to the SdkAdapter contract through
 * AdTypeHandler, covering only interstitial, reward and splash ads. init configures the channel
 * SDK through two static reflective calls and sets the volatile initialized flag. Each ad method
 * then casts the listener, builds the matching Oneway loader with the channel's name, number and
 * package, attaches the strategy and calls init().exec(). Without a successful init, ad requests
 * are reported to the strategy as error 102 and logged instead.
 */
package com.fn.sdk.sdk.model.f8;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.library.AdEventListener;
import com.fn.sdk.library.AdTypeHandler;
import com.fn.sdk.library.BannerAdListener3;
import com.fn.sdk.library.ErrorFormatter;
import com.fn.sdk.library.ErrorInfo;
import com.fn.sdk.library.NativeAdListener;
import com.fn.sdk.library.OnewayChannelInfo;
import com.fn.sdk.library.OnewayInterstitialLoader;
import com.fn.sdk.library.OnewayRewardedLoader;
import com.fn.sdk.library.OnewaySplashLoader;
import com.fn.sdk.library.RewardAdListener;
import com.fn.sdk.library.SdkAdapter;
import com.fn.sdk.library.BaseStrategy;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class F8 extends SdkAdapter<F8> implements AdTypeHandler {
    /**
     * Set only by init and checked by each ad method before a loader is built; a failed init
     * leaves it false.
     */
    private volatile boolean initialized = false;
    private static final String className = "com.fn.sdk.sdk.model.f8.F8";

    /**
     * Channel identity comes from OnewayChannelInfo; getPackageName also prefixes the class name
     * that init reflects on.
     */
    @Override
    public String getChannel() {
        return OnewayChannelInfo.getChannelNumber();
    }

    @Override
    public String getPackageName() {
        return OnewayChannelInfo.getPackageName();
    }

    @Override
    public String getSdkName() {
        return OnewayChannelInfo.getChannelName();
    }

    @Override
    public String getVersion() {
        return OnewayChannelInfo.getPackageVersion();
    }

    @Override
    public void interstitialAd(BaseStrategy base, Activity activity, ViewGroup container, String placementId, AdBean bean, AdEventListener listener) {
        // A non-null listener must be a NativeAdListener, or the cast throws before the init
        // check.
        NativeAdListener fullScreenAdListener = null;
        if (listener != null) {
            fullScreenAdListener = (NativeAdListener) listener;
        }
        if (initialized) {
            OnewayInterstitialLoader sa = new OnewayInterstitialLoader(activity, getSdkName(), getChannel(), getPackageName(), placementId, bean, fullScreenAdListener);
            sa.setStrategyModel(base);
            sa.init().exec();
        } else {
            // Error 102 with the flag argument true, as in F7; bean must be non-null to fill the
            // report.
            base.setError(bean.getChannelNumber(), placementId, bean.getThirdAppId(), bean.getThirdAdsId(), 102, ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 102, "sdk init error"), true, bean);
            LogUtils.error(getSdkName(), new ErrorInfo(102, String.format("sdk init error [%s]", getChannel())));
        }

    }

    @Override
    public void rewardAd(BaseStrategy base, Activity activity, ViewGroup container, String placementId, AdBean bean, AdEventListener listener) {
        // A non-null listener must be a RewardAdListener for the same reason.
        RewardAdListener rewardAdListener = null;
        if (listener != null) {
            rewardAdListener = (RewardAdListener) listener;
        }
        if (initialized) {
            OnewayRewardedLoader sa = new OnewayRewardedLoader(activity, getSdkName(), getChannel(), getPackageName(), placementId, bean, rewardAdListener);
            sa.setStrategyModel(base);
            sa.init().exec();
        } else {
            base.setError(bean.getChannelNumber(), placementId, bean.getThirdAppId(), bean.getThirdAdsId(), 102, ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 102, "sdk init error"), true, bean);
            LogUtils.error(getSdkName(), new ErrorInfo(102, String.format("sdk init error [%s]", getChannel())));
        }
    }

    @Override
    public void splashAd(BaseStrategy base, Activity activity, ViewGroup container, String splashPlacementId, AdBean bean, AdEventListener listener) {
        BannerAdListener3 bannerAdListener = null;
        if (listener != null) {
            bannerAdListener = (BannerAdListener3) listener;
        }
        // Splash is the only path in this class that passes the container to its loader.
        if (initialized) {
            OnewaySplashLoader sa = new OnewaySplashLoader(activity, getSdkName(), getChannel(), getPackageName(), container, splashPlacementId, bean, bannerAdListener);
            sa.setStrategyModel(base);
            sa.init().exec();
        } else {
            base.setError(bean.getChannelNumber(), splashPlacementId, bean.getThirdAppId(), bean.getThirdAdsId(), 102, ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 102, "sdk init error"), true, bean);
            LogUtils.error(getSdkName(), new ErrorInfo(102, String.format("sdk init error [%s]", getChannel())));
        }
    }

    @Override
    public F8 init(BaseStrategy base, Activity activity, String placementId, AdBean bean) {
        // With no app id there is nothing to configure. bean may be null here, so only the log
        // records error 106.
        if (bean == null || TextUtils.isEmpty(bean.getThirdAppId())) {
            LogUtils.error(new ErrorInfo(106, getChannel() + " appId empty error"), true);
            initialized = false;
            return this;
        }
        try {
            // The entry class is the package plus the SDK name; package a.b with SDK name C gives
            // a.b.C.
            String splashClassName = String.format("%s.%s", getPackageName(), OnewayChannelInfo.getSdkName());
            // configure takes the activity as Context plus the app id and is invoked statically
            // with a null receiver. Unlike F7, there is no builder, config object or callback.
            Method configure = getStaticMethod(splashClassName, "configure", Context.class, String.class);
            configure.invoke(null, activity, bean.getThirdAppId());
            Method getVersion = getStaticMethod(splashClassName, "getVersion");
            // getVersion is static as well; a null or empty result falls back to the bundled
            // package version.
            String version = (String) getVersion.invoke(null);
            bean.setChannelVersion(TextUtils.isEmpty(version) ? OnewayChannelInfo.getPackageVersion() : version);
            // Set as soon as configure and getVersion have both returned without throwing.
            initialized = true;
        } catch (ClassNotFoundException e) {
            base.setError(bean.getChannelNumber(), placementId, bean.getThirdAppId(), bean.getThirdAdsId(), 106, ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false, bean);
            LogUtils.error(getSdkName(), new ErrorInfo(106, "No channel package at present " + e.getMessage()));
            initialized = false;
        } catch (NoSuchMethodException e) {
            base.setError(bean.getChannelNumber(), placementId, bean.getThirdAppId(), bean.getThirdAdsId(), 106, ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false, bean);
            LogUtils.error(getSdkName(), new ErrorInfo(106, "Channel interface error " + e.getMessage()));
            initialized = false;
        } catch (IllegalAccessException | InvocationTargetException e) {
            base.setError(bean.getChannelNumber(), placementId, bean.getThirdAppId(), bean.getThirdAdsId(), 106, ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false, bean);
            LogUtils.error(getSdkName(), new ErrorInfo(106, "unknown error " + e.getMessage()));
            initialized = false;
        }
        // The outcome is visible only through initialized, since the same adapter is returned on
        // every path.
        return this;
    }
}
