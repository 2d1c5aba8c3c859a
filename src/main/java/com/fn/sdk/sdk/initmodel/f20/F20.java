/*
 * Starts the TTQT channel task. init resolves a static QTexe.task method by reflection under the
 * package TtChannelInfo reports. It passes the channel's app key, ads id, app id, an int parsed
 * from the secret, and a listener. The listener turns completion, error and timeout into AdResult
 * objects sent to TtqtReporter, with 1 for completion and 2 for both failure cases; clicks do
 * nothing. The getters only delegate to TtChannelInfo.
 */
package com.fn.sdk.sdk.initmodel.f20;

import android.content.Context;
import android.util.Log;

import com.fn.sdk.config.FnConfig;
import com.fn.sdk.library.AdResult;
import com.fn.sdk.library.ChannelSdk;
import com.fn.sdk.library.TtqtReporter;
import com.fn.sdk.library.ChannelDataBean;
import com.fn.sdk.library.TtChannelInfo;
import com.fn.sdk.strategy.databean.AdBean;
import com.tt.qt.QTexeListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Describe: TTQT
 */
public class F20 extends ChannelSdk<F20> {
  @Override
  public String getChannel() {
    return TtChannelInfo.getChannelNumber();
  }

  @Override
  public String getPackageName() {
    return TtChannelInfo.getPackageName();
  }

  @Override
  public String getSdkName() {
    return TtChannelInfo.getChannelName();
  }

  @Override
  public String getVersion() {
    return TtChannelInfo.getPackageVersion();
  }

  @Override
  public F20 init(Context context, ChannelDataBean channelDataBean) {
    try {
      final Method m =
          getStaticMethod(String.format("%s.%s", getPackageName(), "QTexe"), "task",
              Context.class, String.class, String.class, String.class, int.class, QTexeListener.class);
      // Integer.parseInt runs before invoke, so a secret that is not a decimal integer string (for
      // example "abc" or null) throws NumberFormatException. None of the catch blocks below handle
      // it, so it reaches the caller of init.
      m.invoke(null, context, channelDataBean.getThirdAppKey(), channelDataBean.getThirdAdsId(),
          channelDataBean.getThirdAppid(), Integer.parseInt(channelDataBean.getThirdSecret()), new QTexeListener() {
            // Fills an AdBean from the global config's app id and the channel's app id, ads id,
            // secret and channel number, then reports it wrapped in an AdResult.
            @Override public void onComplete() {
              AdBean adBean = new AdBean();
              adBean.appId = FnConfig.config().getAppId();
              adBean.thirdAppId = channelDataBean.getThirdAppid();
              adBean.thirdAdsId = channelDataBean.getThirdAdsId();
              adBean.secretKey = channelDataBean.getThirdSecret();
              adBean.channelNumber = channelDataBean.getChannelNumber();
              AdResult adResult = new AdResult(adBean);
              TtqtReporter.report(1, adResult);
            }

            @Override public void onError(int errCode, String errMsg) {
              AdBean adBean = new AdBean();
              adBean.appId = FnConfig.config().getAppId();
              adBean.thirdAppId = channelDataBean.getThirdAppid();
              adBean.thirdAdsId = channelDataBean.getThirdAdsId();
              adBean.secretKey = channelDataBean.getThirdSecret();
              adBean.channelNumber = channelDataBean.getChannelNumber();
              // The failure result is built from the request id, the channel's own error code and
              // message, and the ads id.
              AdResult adResult = new AdResult(channelDataBean.getRequestId(), errCode, errMsg,
                  channelDataBean.getAdsId());
              TtqtReporter.report(2, adResult);
            }

            @Override public void onClick() {

            }

            @Override public void timeOut() {
              AdBean adBean = new AdBean();
              adBean.appId = FnConfig.config().getAppId();
              adBean.thirdAppId = channelDataBean.getThirdAppid();
              adBean.thirdAdsId = channelDataBean.getThirdAdsId();
              adBean.secretKey = channelDataBean.getThirdSecret();
              adBean.channelNumber = channelDataBean.getChannelNumber();
              // Timeouts go through the same failure report as errors, with the fixed code 400 and
              // the message "timeout".
              AdResult adResult =
                  new AdResult(channelDataBean.getRequestId(), 400, "timeout", channelDataBean.getAdsId());
              TtqtReporter.report(2, adResult);
            }
          });
      // Logged only when invoke returns without throwing; any caught reflection failure skips it
      // and just prints the stack trace.
      Log.i("ttqt", "init success");
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    }
    return this;
  }
}
