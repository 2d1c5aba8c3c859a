/*
 * Loads and shows a splash ad through FnGdtSplashAd, reporting outcomes to the inherited
 * strategyModel and a BannerAdListener3 callback. The expected order is the constructor, then
 * init(), which builds the splash wrapper around the nested splashListener, then exec(), which
 * asks it to fetch without displaying. When the listener hears the ad loaded, it either shows it
 * at once into container or, for concurrent beans, queues this provider in strategyModel so a
 * later show() or bindingShow() displays it. Init, no-fill and empty-id failures go to
 * strategyModel.setBidError and stamp event "6" on the AdBean.
 */
package com.fn.sdk.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.gdt.listener.FnGdtSplashADListener;
import com.fn.sdk.gdt.moduleAd.FnGdtSplashAd;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;

public class SplashAdProvider extends BidChannel<SplashAdProvider> {

    /**
     * 所打印的日志标识
     */
    private String logTag = "";

    /**
     * 应用id
     */
    private String appId = "";

    /**
     * 代码位id
     */
    private String placementId = "";

    /**
     * 代码位id
     */
    private String adPosition = "";

    /**
     * self
     */
    private SplashAdProvider self;

    /**
     * 当前程序的activity
     */
    private Activity activity;

    /**
     * 广告的容器
     */
    private ViewGroup container;

    /**
     * 事件的回调
     */
    private BannerAdListener3 callback;

    /**
     * 开屏广告的业务类
     */
    private FnGdtSplashAd splashAd;

    /**
     * 当前的广告平台
     */
    private AdBean adBean;

    /**
     * 定义广告的TAG
     */
    private final static String TAG = BannerAdTask.class.getCanonicalName();

    /**
     * 不可外部访问
     */
    private SplashAdProvider() {
    }

    /**
     * Splash实例化
     */
    public SplashAdProvider(Activity activity, String logTag, String appId, String placementId, ViewGroup container, String adPosition, AdBean adBean, BannerAdListener3 callback) {
        // Stores every argument as given; self lets the anonymous listener hand this provider,
        // rather than the listener object, to strategyModel.
        this.logTag = logTag;
        this.appId = appId;
        this.placementId = placementId;
        this.activity = activity;
        this.container = container;
        this.adPosition = adPosition;
        this.adBean = adBean;
        this.callback = callback;
        this.self = this;
    }

