/*
 * Routes each ad type of this channel to its own loader. Every entry method first casts the
 * generic listener to the type its loader needs. Once init has succeeded, it builds the loader
 * with the channel number, name and package from GdtInfo, attaches the strategy and runs
 * init().exec(). init must run first, because it sets the initialized flag that all seven entries
 * check and reports its own failures to the strategy with code 106.
 */
package com.fn.sdk.sdk.model.f4;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.library.AdEventListener;
import com.fn.sdk.library.BannerAdListener2;
import com.fn.sdk.library.BannerAdListener3;
import com.fn.sdk.library.BannerAdTask;
import com.fn.sdk.library.BaseStrategy;
import com.fn.sdk.library.DrawAdListener2;
import com.fn.sdk.library.ErrorFormatter;
import com.fn.sdk.library.ErrorInfo;
import com.fn.sdk.library.FlowAdListener;
import com.fn.sdk.library.GdtDrawLoader;
import com.fn.sdk.library.GdtFlowLoader;
import com.fn.sdk.library.GdtInfo;
import com.fn.sdk.library.GdtInterstitialBidAdapter;
import com.fn.sdk.library.NativeAdListener;
import com.fn.sdk.library.QqInterstitialAdapter;
import com.fn.sdk.library.RewardAdListener;
import com.fn.sdk.library.RewardVideoAdListener;
import com.fn.sdk.library.RewardVideoAdWrapper2;
import com.fn.sdk.library.SdkAdapter;
import com.fn.sdk.library.SplashAdProvider;
import com.fn.sdk.strategy.databean.AdBean;
import com.qq.e.comm.managers.GDTADManager;

import java.lang.reflect.InvocationTargetException;

/**
 * 广点通渠道：开屏、横幅、插屏、全屏视频、激励视频、信息流和 Draw。每个入口只在 init 成功后加载，否则向策略报 102 后返回。
 */
public class F4 extends SdkAdapter<F4> {
    /**
     * Written by init and read by every ad method; volatile so other threads see the latest value.
     */
    private volatile boolean initialized = false;

    public void bannerAd(BaseStrategy strategy, Activity activity, ViewGroup container, String slotId, AdBean bean, AdEventListener adEventListener) {
        BannerAdListener2 listener = null;
        // The cast throws ClassCastException if the caller passes a listener of another type; a
        // null listener stays null and still reaches the loader.
        if (adEventListener != null) listener = (BannerAdListener2) adEventListener;
        if (!initialized) {
            // The flag handed on to strategy.setError is false for banner, interstitial, reward
            // and splash, and true for draw, flow and full-screen video.
            initError(strategy, slotId, bean, false);
        } else {
            BannerAdTask adapter = new BannerAdTask(activity, getSdkName(), getChannel(), getPackageName(), container, slotId, bean, listener);
            adapter.setStrategyModel(strategy);
            // setStrategyModel comes before init().exec(), so the loader already holds the
            // strategy when the request starts.
            adapter.init().exec();
        }
    }

    public void drawAd(BaseStrategy strategy, Activity activity, ViewGroup container, String slotId, AdBean bean, AdEventListener adEventListener) {
        DrawAdListener2 listener = null;
        if (adEventListener != null) listener = (DrawAdListener2) adEventListener;
        if (!initialized) {
            initError(strategy, slotId, bean, true);
        } else {
            // The number of draw ads to request is taken from the strategy's param count.
            GdtDrawLoader adapter = new GdtDrawLoader(activity, getSdkName(), getChannel(), getPackageName(), slotId, bean, strategy.getStrategyParam().getParamCount(), listener);
            adapter.setStrategyModel(strategy);
            adapter.init().exec();
        }
    }

    public void fLowAd(BaseStrategy strategy, Activity activity, ViewGroup container, String slotId, AdBean bean, AdEventListener adEventListener) {
        FlowAdListener listener = null;
        if (adEventListener != null) listener = (FlowAdListener) adEventListener;
        if (!initialized) {
            initError(strategy, slotId, bean, true);
        } else {
            // Flow loads use the same strategy param count as draw loads.
            GdtFlowLoader adapter = new GdtFlowLoader(activity, getSdkName(), getChannel(), getPackageName(), slotId, bean, strategy.getStrategyParam().getParamCount(), listener);
            adapter.setStrategyModel(strategy);
            adapter.init().exec();
        }
    }

    public void fullScreenVideoAd(BaseStrategy strategy, Activity activity, ViewGroup container, String slotId, AdBean bean, AdEventListener adEventListener) {
        RewardVideoAdListener listener = null;
        // Full-screen video casts to RewardVideoAdListener and loads through
        // QqInterstitialAdapter, not through the reward wrapper that rewardAd uses.
        if (adEventListener != null) listener = (RewardVideoAdListener) adEventListener;
        if (!initialized) {
            initError(strategy, slotId, bean, true);
        } else {
            QqInterstitialAdapter adapter = new QqInterstitialAdapter(activity, getSdkName(), getChannel(), getPackageName(), slotId, bean, listener);
            adapter.setStrategyModel(strategy);
            adapter.init().exec();
        }
    }

    public void interstitialAd(BaseStrategy strategy, Activity activity, ViewGroup container, String slotId, AdBean bean, AdEventListener adEventListener) {
        NativeAdListener listener = null;
        // The interstitial takes a NativeAdListener and is loaded through the bid adapter.
        if (adEventListener != null) listener = (NativeAdListener) adEventListener;
        if (!initialized) {
            initError(strategy, slotId, bean, false);
        } else {
            GdtInterstitialBidAdapter adapter = new GdtInterstitialBidAdapter(activity, getSdkName(), getChannel(), getPackageName(), slotId, bean, listener);
            adapter.setStrategyModel(strategy);
            adapter.init().exec();
        }
    }

