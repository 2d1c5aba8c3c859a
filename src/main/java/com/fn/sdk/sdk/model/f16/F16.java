/*
 * Serves every ad type this channel offers — content, flow, interstitial, reward and splash — from
 * one SdkAdapter. init must run first. It rejects an empty app id, reflectively constructs the
 * channel's BDAdConfig.Builder from the builder name in the channel info, sets the app id, builds
 * the config with the activity and calls its init. Each ad method reads the shared volatile
 * initialized flag. It either reports code 102 to the strategy and the log, or builds the matching
 * loader or adapter, hands it the strategy and runs init().exec().
 */
package com.fn.sdk.sdk.model.f16;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.library.AdChannelDispatcher;
import com.fn.sdk.library.AdEventListener;
import com.fn.sdk.library.BaiduChannelInfo;
import com.fn.sdk.library.BaiduInterstitialAd;
import com.fn.sdk.library.BaiduRewardVideoAd;
import com.fn.sdk.library.BaiduSplashAdapter;
import com.fn.sdk.library.BaseStrategy;
import com.fn.sdk.library.BannerAdListener3;
import com.fn.sdk.library.CpuAdListener;
import com.fn.sdk.library.CpuAdLoader;
import com.fn.sdk.library.ErrorFormatter;
import com.fn.sdk.library.ErrorInfo;
import com.fn.sdk.library.ExpressAdLoader;
import com.fn.sdk.library.FlowAdListener;
import com.fn.sdk.library.NativeAdListener;
import com.fn.sdk.library.RewardAdListener;
import com.fn.sdk.library.SdkAdapter;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Implementing AdChannelDispatcher lets one instance answer content, flow, interstitial, reward
 * and splash requests for this channel.
 */
public class F16 extends SdkAdapter<F16> implements AdChannelDispatcher {
    /**
     * Shared by all five ad methods. init is the only writer, and volatile makes its result
     * visible to ad calls on other threads.
     */
    private volatile boolean initialized = false;