    /**
     * 初始化广告
     */
    @Override
    public SplashAdProvider init() {
        // Event "1" is stamped before the wrapper is built, so it marks the request start even if
        // construction then throws. splashListener is already assigned here because field
        // initialisers run during construction.
        try {
            adBean.setEvent("1", System.currentTimeMillis());
            splashAd = new FnGdtSplashAd(activity, placementId, adBean.getThirdAdsId(), splashListener);
            splashAd.init();
        } catch (NoSuchMethodException e) {
            // Each reflection failure is reported as code 106 with false as the last setBidError
            // flag, unlike onNoAD, which passes true; only the message text differs between
            // branches. splashAd may be left null, which makes exec() and showAd() do nothing.
            strategyModel.setBidError(adBean.getChannelNumber(), adPosition, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false, adBean);
            LogUtils.error(logTag, new ErrorInfo(106, "No channel package at present " + e.getMessage()));
            adBean.setEvent("6", System.currentTimeMillis());
        } catch (ClassNotFoundException e) {
            strategyModel.setBidError(adBean.getChannelNumber(), adPosition, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false, adBean);
            LogUtils.error(logTag, new ErrorInfo(106, "Channel interface error " + e.getMessage()));
            adBean.setEvent("6", System.currentTimeMillis());
        } catch (IllegalAccessException | InvocationTargetException e) {
            strategyModel.setBidError(adBean.getChannelNumber(), adPosition, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false, adBean);
            LogUtils.error(logTag, new ErrorInfo(106, "unknown error " + e.getMessage()));
            adBean.setEvent("6", System.currentTimeMillis());
        } catch (InstantiationException e) {
            strategyModel.setBidError(adBean.getChannelNumber(), adPosition, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "api init error " + e.getMessage()), false, adBean);
            LogUtils.error(logTag, new ErrorInfo(106, "class init error " + e.getMessage()));
            adBean.setEvent("6", System.currentTimeMillis());
        }
        return this;
    }

    /**
     * 广告处理返回
     */
    private final FnGdtSplashADListener splashListener = new FnGdtSplashADListener() {

        @Override
        public void onADTick(long l) {
            // Countdown ticks are only logged, at error level; no callback or event is tied to
            // them.
            LogUtils.error(logTag, "onADTick:" + l);
        }

        @Override
        public void onRequest() {
        }

        @Override
        @SuppressLint("DefaultLocale")
        public void onNoAD(int code, String msg) {
            // A load failure from the ad network is reported as 107, with the network's own code
            // and message folded into the formatted text.
            strategyModel.setBidError(adBean.getChannelNumber(), adPosition, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), code, msg), true, adBean);
            LogUtils.error(logTag, new ErrorInfo(107, String.format("onNoAD: on ad error, %d, %s", code, msg)));
            adBean.setEvent("6", System.currentTimeMillis());
        }

        @Override
        public void onADPresent() {
            LogUtils.debug(logTag, "onADPresent");
        }

        @Override
        public void onADClicked() {
            LogUtils.debug(logTag, "onADClicked");
            if (callback != null) {
                callback.onClick(adBean);
            }
        }

        @Override
        public void onADExposure() {
            LogUtils.debug(logTag, "onADExposure");
            adBean.setEvent("2", System.currentTimeMillis());
            if (callback != null) {
                callback.onExposure(adBean);
            }
        }

        @Override
        public void onADDismissed() {
            LogUtils.debug(logTag, "onADDismissed");
            if (callback != null) {
                callback.onClose(adBean);
            }
        }

        @Override
        public void onADLoaded(long l) {
            LogUtils.debug(logTag, "onADLoaded");
            // Event "22" is stamped, then onLoaded and the show-or-queue step run only while
            // strategyModel.isTaskYes accepts this channel, position and ids. The SafeAdTask check
            // after it runs regardless, registering this provider with the loaded splash's eCPM
            // when strategyModel is of that type.
            adBean.setEvent("22", System.currentTimeMillis());
            if (strategyModel.isTaskYes(adBean.getChannelNumber(), adPosition, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                if (callback != null) {
                    callback.onLoaded(adBean);
                }

                // isConcurrent false shows straight into container; true adds self to
                // strategyModel's module list, and the splash stays hidden until show() or
                // bindingShow(true, ...) is called.
                if (!adBean.isConcurrent) { //广告立即执行显示
                    showAd();
                } else {  //广告进入时间轴集合等待外部触发执行
                    strategyModel.addModuleList(self);
                }
            }

            //安全广告进入安全广告类
            if (strategyModel instanceof SafeAdTask) {
                ((SafeAdTask) strategyModel).addModuleList(splashAd.splashAD.getECPM(), adPosition, adBean, self);
            }
        }
    };

    /**
     * 显示广告
     */
    @Override
    public SplashAdProvider show() {
        // Delegates to showAd() and returns this for chaining.
        showAd();
        return this;
    }

    @Override
    public SplashAdProvider bindingShow(boolean bindingMode, int taskNumber, int taskCode) {
        // Only bindingMode decides whether to show; taskNumber and taskCode are not read here.
        if (bindingMode) {
            showAd();
        }
        return this;
    }

    /**
     * 显示广告
     */
    public void showAd() {
        // splashAd is null when init() never ran or threw before assignment, and the inner
        // splashAD is checked as well before it is shown into container.
        if (splashAd != null) {
            if (splashAd.splashAD != null) {
                splashAd.splashAD.showAd(container);
            }
        }
    }

    /**
     * 执行广告
     */
    @Override
    public SplashAdProvider exec() {
        // TextUtils.isEmpty treats null and "" alike, so either ad id is reported as code 105
        // without fetching. Otherwise fetchAdOnly loads without displaying, and display follows
        // from onADLoaded or show(). A null splashAd left by a failed init() is skipped silently
        // here, init() having already reported it.
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            strategyModel.setBidError(adBean.getChannelNumber(), adPosition, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 105, "adId empty error"), false, adBean);
            LogUtils.error(logTag, new ErrorInfo(107, "adId empty error"));
            adBean.setEvent("6", System.currentTimeMillis());
        } else {
            if (splashAd != null && splashAd.splashAD != null) {
                splashAd.splashAD.fetchAdOnly();
            }
        }

        return this;
    }
}