    public void rewardAd(BaseStrategy strategy, Activity activity, ViewGroup container, String slotId, AdBean bean, AdEventListener adEventListener) {
        RewardAdListener listener = null;
        if (adEventListener != null) listener = (RewardAdListener) adEventListener;
        if (!initialized) {
            initError(strategy, slotId, bean, false);
        } else {
            RewardVideoAdWrapper2 adapter = new RewardVideoAdWrapper2(activity, getSdkName(), getChannel(), getPackageName(), slotId, bean, listener);
            adapter.setStrategyModel(strategy);
            adapter.init().exec();
        }
    }

    public void splashAd(BaseStrategy strategy, Activity activity, ViewGroup container, String slotId, AdBean bean, AdEventListener adEventListener) {
        BannerAdListener3 listener = null;
        // Splash takes a BannerAdListener3 and, like banner, is given the container to render
        // into.
        if (adEventListener != null) listener = (BannerAdListener3) adEventListener;
        if (!initialized) {
            initError(strategy, slotId, bean, false);
        } else {
            SplashAdProvider adapter = new SplashAdProvider(activity, getSdkName(), getChannel(), getPackageName(), container, slotId, bean, listener);
            adapter.setStrategyModel(strategy);
            adapter.init().exec();
        }
    }

    /**
     * Builds the push message with code 102 through ErrorFormatter and reports it to the strategy
     * under the bean's channel number and third-party ids. It then logs the same code tagged with
     * this channel's number. flag goes to setError unchanged.
     */
    private void initError(BaseStrategy strategy, String slotId, AdBean bean, boolean flag) {
        String pushMsg = ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 102, "sdk init error");
        strategy.setError(bean.getChannelNumber(), slotId, bean.getThirdAppId(), bean.getThirdAdsId(), 102, pushMsg, flag, bean);
        LogUtils.error(getSdkName(), new ErrorInfo(102, String.format("sdk init error [%s]", getChannel())));
    }

    @Override
    public String getChannel() {
        return GdtInfo.getChannelNumber();
    }

    @Override
    public String getPackageName() {
        return GdtInfo.getPackageName();
    }

    @Override
    public String getSdkName() {
        return GdtInfo.getChannelName();
    }

    @Override
    public String getVersion() {
        return GdtInfo.getPackageVersion();
    }

    /**
     * The SDK manager is reached by the names GdtInfo holds and started with the activity and the
     * third-party app id. An empty app id is reported with code 106 and no SDK call is made.
     */
    @Override
    public F4 init(BaseStrategy strategy, Activity activity, String slotId, AdBean bean) {
        // TextUtils.isEmpty treats null and an empty string alike, so a missing id stops here
        // before any reflection is tried.
        if (TextUtils.isEmpty(bean.getThirdAppId())) {
            LogUtils.error(getSdkName(), new ErrorInfo(106, getSdkName() + " appId empty error"));
            String pushMsg = ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 106, "appId empty error");
            // Unlike the reflection failures below, this report passes true as setError's flag,
            // and it logs before reporting rather than after.
            strategy.setError(bean.getChannelNumber(), slotId, bean.getThirdAppId(), bean.getThirdAdsId(), 106, pushMsg, true, bean);
            // The flag is cleared explicitly because the field outlives a single call: a later
            // init with an empty id turns off a channel that an earlier init had enabled.
            initialized = false;
            return this;
        }
        try {
            // The method found from the manager and instance names in GdtInfo is invoked with no
            // receiver and no arguments, and its result is used as the GDTADManager that is then
            // started with the activity and app id.
            GDTADManager manager = (GDTADManager) getStaticMethod(GdtInfo.getManagerName(), GdtInfo.getInstanceName()).invoke(null);
            manager.init(activity, bean.getThirdAppId());
            // The version is recorded on the bean only after manager.init returns without
            // throwing, and initialized is set last of all.
            bean.setChannelVersion(GdtInfo.getPackageVersion());
            initialized = true;
        } catch (ClassNotFoundException e) {
            String pushMsg = ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 106, "No channel package at present " + e.getMessage());
            strategy.setError(bean.getChannelNumber(), slotId, bean.getThirdAppId(), bean.getThirdAdsId(), 106, pushMsg, false, bean);
            LogUtils.error(getSdkName(), new ErrorInfo(106, "No channel package at present " + e.getMessage()));
            initialized = false;
        } catch (NoSuchMethodException e) {
            String pushMsg = ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 106, "Channel interface error " + e.getMessage());
            strategy.setError(bean.getChannelNumber(), slotId, bean.getThirdAppId(), bean.getThirdAdsId(), 106, pushMsg, false, bean);
            LogUtils.error(getSdkName(), new ErrorInfo(106, "Channel interface error " + e.getMessage()));
            initialized = false;
        } catch (IllegalAccessException | InvocationTargetException e) {
            String pushMsg = ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 106, "unknown error " + e.getMessage());
            strategy.setError(bean.getChannelNumber(), slotId, bean.getThirdAppId(), bean.getThirdAdsId(), 106, pushMsg, false, bean);
            LogUtils.error(getSdkName(), new ErrorInfo(106, "unknown error " + e.getMessage()));
            initialized = false;
        }
        // Every path returns this, so the outcome is seen only through initialized and the
        // strategy's error reports.
        return this;
    }
}
