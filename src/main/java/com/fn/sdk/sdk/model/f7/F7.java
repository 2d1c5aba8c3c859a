/*
 * Adapts one ad channel to the shared SdkAdapter contract. init loads the channel SDK by
 * reflection, builds its config and starts it, and every ad method afterwards checks the shared
 * initialized flag before doing any work. When the flag is set, each ad method casts the generic
 * listener to the type that format expects. It then builds a format-specific task carrying the
 * channel name, number and package from TouTiaoChannelInfo, attaches the strategy and runs
 * init().exec(). When the flag is not set, the request is reported back to the strategy as error
 * 102 and logged, so init must be called first.
 */
package com.fn.sdk.sdk.model.f7;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.config.FnConfig;
import com.fn.sdk.library.AdEventListener;
import com.fn.sdk.library.AdLoaderDispatcher;
import com.fn.sdk.library.BannerAdListener2;
import com.fn.sdk.library.BannerAdListener3;
import com.fn.sdk.library.DrawAdListener2;
import com.fn.sdk.library.ErrorFormatter;
import com.fn.sdk.library.ErrorInfo;
import com.fn.sdk.library.ExpressDrawAdTask;
import com.fn.sdk.library.ExpressFeedAdTask;
import com.fn.sdk.library.FlowAdListener;
import com.fn.sdk.library.FullScreenVideoLoader;
import com.fn.sdk.library.FullScreenVideoPresenter;
import com.fn.sdk.library.NativeAdListener;
import com.fn.sdk.library.RewardAdListener;
import com.fn.sdk.library.RewardVideoAdListener;
import com.fn.sdk.library.RewardVideoAdapter3;
import com.fn.sdk.library.SdkAdapter;
import com.fn.sdk.library.SplashAdapter2;
import com.fn.sdk.library.BaseStrategy;
import com.fn.sdk.library.TouTiaoChannelInfo;
import com.fn.sdk.library.TouTiaoExpressAd;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Implements AdLoaderDispatcher, so it answers banner, draw, flow, full-screen video,
 * interstitial, reward and splash requests. All seven follow the same cast, check, build and run
 * pattern.
 */
public class F7 extends SdkAdapter<F7> implements AdLoaderDispatcher {
    /**
     * Written only by init and read by every ad method. It is volatile so a value set on the
     * thread that ran init is seen by requests made on other threads. It goes back to false after
     * any failed init, including a failed retry after an earlier success.
     */
    private volatile boolean initialized = false;

    private static final String className = "com.fn.sdk.sdk.model.f7.F7";

    /**
     * Supplies the log tag for the channel SDK's init callbacks.
     */
    public static String getClassName() {
        return className;
    }

