/*
 * Adapts a reflectively loaded ad SDK to SdkAdapter. init starts the SDK by reflection, records
 * its version on the AdBean and sets the shared initState flag. Each ad method (flow,
 * interstitial, splash, reward) checks that flag first. When it is false, the method reports error
 * 102 to the strategy and returns. Otherwise it casts the listener to the type it expects and
 * passes everything to a loader, which is given the strategy and then run with init().exec().
 */
package com.fn.sdk.sdk.model.f10;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.library.SdkAdapter;
import com.fn.sdk.library.AdEventListener;
import com.fn.sdk.library.FlowAdListener;
import com.fn.sdk.library.NativeAdListener;
import com.fn.sdk.library.RewardAdListener;
import com.fn.sdk.library.BannerAdListener3;
import com.fn.sdk.library.ChannelInfo;
import com.fn.sdk.library.AdLoadListener2;
import com.fn.sdk.library.NativeAdLoader;
import com.fn.sdk.library.InterstitialAdLoader2;
import com.fn.sdk.library.RewardVideoAdLoader;
import com.fn.sdk.library.AnythinkSplashAdapter;
import com.fn.sdk.library.BaseStrategy;
import com.fn.sdk.library.ErrorInfo;
import com.fn.sdk.library.ErrorFormatter;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class F10 extends SdkAdapter<F10> implements AdLoadListener2 {

  /**
   * Written by init and read by every ad method; volatile makes a finished init visible to other
   * threads. The flag starts false, so ad calls made before a successful init fail with 102.
   */
  private volatile boolean initState = false;

  @Override
  public String getChannel() {
    return ChannelInfo.getChannelNumber();
  }

  @Override
  public String getPackageName() {
    return ChannelInfo.getPackageName();
  }

  @Override
  public String getSdkName() {
    return ChannelInfo.getChannelName();
  }

  @Override
  public String getVersion() {
    return ChannelInfo.getPackageVersion();
  }

  @Override public void fLowAd(BaseStrategy strategy, Activity activity, ViewGroup viewGroup, String posId, AdBean adBean, AdEventListener adEventListener) {
    FlowAdListener flowAdListenerParam = null;
    // A listener of another type throws ClassCastException here; a null listener reaches the
    // loader as null.
    if (adEventListener != null)
      flowAdListenerParam = (FlowAdListener) adEventListener;
    if (!initState) {
      // Errors raised because init has not succeeded pass true as the boolean argument; the init
      // failures below pass false.
      strategy.setError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 102,
              ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 102,
                      "sdk init error"), true, adBean);
      // Every failure path in this class stamps event "6" with the current time on the bean.
      adBean.setEvent("6", System.currentTimeMillis());
      LogUtils.error(getSdkName(), new ErrorInfo(102, String.format("sdk init error [%s]", getChannel())));
      return;
    }
    NativeAdLoader loader = new NativeAdLoader(activity, getSdkName(), getChannel(), getPackageName(), viewGroup, posId, adBean, flowAdListenerParam);
    loader.setStrategyModel(strategy);
    // The strategy is set on the loader before init().exec() runs; every ad method here uses this
    // same order.
    loader.init().exec();
  }

  @Override public void interstitialAd(BaseStrategy baseStrategy, Activity activity, ViewGroup viewGroup, String s, AdBean adBean, AdEventListener adEventListener) {
    NativeAdListener nativeAdListenerParam = null;
    if (adEventListener != null)
      nativeAdListenerParam = (NativeAdListener) adEventListener;
    if (!initState) {
      baseStrategy.setError(adBean.getChannelNumber(), s, adBean.getThirdAppId(), adBean.getThirdAdsId(), 102,
              ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 102,
                      "sdk init error"), true, adBean);
      adBean.setEvent("6", System.currentTimeMillis());
      LogUtils.error(getSdkName(), new ErrorInfo(102, String.format("sdk init error [%s]", getChannel())));
      return;
    }
    InterstitialAdLoader2 loader = new InterstitialAdLoader2(activity, getSdkName(), getChannel(), getPackageName(), viewGroup, s, adBean, nativeAdListenerParam);
    loader.setStrategyModel(baseStrategy);
    loader.init().exec();
  }

  @Override
  public F10 init(BaseStrategy strategyModel, Activity activity, String posId, AdBean bean) {
    // Only a non-null bean with a non-empty third-party app id starts the SDK; otherwise initState
    // becomes false and nothing is reported to the strategy.
    if (bean != null && !TextUtils.isEmpty(bean.getThirdAppId())) {
      try {
        final Method m =
            getStaticMethod(String.format("%s.%s", getPackageName(), ChannelInfo.getSdkName()), ChannelInfo.getStartName(),
                Context.class, String.class, String.class);
        // The class name joins the channel package with ChannelInfo.getSdkName(), and the start
        // method's name also comes from ChannelInfo. It is called statically with the activity,
        // app id and secret key.
        m.invoke(null, activity, bean.getThirdAppId(), bean.getSecretKey());
        final Method n =
            getStaticMethod(String.format("%s.%s", getPackageName(), ChannelInfo.getSdkName()),
                "getSDKVersionName");
        String version = (String) n.invoke(null);
        // Falls back to the channel's packaged version when the SDK reports null or an empty
        // string; for example, "" becomes getVersion().
        bean.setChannelVersion(TextUtils.isEmpty(version) ? getVersion() : version);
        // Set only after both reflective calls return, so a failure in either leaves the flag
        // false through the catch blocks.
        initState = true;
      } catch (ClassNotFoundException e) {
        // All init failures report code 106 to the strategy. The three branches differ only in
        // their message prefix: missing package, missing method, or unknown error.
        strategyModel.setError(bean.getChannelNumber(), posId, bean.getThirdAppId(), bean.getThirdAdsId(), 106,
                ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(),
                        106, "No channel package at present " + e.getMessage()), false, bean);
        bean.setEvent("6", System.currentTimeMillis());
        LogUtils.error(getSdkName(),
            new ErrorInfo(106, "No channel package at present " + e.getMessage()));
        initState = false;
      } catch (NoSuchMethodException e) {
        strategyModel.setError(bean.getChannelNumber(), posId, bean.getThirdAppId(), bean.getThirdAdsId(), 106,
                ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(),
                        106, "Channel interface error " + e.getMessage()), false, bean);
        bean.setEvent("6", System.currentTimeMillis());
        LogUtils.error(getSdkName(),
            new ErrorInfo(106, "Channel interface error " + e.getMessage()));
        initState = false;
      } catch (IllegalAccessException | InvocationTargetException | InstantiationError e) {
        strategyModel.setError(bean.getChannelNumber(), posId, bean.getThirdAppId(), bean.getThirdAdsId(), 106,
                ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 106,
                        "unknown error " + e.getMessage()), false, bean);
        bean.setEvent("6", System.currentTimeMillis());
        LogUtils.error(getSdkName(),
            new ErrorInfo(106, "unknown error " + e.getMessage()));
        initState = false;
      }
    } else {
      // This path only logs: no error is set on the strategy and no event is stamped.
      LogUtils.error(new ErrorInfo(106, getChannel() + " appId empty error"), true);
      initState = false;
    }
    return this;
  }

  @Override
  public void splashAd(BaseStrategy strategyModel, Activity activity, ViewGroup viewGroup, String posId, AdBean bean, AdEventListener listener) {
    BannerAdListener3 bannerAdListenerParam = null;
    if (listener != null)
      bannerAdListenerParam = (BannerAdListener3) listener;
    if (!initState) {
      strategyModel.setError(bean.getChannelNumber(), posId, bean.getThirdAppId(), bean.getThirdAdsId(), 102,
              ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 102,
                      "sdk init error"), true, bean);
      bean.setEvent("6", System.currentTimeMillis());
      LogUtils.error(getSdkName(), new ErrorInfo(102, String.format("sdk init error [%s]", getChannel())));
      return;
    }
    AnythinkSplashAdapter adapter = new AnythinkSplashAdapter(activity, getSdkName(), getChannel(), getPackageName(), viewGroup, posId, bean, bannerAdListenerParam);
    adapter.setStrategyModel(strategyModel);
    adapter.init().exec();
  }

  @Override
  public void rewardAd(BaseStrategy strategyModel, Activity activity, ViewGroup viewGroup, String posId, AdBean bean, AdEventListener listener) {
    RewardAdListener rewardAdListenerParam = null;
    if (listener != null)
      rewardAdListenerParam = (RewardAdListener) listener;
    if (!initState) {
      strategyModel.setError(bean.getChannelNumber(), posId, bean.getThirdAppId(), bean.getThirdAdsId(), 102,
              ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 102,
                      "sdk init error"), true, bean);
      bean.setEvent("6", System.currentTimeMillis());
      LogUtils.error(getSdkName(), new ErrorInfo(102, String.format("sdk init error [%s]", getChannel())));
      return;
    }
    // Unlike the other loaders, the reward loader is not given the ViewGroup passed in.
    RewardVideoAdLoader rewardVideoAdLoader = new RewardVideoAdLoader(activity, getSdkName(), getChannel(), getPackageName(), posId, bean, rewardAdListenerParam);
    rewardVideoAdLoader.setStrategyModel(strategyModel);
    rewardVideoAdLoader.init().exec();
  }
}
