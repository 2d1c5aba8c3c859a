/*
 * Brings up the Umeng ads, push and common SDKs in one pass. init first makes four reflective
 * static calls in order: turning ads logging off, PushAgent.setup with key and secret, ads
 * preInit, then UMConfigure.init. After that it configures the PushAgent instance directly,
 * registers for push with an empty callback, and installs the shared ad callback. Everything sits
 * in one try block that catches Exception, so the first failure skips all later steps and is
 * logged under upush as error 106.
 */
package com.fn.sdk.sdk.initmodel.f24;

import android.content.Context;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.library.ChannelSdk;
import com.fn.sdk.library.ChannelDataBean;
import com.fn.sdk.library.UmengChannelInfo;
import com.fn.sdk.library.UmengAdCallback;
import com.fn.sdk.library.ErrorInfo;
import com.umeng.message.PushAgent;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.union.UMUnionSdk;

import java.lang.reflect.Method;

/**
 * Describe: 友盟
 */
public class F24 extends ChannelSdk<F24> {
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
  public F24 init(Context context, ChannelDataBean channelDataBean) {
    try {
      // Ads init
      final Method m =
          getStaticMethod(
                  String.format("%s.%s", UmengChannelInfo.getPackageName(), UmengChannelInfo.getAdsName()),
                  "setLogEnabled",
                  boolean.class);
      // The receiver is null because the method is static; false is the single boolean argument
      // the resolved signature takes.
      m.invoke(null, false);

      final Method n =
          getStaticMethod(String.format("%s.%s", "com.umeng.message", "PushAgent"), "setup",
              Context.class, String.class, String.class);
      // Here and in the calls below, the application context is passed rather than the given
      // context, so the SDKs never receive an Activity.
      n.invoke(null, context.getApplicationContext(), channelDataBean.getThirdAppKey(),
          channelDataBean.getThirdSecret());
      // 友盟预初始化
      final Method l =
          getStaticMethod(
              String.format("%s.%s", UmengChannelInfo.getPackageName(), UmengChannelInfo.getAdsName()),
              "preInit",
              Context.class, String.class, String.class);
      // "fn" fills the second string parameter, the same value passed to UMConfigure.init below.
      l.invoke(null, context.getApplicationContext(), channelDataBean.getThirdAppKey(),
              "fn");
      // uno init
      final Method ko =
          getStaticMethod("com.umeng.commonsdk.UMConfigure", "init",
              Context.class, String.class, String.class, int.class, String.class);
      // Arguments must match the resolved signature (Context, String, String, int, String). A
      // count or type mismatch makes invoke throw IllegalArgumentException, which the catch-all
      // logs as error 106.
      ko.invoke(
              null,
              context.getApplicationContext(),
              channelDataBean.getThirdAppKey(),
              "fn",
              1,
              channelDataBean.getThirdSecret());
      // Push init
      PushAgent mPushAgent = PushAgent.getInstance(context.getApplicationContext());
      // 不展示通知条数
      mPushAgent.setDisplayNotificationNumber(0);
      // 设置推送 资源包 xml 名称
      mPushAgent.setResourcePackageName(channelDataBean.getThirdAppid());

      mPushAgent.register(new UPushRegisterCallback() {
        @Override
        public void onSuccess(String deviceToken) {

        }

        @Override
        public void onFailure(String s, String s1) {

        }
      });
      UMUnionSdk.setAdCallback(UmengAdCallback.getInstance());
    } catch (Exception e) {
      e.printStackTrace();
      LogUtils.error("upush", new ErrorInfo(106, "uno error " + e.getMessage()));
    }
    return this;
  }
}