    @Override
    public void bannerAd(BaseStrategy base, Activity activity, ViewGroup container, String splashPlacementId, AdBean bean, AdEventListener listener) {
        // A null listener is passed on as null; any listener that is not a BannerAdListener2
        // throws ClassCastException here, before the init check.
        BannerAdListener2 bannerAdListener = null;
        if (listener != null) {
            bannerAdListener = (BannerAdListener2) listener;
        }
        // False if init was never called or its last call failed, so no task is built and no
        // channel code is touched.
        if (initialized) {
            // Banner and splash are the only paths in this class that hand the container to their
            // task; the other ad methods receive it but do not pass it on.
            TouTiaoExpressAd sa = new TouTiaoExpressAd(activity, getSdkName(), getChannel(), getPackageName(), container, splashPlacementId, bean, bannerAdListener);
            sa.setStrategyModel(base);
            sa.init().exec();
        } else {
            // Reports error 102 with the flag argument true, whereas the init failures below pass
            // false. bean must be non-null here because its channel and id fields fill the report.
            base.setError(bean.getChannelNumber(), splashPlacementId, bean.getThirdAppId(), bean.getThirdAdsId(), 102, ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 102, "sdk init error"), true, bean);
            LogUtils.error(getSdkName(), new ErrorInfo(102, String.format("sdk init error [%s]", getChannel())));
        }

    }

    @Override
    public void drawAd(BaseStrategy base, Activity activity, ViewGroup container, String placementId, AdBean bean, AdEventListener listener) {
        DrawAdListener2 drawAdListener = null;
        if (listener != null) {
            drawAdListener = (DrawAdListener2) listener;
        }
        if (initialized) {
            // Draw and flow tasks also receive the strategy's param count, so
            // base.getStrategyParam() is dereferenced and must not return null on this path.
            ExpressDrawAdTask sa = new ExpressDrawAdTask(activity, getSdkName(), getChannel(), getPackageName(), placementId, bean, base.getStrategyParam().getParamCount(), drawAdListener);
            sa.setStrategyModel(base);
            sa.init().exec();
        } else {
            base.setError(bean.getChannelNumber(), placementId, bean.getThirdAppId(), bean.getThirdAdsId(), 102, ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 102, "sdk init error"), true, bean);
            LogUtils.error(getSdkName(), new ErrorInfo(102, String.format("sdk init error [%s]", getChannel())));
        }
    }

    @Override
    public void fLowAd(BaseStrategy base, Activity activity, ViewGroup container, String placementId, AdBean bean, AdEventListener listener) {
        FlowAdListener flowAdListener = null;
        if (listener != null) {
            flowAdListener = (FlowAdListener) listener;
        }
        if (initialized) {
            ExpressFeedAdTask sa = new ExpressFeedAdTask(activity, getSdkName(), getChannel(), getPackageName(), placementId, bean, base.getStrategyParam().getParamCount(), flowAdListener);
            sa.setStrategyModel(base);
            sa.init().exec();
        } else {
            base.setError(bean.getChannelNumber(), placementId, bean.getThirdAppId(), bean.getThirdAdsId(), 102, ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 102, "sdk init error"), true, bean);
            LogUtils.error(getSdkName(), new ErrorInfo(102, String.format("sdk init error [%s]", getChannel())));
        }
    }

    @Override
    public void fullScreenVideoAd(BaseStrategy base, Activity activity, ViewGroup container, String placementId, AdBean bean, AdEventListener listener) {
        // Full-screen video takes a RewardVideoAdListener, not the RewardAdListener that rewardAd
        // uses.
        RewardVideoAdListener rewardVideoAdListener = null;
        if (listener != null) {
            rewardVideoAdListener = (RewardVideoAdListener) listener;
        }
        if (initialized) {
            FullScreenVideoLoader sa = new FullScreenVideoLoader(activity, getSdkName(), getChannel(), getPackageName(), placementId, bean, rewardVideoAdListener);
            sa.setStrategyModel(base);
            sa.init().exec();
        } else {
            base.setError(bean.getChannelNumber(), placementId, bean.getThirdAppId(), bean.getThirdAdsId(), 102, ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 102, "sdk init error"), true, bean);
            LogUtils.error(getSdkName(), new ErrorInfo(102, String.format("sdk init error [%s]", getChannel())));
        }
    }

    /**
     * These four getters read fixed values from TouTiaoChannelInfo. getPackageName also supplies
     * the package prefix that init uses to build the reflected class names.
     */
    @Override
    public String getChannel() {
        return TouTiaoChannelInfo.getChannelNumber();
    }

    @Override
    public String getPackageName() {
        return TouTiaoChannelInfo.getPackageName();
    }

    @Override
    public String getSdkName() {
        return TouTiaoChannelInfo.getChannelName();
    }

    @Override
    public String getVersion() {
        return TouTiaoChannelInfo.getPackageVersion();
    }

    @Override
    public void interstitialAd(BaseStrategy base, Activity activity, ViewGroup container, String placementId, AdBean bean, AdEventListener listener) {
        // Interstitials are served by FullScreenVideoPresenter and report through a
        // NativeAdListener.
        NativeAdListener fullScreenAdListener = null;
        if (listener != null) {
            fullScreenAdListener = (NativeAdListener) listener;
        }
        if (initialized) {
            FullScreenVideoPresenter sa = new FullScreenVideoPresenter(activity, getSdkName(), getChannel(), getPackageName(), placementId, bean, fullScreenAdListener);
            sa.setStrategyModel(base);
            sa.init().exec();
        } else {
            base.setError(bean.getChannelNumber(), placementId, bean.getThirdAppId(), bean.getThirdAdsId(), 102, ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 102, "sdk init error"), true, bean);
            LogUtils.error(getSdkName(), new ErrorInfo(102, String.format("sdk init error [%s]", getChannel())));
        }
    }

    @Override
    public void rewardAd(BaseStrategy base, Activity activity, ViewGroup container, String placementId, AdBean bean, AdEventListener listener) {
        RewardAdListener rewardAdListener = null;
        if (listener != null) {
            rewardAdListener = (RewardAdListener) listener;
        }
        if (initialized) {
            RewardVideoAdapter3 sa = new RewardVideoAdapter3(activity, getSdkName(), getChannel(), getPackageName(), placementId, bean, rewardAdListener);
            sa.setStrategyModel(base);
            sa.init().exec();
        } else {
            base.setError(bean.getChannelNumber(), placementId, bean.getThirdAppId(), bean.getThirdAdsId(), 102, ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 102, "sdk init error"), true, bean);
            LogUtils.error(getSdkName(), new ErrorInfo(102, String.format("sdk init error [%s]", getChannel())));
        }
    }

    @Override
    public void splashAd(BaseStrategy base, Activity activity, ViewGroup container, String splashPlacementId, AdBean bean, AdEventListener listener) {
        // Splash takes a BannerAdListener3, the same listener type that the splash path of F8
        // uses.
        BannerAdListener3 bannerAdListener = null;
        if (listener != null) {
            bannerAdListener = (BannerAdListener3) listener;
        }
        if (initialized) {
            SplashAdapter2 sa = new SplashAdapter2(activity, getSdkName(), getChannel(), getPackageName(), container, splashPlacementId, bean, bannerAdListener);
            sa.setStrategyModel(base);
            sa.init().exec();
        } else {
            base.setError(bean.getChannelNumber(), splashPlacementId, bean.getThirdAppId(), bean.getThirdAdsId(), 102, ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 102, "sdk init error"), true, bean);
            LogUtils.error(getSdkName(), new ErrorInfo(102, String.format("sdk init error [%s]", getChannel())));
        }
    }

    @Override
    public F7 init(BaseStrategy base, Activity activity, String placementId, AdBean bean) {
        // A missing bean or app id returns before any reflection. setError is not called because
        // it needs fields from bean, so this failure reaches only the log, as error 106.
        if (bean == null || TextUtils.isEmpty(bean.getThirdAppId())) {
            LogUtils.error(new ErrorInfo(106, getChannel() + " appId empty error"), true);
            initialized = false;
            return this;
        }
        try {
            // Builds the builder's full class name from the channel package and builder name;
            // package a.b with builder name C gives a.b.C.
            String fullClassName = String.format("%s.%s", getPackageName(), TouTiaoChannelInfo.getBuilderName());
            // The builder is created through its no-argument constructor; if the class is absent,
            // ClassNotFoundException is caught below.
            Object builder = getInstanceConstructor(fullClassName).newInstance();
            Method appId = getStaticMethod(fullClassName, "appId", String.class);
            Method debug = getStaticMethod(fullClassName, "debug", boolean.class);
            Method build = getStaticMethod(fullClassName, "build");
            // Evaluated inside out: appId is invoked on the builder, debug on whatever appId
            // returned, and build on whatever debug returned. Each builder method must therefore
            // return an object that has the next method. The debug value comes from the SDK-wide
            // FnConfig setting.
            Object config = build.invoke(debug.invoke(appId.invoke(builder, bean.getThirdAppId()), FnConfig.config().sdkDebug()));
            String fullClassName2 = String.format("%s.%s", getPackageName(), TouTiaoChannelInfo.getSdkName());
            // The config's runtime class is used as the second parameter type in the lookup, so
            // init is matched against the exact class that build returned.
            Method init = getStaticMethod(fullClassName2, "init", Context.class, config.getClass(), TTAdSdk.InitCallback.class);
            // init is invoked with a null receiver, as a static method, and receives the activity
            // as its Context. Both callbacks only write to the log; the initialized flag below
            // does not wait for either of them.
            init.invoke(null, activity, config, new TTAdSdk.InitCallback() {
                @Override
                public void fail(int code, String msg) {
                    Log.d(getClassName(), "code:" + code + "fail:f7 init fail:" + msg);
                }

                @Override
                public void success() {
                    Log.d(getClassName(), "success: f7 init success");
                }
            });
            // The version is read from the ad manager that the SDK returns, with getSDKVersion
            // looked up by a fixed class name rather than through the channel package.
            Method getAdManager = getStaticMethod(fullClassName2, "getAdManager");
            Object adManager = getAdManager.invoke(null);
            Method getSDKVersion = getStaticMethod("com.bytedance.sdk.openadsdk.TTAdManager", "getSDKVersion");
            String version = (String) getSDKVersion.invoke(adManager);
            // A null or empty version falls back to the version bundled in TouTiaoChannelInfo, so
            // on success bean always ends up with a channel version.
            bean.setChannelVersion(TextUtils.isEmpty(version) ? TouTiaoChannelInfo.getPackageVersion() : version);
            // Reached only when every reflective step above has returned without throwing.
            initialized = true;
        } catch (ClassNotFoundException e) {
            // The channel's classes are absent from the app; unlike the ad paths, this reports
            // code 106 with the flag argument false.
            base.setError(bean.getChannelNumber(), placementId, bean.getThirdAppId(), bean.getThirdAdsId(), 106, ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false, bean);
            LogUtils.error(getSdkName(), new ErrorInfo(106, "No channel package at present " + e.getMessage()));
            initialized = false;
        } catch (NoSuchMethodException e) {
            // The class exists, but no method with the expected name and parameter types does.
            base.setError(bean.getChannelNumber(), placementId, bean.getThirdAppId(), bean.getThirdAdsId(), 106, ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false, bean);
            LogUtils.error(getSdkName(), new ErrorInfo(106, "Channel interface error " + e.getMessage()));
            initialized = false;
        } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
            base.setError(bean.getChannelNumber(), placementId, bean.getThirdAppId(), bean.getThirdAdsId(), 106, ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false, bean);
            LogUtils.error(getSdkName(), new ErrorInfo(106, "unknown error " + e.getMessage()));
            initialized = false;
        }
        // Returns this on every path, so the caller learns the outcome only through the
        // initialized flag that the ad methods check.
        return this;
    }
}
