/*
 * Wires one reward-video channel into the SdkAdapter flow. init builds a WNAdConfig from the
 * bean's app id, the global debug setting and the activity. It then reflectively calls the static
 * initialize and getVersionName methods on the channel's WNAdSdk class and stores the outcome in
 * the volatile initialized flag. rewardAd checks that flag. It either reports code 102, or builds
 * a RewardAdAdapter, hands it the strategy and runs init().exec().
 */
package com.fn.sdk.sdk.model.f15;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.config.FnConfig;
import com.fn.sdk.library.AdEventListener;
import com.fn.sdk.library.BaseStrategy;
import com.fn.sdk.library.ErrorFormatter;
import com.fn.sdk.library.ErrorInfo;
import com.fn.sdk.library.RewardAdAdapter;
import com.fn.sdk.library.RewardAdChannel;
import com.fn.sdk.library.RewardAdListener;
import com.fn.sdk.library.SdkAdapter;
import com.fn.sdk.library.WannuosiliChannelInfo;
import com.fn.sdk.strategy.databean.AdBean;
import com.wannuosili.sdk.WNAdConfig;

import java.lang.reflect.InvocationTargetException;

public class F15 extends SdkAdapter<F15> implements RewardAdChannel {
    /**
     * init is the only writer and rewardAd the reader. Any init that fails resets the flag, so it
     * reflects only the latest attempt.
     */
    private volatile boolean initialized = false;

    @Override
    public String getChannel() {
        return WannuosiliChannelInfo.getChannelNumber();
    }

    @Override
    public String getPackageName() {
        return WannuosiliChannelInfo.getPackageName();
    }

    @Override
    public String getSdkName() {
        return WannuosiliChannelInfo.getChannelName();
    }

    @Override
    public String getVersion() {
        return WannuosiliChannelInfo.getPackageVersion();
    }

    @Override
    public void rewardAd(BaseStrategy strategy, Activity activity, ViewGroup container, String slotId, AdBean bean, AdEventListener adEventListener) {
        RewardAdListener listener = null;
        if (adEventListener != null) listener = (RewardAdListener) adEventListener;
        // Requests made before a successful init are reported with code 102 and never reach
        // RewardAdAdapter.
        if (!initialized) {
            String pushMsg = ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 102, "sdk init error");
            strategy.setError(bean.getChannelNumber(), slotId, bean.getThirdAppId(), bean.getThirdAdsId(), 102, pushMsg, true, bean);
            LogUtils.error(getSdkName(), new ErrorInfo(102, String.format("sdk init error [%s]", getChannel())));
        } else {
            RewardAdAdapter adapter = new RewardAdAdapter(activity, getSdkName(), getChannel(), getPackageName(), slotId, bean, listener);
            adapter.setStrategyModel(strategy);
            adapter.init().exec();
        }
    }

    @Override
    public F15 init(BaseStrategy strategy, Activity activity, String slotId, AdBean bean) {
        // A null bean or an empty app id only logs and clears the flag, without calling setError.
        if (bean != null && !TextUtils.isEmpty(bean.getThirdAppId())) {
            try {
                String sdkName = String.format("%s.%s", getPackageName(), "WNAdSdk");
                // The config carries the app id, the debug flag from FnConfig and the activity as
                // context. The whole config is passed to the static initialize method below.
                WNAdConfig wnAdConfig = new WNAdConfig.Builder()
                        .setAppId(bean.getThirdAppId())
                        .setDebug(FnConfig.config().isDebug())
                        .setContext(activity)
                        .build();
                getStaticMethod(sdkName, "initialize", WNAdConfig.class).invoke(null, wnAdConfig);
                // A second reflective call on the same class, with no arguments. Its result is
                // cast to String.
                String str = (String) getStaticMethod(sdkName, "getVersionName").invoke(null);
                // A null or empty version name falls back to the channel info's package version. A
                // non-empty name is stored unchanged.
                bean.setChannelVersion(TextUtils.isEmpty(str) ? WannuosiliChannelInfo.getPackageVersion() : str);
                initialized = true;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                String pushMsg = ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 106, "No channel package at present " + e.getMessage());
                strategy.setError(bean.getChannelNumber(), slotId, bean.getThirdAppId(), bean.getThirdAdsId(), 106, pushMsg, false, bean);
                LogUtils.error(getSdkName(), new ErrorInfo(106, "No channel package at present " + e.getMessage()));
                initialized = false;
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                String pushMsg = ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 106, "Channel interface error " + e.getMessage());
                strategy.setError(bean.getChannelNumber(), slotId, bean.getThirdAppId(), bean.getThirdAdsId(), 106, pushMsg, false, bean);
                LogUtils.error(getSdkName(), new ErrorInfo(106, "Channel interface error " + e.getMessage()));
                initialized = false;
            } catch (IllegalAccessException | InvocationTargetException | InstantiationError e) {
                e.printStackTrace();
                String pushMsg = ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 106, "unknown error " + e.getMessage());
                strategy.setError(bean.getChannelNumber(), slotId, bean.getThirdAppId(), bean.getThirdAdsId(), 106, pushMsg, false, bean);
                LogUtils.error(getSdkName(), new ErrorInfo(106, "unknown error " + e.getMessage()));
                initialized = false;
            }
        } else {
            LogUtils.error(new ErrorInfo(106, getChannel() + " appId empty error"), true);
            initialized = false;
        }
        return this;
    }
}
