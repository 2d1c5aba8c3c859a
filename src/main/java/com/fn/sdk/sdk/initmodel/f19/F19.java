/*
 * Connects the push channel to the ChannelSdk framework. The four descriptive getters delegate to
 * JPushChannelInfo. init uses reflection to find a class named JPushAppInit under the package that
 * getPackageName reports, then calls its static init(Context, ChannelDataBean) with the caller's
 * arguments.
 */
package com.fn.sdk.sdk.initmodel.f19;

import android.content.Context;

import com.fn.sdk.library.ChannelSdk;
import com.fn.sdk.library.ChannelDataBean;
import com.fn.sdk.library.JPushChannelInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Describe: 极光推送，通过反射调用 JPushAppInit 初始化
 */
public class F19 extends ChannelSdk<F19> {
  @Override
  public String getChannel() {
    return JPushChannelInfo.getChannelNumber();
  }

  @Override
  public String getPackageName() {
    return JPushChannelInfo.getPackageName();
  }

  @Override
  public String getSdkName() {
    return JPushChannelInfo.getChannelName();
  }

  @Override
  public String getVersion() {
    return JPushChannelInfo.getPackageVersion();
  }

  @Override
  public F19 init(Context context, ChannelDataBean channelDataBean) {
    try {
      Method m = getStaticMethod(String.format("%s.%s", getPackageName(), "JPushAppInit"), "init",
          Context.class, ChannelDataBean.class);
      // The receiver is null because the target is static. Going through reflection means this
      // class links even when that class is absent, in which case only a ClassNotFoundException
      // stack trace is printed.
      m.invoke(null, context, channelDataBean);
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    }
    // Returns this whether or not the reflective call succeeded, so the return value does not show
    // failure.
    return this;
  }
}
