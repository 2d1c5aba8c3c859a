/*
 * Base for one ad request that runs in two calls. init() stamps event "1", calls the subclass's
 * initChannel() and keeps its result in adReady. exec() then checks the third-party ad id and, if
 * adReady is set, calls runAd(). Every failure is reported to the inherited strategyModel, logged
 * as an ErrorInfo and stamped as event "6" on the AdBean, so neither call throws. Both calls
 * return this for chaining.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;

public abstract class AbstractAdTask<T> extends BidChannel<T> {

    public String logTag;

    public String sourceId;

    public String sourceName;


    public Activity activity;

    public ViewGroup container;

    public String slotId;

    public AdBean adBean;

    /**
     * Only init() sets this, from initChannel(). exec() clears it after one runAd() attempt, so
     * each later exec() needs a fresh init().
     */
    private boolean adReady = false;

    /**
     * Stores the arguments as given. adBean must be non-null, because init() and its catch blocks,
     * and exec(), dereference it before any check.
     */
    public AbstractAdTask(Activity activity, String logTag, String sourceId,
                          String sourceName, ViewGroup container, String slotId,AdBean adBean) {
        this.logTag = logTag;
        this.sourceId = sourceId;
        this.sourceName = sourceName;
        this.activity = activity;
        this.container = container;
        this.slotId = slotId;
        this.adBean = adBean;
    }

    @Override
    public T init() {
        // Each catch records error code 106 with false as the isComplete argument, logs it, stamps
        // event "6" and leaves adReady false. The last branch also covers runtime errors thrown by
        // initChannel().
        try {
            adBean.setEvent("1", System.currentTimeMillis());
            adReady = this.initChannel();
        } catch (NoSuchMethodException e) {
            strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 106, ErrorFormatter.error(
                            adBean.getChannelName(), adBean.getChannelNumber(),
                            106, "No channel package at present " + e.getMessage()), false, adBean);
            LogUtils.error(logTag, new ErrorInfo(106,
                    "No channel package at present " + e.getMessage()));
            adBean.setEvent("6", System.currentTimeMillis());
            adReady = false;
        } catch (ClassNotFoundException e) {
            strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 106, ErrorFormatter.error(
                            adBean.getChannelName(), adBean.getChannelNumber(),
                            106, "Channel interface error " + e.getMessage()), false, adBean);
            LogUtils.error(logTag, new ErrorInfo(106,
                    "Channel interface error " + e.getMessage()));
            adBean.setEvent("6", System.currentTimeMillis());
            adReady = false;
        } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
            strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 106, ErrorFormatter.error(
                            adBean.getChannelName(), adBean.getChannelNumber(),
                            106, "unknown error " + e.getMessage()), false, adBean);
            LogUtils.error(logTag, new ErrorInfo(106,
                    "unknown error " + e.getMessage()));
            adBean.setEvent("6", System.currentTimeMillis());
            adReady = false;
        } catch (Throwable e) {
            strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 106, ErrorFormatter.error(
                            adBean.getChannelName(), adBean.getChannelNumber(),
                            106, "unknown error " + e.getMessage()), false, adBean);
            LogUtils.error(logTag, new ErrorInfo(106,
                    "unknown error " + e.getMessage()));
            adBean.setEvent("6", System.currentTimeMillis());
            adReady = false;
        }

        // The cast is unchecked, and the task comes back as T whether or not initialization
        // succeeded. Success shows only in adReady.
        return (T) this;
    }

    @Override
    public T exec() {
        // An empty or null third-party ad id stops the run before runAd() is reached. This path
        // passes true as isComplete, unlike the other failures in this method.
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter
                            .error(adBean.getChannelName(), adBean.getChannelNumber(),
                                    106, "adId empty error"),
                    true, adBean);
            LogUtils.error(logTag, new ErrorInfo(107, "adId empty error"));
            adBean.setEvent("6", System.currentTimeMillis());
        } else {
            // If init() was never called or failed, adReady is false and the else branch reports
            // code 105 instead of running the ad.
            if (adReady) {
                try {
                    this.runAd();
                } catch (Throwable e) {
                    strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                            105,
                            ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(),
                                    105, "ad exec exeception" + e.getMessage()), false, adBean);
                    LogUtils.error(logTag, new ErrorInfo(105,
                            "ad exec exeception" + e.getMessage()));
                    adBean.setEvent("6", System.currentTimeMillis());
                } finally {
                    // The flag is cleared even when runAd() throws, so one init() allows at most
                    // one runAd() call.
                    adReady = false;
                }
            } else {
                strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105, ErrorFormatter
                                .error(adBean.getChannelName(), adBean.getChannelNumber(),
                                        105, "ad api object null"),
                        false, adBean);
                LogUtils.error(logTag, new ErrorInfo(105,
                        "ad api init failed"));
                adBean.setEvent("6", System.currentTimeMillis());
            }

        }
        return (T) this;
    }

    /**
     * Both show methods only return this. bindingShow ignores its arguments.
     */
    @Override
    public T bindingShow(boolean isCacheOrBiddingLoss, int win, int loss) {
        return (T) this;
    }

    @Override
    public T show() {
        return (T) this;
    }

    /**
     * Subclass hook called once per init(). Its return value becomes adReady, and any declared
     * reflective exception becomes a 106 error instead of propagating.
     */
    public abstract boolean initChannel() throws NoSuchMethodException, ClassNotFoundException, InvocationTargetException, IllegalAccessException, InstantiationException;

    /**
     * Subclass hook called from exec() only while adReady is true. Anything it throws is caught
     * and reported as code 105.
     */
    public abstract void runAd() throws Throwable;


}
