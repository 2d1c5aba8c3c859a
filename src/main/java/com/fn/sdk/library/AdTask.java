/*
 * Wraps one third-party ad channel call in two steps. init stamps event "1" on the AdBean, calls
 * the subclass's initAdApi and keeps its boolean result in a private flag. exec then checks the
 * third-party ads id and that flag before calling runAd. init must run before exec, and exec
 * clears the flag afterwards, so each successful init allows exactly one runAd. Every failure path
 * does the same three things: it reports to the inherited strategyModel through setError, logs an
 * ErrorInfo under logTag, and stamps event "6" on the AdBean.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;

/**
 * 广告任务：init 初始化第三方 sdk，exec 调用第三方广告接口
 */
abstract public class AdTask<T> extends AdStrategy<T> {
    /**
     * Set once by the constructor. adBean, adType and logTag are read again by every error report
     * below.
     */
    public Activity activity;
    public ViewGroup container;
    public String adType;
    public AdBean adBean;
    public String logTag;
    public String sdkName = null;
    public String sdkVersion = null;
    //init 是否执行成功
    private boolean initialized = false;

    /**
     * Stores the arguments without checks. adBean must be non-null because init and exec
     * dereference it unconditionally.
     */
    public AdTask(Activity activity,
                  String logTag,
                  String sdkName,
                  String sdkVersion,
                  ViewGroup container,
                  String adType,
                  AdBean adBean) {
        this.logTag = logTag;
        this.sdkName = sdkName;
        this.sdkVersion = sdkVersion;
        this.activity = activity;
        this.container = container;
        this.adType = adType;
        this.adBean = adBean;

    }

    /**
     * Never throws. Whatever initAdApi raises is turned into a code-106 error report, an event "6"
     * stamp and initialized = false. The four handlers differ only in their message prefix.
     */
    @Override
    public T init() {
        try {
            // Stamped before initAdApi runs, so the attempt is recorded even when initAdApi
            // throws.
            adBean.setEvent("1", System.currentTimeMillis());
            initialized = initAdApi();
            // Reached only when initAdApi returned normally, whether it returned true or false.
            LogUtils.debug("adsId", adBean.getThirdAdsId());
        } catch (NoSuchMethodException e) {
            // The boolean argument is false in every setError call in this class except the
            // empty-ads-id branch of exec, which passes true.
            strategyModel.setError(
                    adBean.getChannelNumber(),
                    adType,
                    adBean.getThirdAppId(),
                    adBean.getThirdAdsId(),
                    106,
                    ErrorFormatter.error(
                            adBean.getChannelName(),
                            adBean.getChannelNumber(),
                            106,
                            "No channel package at present " + e.getMessage()
                    ),
                    false,
                    adBean
            );
            LogUtils.error(logTag, new ErrorInfo(106,
                    "No channel package at present " + e.getMessage()));
            adBean.setEvent("6", System.currentTimeMillis());
            initialized = false;
        } catch (ClassNotFoundException e) {
            strategyModel.setError(
                    adBean.getChannelNumber(),
                    adType,
                    adBean.getThirdAppId(),
                    adBean.getThirdAdsId(),
                    106,
                    ErrorFormatter.error(
                            adBean.getChannelName(),
                            adBean.getChannelNumber(),
                            106,
                            "Channel interface error " + e.getMessage()
                    ),
                    false,
                    adBean
            );
            LogUtils.error(logTag, new ErrorInfo(106,
                    "Channel interface error " + e.getMessage()));
            adBean.setEvent("6", System.currentTimeMillis());
            initialized = false;
        } catch (IllegalAccessException
                | InvocationTargetException
                | InstantiationException e) {
            strategyModel.setError(
                    adBean.getChannelNumber(),
                    adType,
                    adBean.getThirdAppId(),
                    adBean.getThirdAdsId(),
                    106,
                    ErrorFormatter.error(
                            adBean.getChannelName(),
                            adBean.getChannelNumber(),
                            106,
                            "unknown error " + e.getMessage()
                    ),
                    false,
                    adBean
            );
            LogUtils.error(logTag, new ErrorInfo(106,
                    "unknown error " + e.getMessage()));
            adBean.setEvent("6", System.currentTimeMillis());
            initialized = false;
        } catch (Throwable throwable) {
            // Last in the chain, so it takes everything the earlier handlers don't, including
            // Error subclasses and unchecked exceptions.
            strategyModel.setError(
                    adBean.getChannelNumber(),
                    adType,
                    adBean.getThirdAppId(),
                    adBean.getThirdAdsId(),
                    106,
                    ErrorFormatter.error(
                            adBean.getChannelName(),
                            adBean.getChannelNumber(),
                            106,
                            "unknown error " + throwable.getMessage()
                    ),
                    false,
                    adBean
            );
            LogUtils.error(logTag, new ErrorInfo(106,
                    "unknown error " + throwable.getMessage()));
            adBean.setEvent("6", System.currentTimeMillis());
            initialized = false;
        }
        // Unchecked cast so calls can chain, as in task.init().exec(). It holds only while T is
        // the runtime class or one of its supertypes.
        return (T) this;
    }