    @Override
    public void cpuAd(BaseStrategy strategy, Activity activity, ViewGroup container, String slotId, AdBean bean, AdEventListener adEventListener) {
        CpuAdListener listener = null;
        if (adEventListener != null) listener = (CpuAdListener) adEventListener;
        // Every ad method repeats this guard: without a successful init, code 102 is reported and
        // no loader or adapter is created.
        if (!initialized) {
            String pushMsg = ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 102, "sdk init error");
            strategy.setError(bean.getChannelNumber(), slotId, bean.getThirdAppId(), bean.getThirdAdsId(), 102, pushMsg, false, bean);
            LogUtils.error(getSdkName(), new ErrorInfo(102, String.format("sdk init error [%s]", getChannel())));
        } else {
            // CpuAdLoader and the splash adapter receive the container view. The flow,
            // interstitial and reward adapters are built without it.
            CpuAdLoader adapter = new CpuAdLoader(activity, getSdkName(), getChannel(), getPackageName(), container, slotId, bean, listener);
            adapter.setStrategyModel(strategy);
            // In every adapter path, setStrategyModel runs before init().exec(), so the strategy
            // is attached before the adapter runs.
            adapter.init().exec();
        }
    }

    @Override
    public void fLowAd(BaseStrategy strategy, Activity activity, ViewGroup container, String slotId, AdBean bean, AdEventListener adEventListener) {
        FlowAdListener listener = null;
        if (adEventListener != null) listener = (FlowAdListener) adEventListener;
        if (!initialized) {
            String pushMsg = ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 102, "sdk init error");
            // The flow guard is the only one here that passes true to setError. The other four
            // pass false.
            strategy.setError(bean.getChannelNumber(), slotId, bean.getThirdAppId(), bean.getThirdAdsId(), 102, pushMsg, true, bean);
            LogUtils.error(getSdkName(), new ErrorInfo(102, String.format("sdk init error [%s]", getChannel())));
        } else {
            // ExpressAdLoader also takes the count from strategy.getStrategyParam(). It is the
            // only adapter here built with a value derived from the strategy.
            ExpressAdLoader adapter = new ExpressAdLoader(activity, getSdkName(), getChannel(), getPackageName(), slotId, bean, strategy.getStrategyParam().getParamCount(), listener);
            adapter.setStrategyModel(strategy);
            adapter.init().exec();
        }
    }

    @Override
    public String getChannel() {
        return BaiduChannelInfo.getChannelNumber();
    }

    @Override
    public String getPackageName() {
        return BaiduChannelInfo.getPackageName();
    }

    @Override
    public String getSdkName() {
        return BaiduChannelInfo.getChannelName();
    }

    @Override
    public String getVersion() {
        return BaiduChannelInfo.getPackageVersion();
    }

    @Override
    public void interstitialAd(BaseStrategy strategy, Activity activity, ViewGroup container, String slotId, AdBean bean, AdEventListener adEventListener) {
        NativeAdListener listener = null;
        if (adEventListener != null) listener = (NativeAdListener) adEventListener;
        if (!initialized) {
            String pushMsg = ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 102, "sdk init error");
            strategy.setError(bean.getChannelNumber(), slotId, bean.getThirdAppId(), bean.getThirdAdsId(), 102, pushMsg, false, bean);
            // This log message omits the channel number that the content, flow and reward guards
            // add.
            LogUtils.error(getSdkName(), new ErrorInfo(102, "sdk init error"));
        } else {
            BaiduInterstitialAd adapter = new BaiduInterstitialAd(activity, getSdkName(), getChannel(), getPackageName(), slotId, bean, listener);
            adapter.setStrategyModel(strategy);
            adapter.init().exec();
        }
    }

    @Override
    public void rewardAd(BaseStrategy strategy, Activity activity, ViewGroup container, String slotId, AdBean bean, AdEventListener adEventListener) {
        RewardAdListener listener = null;
        if (adEventListener != null) listener = (RewardAdListener) adEventListener;
        if (!initialized) {
            String pushMsg = ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 102, "sdk init error");
            strategy.setError(bean.getChannelNumber(), slotId, bean.getThirdAppId(), bean.getThirdAdsId(), 102, pushMsg, false, bean);
            LogUtils.error(getSdkName(), new ErrorInfo(102, String.format("sdk init error [%s]", getChannel())));
        } else {
            // Reward requests take no container; the argument is accepted but not passed on.
            BaiduRewardVideoAd adapter = new BaiduRewardVideoAd(activity, getSdkName(), getChannel(), getPackageName(), slotId, bean, listener);
            adapter.setStrategyModel(strategy);
            adapter.init().exec();
        }
    }

    @Override
    public void splashAd(BaseStrategy strategy, Activity activity, ViewGroup container, String slotId, AdBean bean, AdEventListener adEventListener) {
        BannerAdListener3 listener = null;
        if (adEventListener != null) listener = (BannerAdListener3) adEventListener;
        if (!initialized) {
            String pushMsg = ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 102, "sdk init error");
            strategy.setError(bean.getChannelNumber(), slotId, bean.getThirdAppId(), bean.getThirdAdsId(), 102, pushMsg, false, bean);
            LogUtils.error(getSdkName(), new ErrorInfo(102, "sdk init error"));
        } else {
            // The splash adapter takes the container together with the banner-style listener cast
            // above.
            BaiduSplashAdapter adapter = new BaiduSplashAdapter(activity, getSdkName(), getChannel(), getPackageName(), container, slotId, bean, listener);
            adapter.setStrategyModel(strategy);
            adapter.init().exec();
        }
    }

    @Override
    public F16 init(BaseStrategy strategy, Activity activity, String slotId, AdBean bean) {
        Log.d("xxxxxxxxxxxxxxxxxxxx", "init: ");
        // The bean is read here without a null check, so callers must pass one. A null or empty
        // app id logs, reports code 106 with true to setError, clears the flag and returns before
        // any SDK class is touched.
        if (TextUtils.isEmpty(bean.getThirdAppId())) {
            LogUtils.error(getSdkName(), new ErrorInfo(106, getSdkName() + " appId empty error"));
            String pushMsg = ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 106, "appId empty error");
            strategy.setError(bean.getChannelNumber(), slotId, bean.getThirdAppId(), bean.getThirdAdsId(), 106, pushMsg, true, bean);
            initialized = false;
            return this;
        }
        try {
            // The builder class name comes from the channel info, and a lone %s format leaves it
            // unchanged. The constructor lookup can throw ClassNotFoundException or
            // NoSuchMethodException, which are caught below.
            Constructor instanceConstructor = getInstanceConstructor(String.format("%s", BaiduChannelInfo.getBuilderName()));
            // Calls the no-argument constructor. The result is cast to the builder type, so the
            // named class must be that builder or a subclass of it.
            BDAdConfig.Builder builder = (BDAdConfig.Builder) instanceConstructor.newInstance();
            builder.setAppsid(bean.getThirdAppId());
            BDAdConfig bdAdConfig = builder.build(activity);
            // The flag becomes true only after the config's init returns without throwing.
            bdAdConfig.init();
            bean.setChannelVersion(BaiduChannelInfo.getPackageVersion());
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
            String pushMsg = ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 106, "uno error " + e.getMessage());
            strategy.setError(bean.getChannelNumber(), slotId, bean.getThirdAppId(), bean.getThirdAdsId(), 106, pushMsg, false, bean);
            LogUtils.error(getSdkName(), new ErrorInfo(106, "uno error " + e.getMessage()));
            initialized = false;
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return this;
    }
}
