/*
 * Adapts one ad channel's SDK, configured through SdkConfig, to the library's ad-type loader
 * interface. init builds an SdkConfig through a reflected Builder constructor and starts the SDK
 * with static calls found by reflection. It also sets personal recommendation, stores the SDK
 * version on the AdBean, and sets initSuccess last. Each ad method casts the event listener to the
 * type its loader expects and blocks in waitForInit for up to about two seconds. It then either
 * reports error 102 to the strategy or builds a channel-specific loader, gives it the strategy and
 * runs init().exec(). Names, package and version come from KsChannelInfo.
 */
package com.fn.sdk.sdk.model.f6;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.FnAdSDK;
import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.library.AdEventListener;
import com.fn.sdk.library.AdTypeLoader;
import com.fn.sdk.library.BaseStrategy;
import com.fn.sdk.library.BannerAdListener3;
import com.fn.sdk.library.ContentAllianceListener;
import com.fn.sdk.library.DrawAdListener2;
import com.fn.sdk.library.ErrorFormatter;
import com.fn.sdk.library.ErrorInfo;
import com.fn.sdk.library.FeedAdLoader2;
import com.fn.sdk.library.FlowAdListener;
import com.fn.sdk.library.FullScreenAdLoader;
import com.fn.sdk.library.InterstitialAdLoader4;
import com.fn.sdk.library.KsChannelInfo;
import com.fn.sdk.library.KsContentPageLoader;
import com.fn.sdk.library.KsDrawAdLoader;
import com.fn.sdk.library.KuaishouSplashAd;
import com.fn.sdk.library.NativeAdListener;
import com.fn.sdk.library.RewardAdListener;
import com.fn.sdk.library.RewardVideoAdListener;
import com.fn.sdk.library.RewardVideoAdLoader2;
import com.fn.sdk.library.SdkAdapter;
import com.fn.sdk.strategy.databean.AdBean;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class F6 extends SdkAdapter<F6> implements AdTypeLoader {
    private final static String CLASS_NAME = "com.fn.sdk.sdk.model.f6.F6";
    /**
     * Volatile so that the polling in waitForInit sees the write init makes on another thread.
     */
    private volatile boolean initSuccess = false;

    //线程等待
    private synchronized void waitForInit() {
        // An adapter whose flag is already true returns at once. Otherwise the thread polls every
        // 10 ms, since the volatile flag is the only thing that tells this method init has
        // finished.
        if (!initSuccess) {
            long tcur = System.currentTimeMillis();
            long t2 = System.currentTimeMillis();
            // The loop stops when the flag turns true or when more than 2000 ms have passed, so if
            // init never succeeds a caller sleeps about 200 times and leaves a little after two
            // seconds. Because the method is synchronized, concurrent ad requests wait one after
            // another, and after a failed init each of them spends the full two seconds here.
            while (!initSuccess && t2 - tcur <= 2 * 1000) {
                try {
                    Thread.sleep(10);
                    t2 = System.currentTimeMillis();
                } catch (InterruptedException e) {
                    // Restoring the interrupt flag keeps the interruption visible to the caller.
                    // The method then returns early and the ad method goes on to its initSuccess
                    // check, which is still false if init has not finished.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    @Override
    public void drawAd(BaseStrategy baseStrategy, Activity activity, ViewGroup viewGroup, String slotId, AdBean bean, AdEventListener adEventListener) {
        DrawAdListener2 drawAdListener = null;
        if (adEventListener != null)
            drawAdListener = ((DrawAdListener2) adEventListener);

        // The wait comes before the flag check, so a request made before init has set the flag can
        // still go ahead once it does.
        waitForInit();

        // The flag passed to setError is true here and in fLowAd, fullScreenVideoAd and videoAd,
        // but false in interstitialAd, rewardAd and splashAd.
        if (!initSuccess) {
            //error
            baseStrategy.setError(bean.getChannelNumber(), slotId, bean.getThirdAppId(), bean.getThirdAdsId(),
                    102,
                    ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 102, "sdk init error"), true, bean);
            LogUtils.error(getSdkName(), new ErrorInfo(102, String.format("sdk init error [%s]", getChannel())));
        } else {
            // Draw and feed loaders also receive the strategy's parameter count, read from
            // getStrategyParam() at request time.
            KsDrawAdLoader bdNativeAdPlaceProvider = new KsDrawAdLoader(activity, getSdkName(), getChannel(), getPackageName(), slotId, bean, baseStrategy.getStrategyParam().getParamCount(), drawAdListener);
            bdNativeAdPlaceProvider.setStrategyModel(baseStrategy);
            bdNativeAdPlaceProvider.init().exec();
        }
    }

    @Override
    public void fLowAd(BaseStrategy baseStrategy, Activity activity, ViewGroup viewGroup, String slotId, AdBean bean, AdEventListener adEventListener) {
        FlowAdListener bdFeedeAdListener = null;
        if (adEventListener != null)
            bdFeedeAdListener = ((FlowAdListener) adEventListener);

        waitForInit();

        if (!initSuccess) {
            //error
            baseStrategy.setError(bean.getChannelNumber(), slotId, bean.getThirdAppId(), bean.getThirdAdsId(),
                    102,
                    ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 102, "sdk init error"), true, bean);
            LogUtils.error(getSdkName(), new ErrorInfo(102, String.format("sdk init error [%s]", getChannel())));
        } else {
            FeedAdLoader2 bdNativeAdPlaceProvider = new FeedAdLoader2(activity, getSdkName(), getChannel(), getPackageName(), slotId, bean, baseStrategy.getStrategyParam().getParamCount(), bdFeedeAdListener);
            bdNativeAdPlaceProvider.setStrategyModel(baseStrategy);
            bdNativeAdPlaceProvider.init().exec();
        }
    }

    @Override
    public void fullScreenVideoAd(BaseStrategy baseStrategy, Activity activity, ViewGroup viewGroup, String slotId, AdBean bean, AdEventListener adEventListener) {
        RewardVideoAdListener rewardVideoAdListener = null;
        if (adEventListener != null)
            rewardVideoAdListener = ((RewardVideoAdListener) adEventListener);

        waitForInit();

        if (!initSuccess) {
            //error
            baseStrategy.setError(bean.getChannelNumber(), slotId, bean.getThirdAppId(), bean.getThirdAdsId(),
                    102,
                    ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 102, "sdk init error"), true, bean);
            LogUtils.error(getSdkName(), new ErrorInfo(102, String.format("sdk init error [%s]", getChannel())));
        } else {
            FullScreenAdLoader fullScreenAdLoader = new FullScreenAdLoader(activity, getSdkName(), getChannel(), getPackageName(), slotId, bean, rewardVideoAdListener);
            fullScreenAdLoader.setStrategyModel(baseStrategy);
            fullScreenAdLoader.init().exec();
        }
    }

    @Override
    public String getChannel() {
        return KsChannelInfo.getChannelNumber();
    }

    @Override
    public String getPackageName() {
        return KsChannelInfo.getPackageName();
    }

    @Override
    public String getSdkName() {
        return KsChannelInfo.getChannelName();
    }

    @Override
    public String getVersion() {
        return KsChannelInfo.getPackageVersion();
    }

    @Override
    public void interstitialAd(BaseStrategy baseStrategy, Activity activity, ViewGroup viewGroup, String slotId, AdBean bean, final AdEventListener adEventListener) {
        NativeAdListener interstitialADListener = null;
        if (adEventListener != null) {
            interstitialADListener = ((NativeAdListener) adEventListener);
        }
        waitForInit();
        // This path and the one in splashAd log a plain "sdk init error" without the channel
        // number that the other ad methods add.
        if (!initSuccess) {
            //error
            baseStrategy.setError(bean.getChannelNumber(), slotId, bean.getThirdAppId(), bean.getThirdAdsId(),
                    102,
                    ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 102, "sdk init error"), false, bean);
            LogUtils.error(getSdkName(), new ErrorInfo(102, "sdk init error"));
        } else {
            InterstitialAdLoader4 interstitialAdLoader = new InterstitialAdLoader4(activity, getSdkName(), getChannel(), getPackageName(), slotId, bean, interstitialADListener);
            interstitialAdLoader.setStrategyModel(baseStrategy);
            interstitialAdLoader.init().exec();
        }
    }

    @Override
    public void rewardAd(BaseStrategy baseStrategy, Activity activity, ViewGroup viewGroup, String slotId, AdBean bean, AdEventListener adEventListener) {
        RewardAdListener rewardAdListener = null;
        if (adEventListener != null)
            rewardAdListener = ((RewardAdListener) adEventListener);
        waitForInit();
        if (!initSuccess) {
            //error
            baseStrategy.setError(bean.getChannelNumber(), slotId, bean.getThirdAppId(), bean.getThirdAdsId(),
                    102,
                    ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 102, "sdk init error"), false, bean);
            LogUtils.error(getSdkName(), new ErrorInfo(102, String.format("sdk init error [%s]", getChannel())));
        } else {
            RewardVideoAdLoader2 rewardVideoAdLoader = new RewardVideoAdLoader2(activity, getSdkName(), getChannel(), getPackageName(), slotId, bean, rewardAdListener);
            rewardVideoAdLoader.setStrategyModel(baseStrategy);
            rewardVideoAdLoader.init().exec();
        }
    }

    @Override
    public void splashAd(BaseStrategy baseStrategy, Activity activity, ViewGroup viewGroup, String slotId, AdBean bean, AdEventListener adEventListener) {
        BannerAdListener3 bannerAdListener = null;
        if (adEventListener != null)
            bannerAdListener = ((BannerAdListener3) adEventListener);

        waitForInit();

        if (!initSuccess) {
            //error
            baseStrategy.setError(bean.getChannelNumber(), slotId, bean.getThirdAppId(), bean.getThirdAdsId(),
                    102,
                    ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 102, "sdk init error"), false, bean);
            LogUtils.error(getSdkName(), new ErrorInfo(102, "sdk init error"));
        } else {
            // Splash and content-page loaders are the only ones given the ViewGroup; the other ad
            // methods accept it but do not pass it on.
            KuaishouSplashAd splashAd = new KuaishouSplashAd(activity, getSdkName(), getChannel(), getPackageName(), viewGroup, slotId, bean, bannerAdListener);
            splashAd.setStrategyModel(baseStrategy);
            splashAd.init().exec();
        }
    }

    @Override
    public void videoAd(BaseStrategy baseStrategy, Activity activity, ViewGroup viewGroup, String slotId, AdBean bean, AdEventListener adEventListener) {
        ContentAllianceListener contentAllianceListener = null;
        if (adEventListener != null)
            contentAllianceListener = ((ContentAllianceListener) adEventListener);

        waitForInit();

        // Same init check as the other ad methods, but the reported and logged text is "no
        // KsContentAd" rather than "sdk init error".
        if (!initSuccess) {
            //error
            baseStrategy.setError(bean.getChannelNumber(), slotId, bean.getThirdAppId(), bean.getThirdAdsId(),
                    102,
                    ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 102, "no KsContentAd"), true, bean);
            LogUtils.error(getSdkName(), new ErrorInfo(102, String.format("no KsContentAd [%s]", getChannel())));
        } else {
            KsContentPageLoader contentAdLoader = new KsContentPageLoader(activity, getSdkName(), getChannel(), getPackageName(), viewGroup, slotId, bean, contentAllianceListener);
            contentAdLoader.setStrategyModel(baseStrategy);
            contentAdLoader.init().exec();
        }
    }

    @Override
    public F6 init(BaseStrategy baseStrategy, Activity activity, String slotId, AdBean adsource) {
        // A null AdBean or a null or empty app id stops init before any reflection. The failure is
        // only logged with code 106 and the strategy gets no setError call. initSuccess is forced
        // false, so later ad methods wait out the two seconds and then report 102.
        if (adsource == null || TextUtils.isEmpty(adsource.getThirdAppId())) {
            LogUtils.error(new ErrorInfo(106, getChannel() + " appId empty error"), true);
            initSuccess = false;
            return this;
        }

        //反射处理
        try {
            // The Builder comes from a constructor found by the name
            // KsChannelInfo.getBuilderName() and called with no arguments. The result is cast to
            // SdkConfig.Builder, so that name must denote that type or a subclass of it.
            Constructor constructor = getInstanceConstructor(KsChannelInfo.getBuilderName());
            SdkConfig.Builder builder = (SdkConfig.Builder) constructor.newInstance();

            // The builder gets the app id, with notifications and debug mode turned off. The built
            // SdkConfig is then passed to the static init together with the activity as its
            // Context.
            builder.appId(adsource.getThirdAppId());
            builder.showNotification(false);
            builder.debug(false);

            Method method = getStaticMethod(KsChannelInfo.getSdkName(), "init", Context.class, SdkConfig.class);
            method.invoke(null, activity, builder.build());

            method = getStaticMethod(KsChannelInfo.getSdkName(), "setPersonalRecommend", boolean.class);
            // Personal recommendation is forced on when the strategy's personalized state equals
            // 1. For any other value, such as 0, the global FnAdSDK.state decides.
            method.invoke(null, baseStrategy.getStrategyParam().getPersonalizedState() == 1 ? true : FnAdSDK.state);
            new KsAdSDK();
            // getSDKVersion is queried after init. A null or empty result falls back to
            // KsChannelInfo.getPackageVersion() before the value is stored on the AdBean.
            method = getStaticMethod(KsChannelInfo.getSdkName(), "getSDKVersion");
            String version = (String) method.invoke(null);
            adsource.setChannelVersion(TextUtils.isEmpty(version) ? KsChannelInfo.getPackageVersion() : version);
            // Written last, so a thread leaving waitForInit with true also sees the channel version
            // written above.
            initSuccess = true;
        } catch (ClassNotFoundException e) {
            // All three catches report code 106 to the strategy with the flag false and reset
            // initSuccess. Only the message prefix differs: a missing class, a missing method, or
            // any other reflection failure. That last group includes exceptions thrown inside the
            // SDK's own methods, which arrive wrapped in InvocationTargetException.
            baseStrategy.setError(adsource.getChannelNumber(), slotId, adsource.getThirdAppId(), adsource.getThirdAdsId(),
                    106,
                    ErrorFormatter.error(adsource.getChannelName(), adsource.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false, adsource);
            LogUtils.error(getSdkName(), new ErrorInfo(106, "No channel package at present " + e.getMessage()));
            initSuccess = false;
        } catch (NoSuchMethodException e) {
            baseStrategy.setError(adsource.getChannelNumber(), slotId, adsource.getThirdAppId(), adsource.getThirdAdsId(),
                    106,
                    ErrorFormatter.error(adsource.getChannelName(), adsource.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false, adsource);
            LogUtils.error(getSdkName(), new ErrorInfo(106, "Channel interface error " + e.getMessage()));
            initSuccess = false;
        } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
            baseStrategy.setError(adsource.getChannelNumber(), slotId, adsource.getThirdAppId(), adsource.getThirdAdsId(),
                    106,
                    ErrorFormatter.error(adsource.getChannelName(), adsource.getChannelNumber(), 106, "unknown error " + e.getMessage()), false, adsource);
            LogUtils.error(getSdkName(), new ErrorInfo(106, "unknown error " + e.getMessage()));
            initSuccess = false;
        }

        // this is returned whatever happened, so callers learn the outcome only from initSuccess,
        // through the ad methods' checks.
        return this;
    }

}