    /**
     * Picks one of three branches. An empty ads id gives code 107. An initialized task runs runAd.
     * Otherwise it reports code 105. Like init, it always returns this and reports failures rather
     * than throwing them.
     */
    @Override
    public T exec() {
        // TextUtils.isEmpty treats null and "" alike. This check comes before the flag test, so an
        // empty id is reported even after a failed init. This branch leaves the flag as it was.
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            strategyModel.setError(adBean.getChannelNumber(),
                    adType,
                    adBean.getThirdAppId(),
                    adBean.getThirdAdsId(),
                    107,
                    ErrorFormatter.error(
                            adBean.getChannelName(),
                            adBean.getChannelNumber(),
                            106,
                            "adId empty error"
                    ),
                    true,
                    adBean
            );
            LogUtils.error(logTag, new ErrorInfo(107, "adId empty error"));
            adBean.setEvent("6", System.currentTimeMillis());
        } else {
            if (initialized) {
                try {
                    // Any Throwable from runAd, Errors included, is reported as code 105.
                    runAd();
                } catch (Throwable throwable) {
                    strategyModel.setError(
                            adBean.getChannelNumber(),
                            adType,
                            adBean.getThirdAppId(),
                            adBean.getThirdAdsId(),
                            105,
                            ErrorFormatter.error(
                                    adBean.getChannelName(),
                                    adBean.getChannelNumber(),
                                    105,
                                    "ad exec exeception" + throwable.getMessage()
                            ),
                            false,
                            adBean
                    );
                    LogUtils.error(logTag, new ErrorInfo(105,
                            "ad exec exeception" + throwable.getMessage()));
                    adBean.setEvent("6", System.currentTimeMillis());
                } finally {
                    // Clears the flag whether runAd returned or threw. For example, init then exec
                    // then exec runs runAd once, and the second exec lands in the else branch
                    // below.
                    initialized = false;
                }
            } else {
                strategyModel.setError(
                        adBean.getChannelNumber(),
                        adType,
                        adBean.getThirdAppId(),
                        adBean.getThirdAdsId(),
                        105,
                        ErrorFormatter.error(
                                adBean.getChannelName(),
                                adBean.getChannelNumber(),
                                105,
                                "ad api object null"
                        ),
                        false,
                        adBean
                );
                LogUtils.error(logTag, new ErrorInfo(105, "ad api init failed"));
                adBean.setEvent("6", System.currentTimeMillis());
            }
        }
        return (T) this;
    }

    /**
     * Does nothing except return this for chaining.
     */
    @Override
    public T show() {
        return (T) this;
    }

    /**
     * 初始化第三方sdk，返回是否成功
     */
    abstract public boolean initAdApi() throws NoSuchMethodException, ClassNotFoundException,
            InvocationTargetException, IllegalAccessException, InstantiationException;

    /**
     * 第三方接口调用
     */
    abstract public void runAd() throws Throwable;

}
