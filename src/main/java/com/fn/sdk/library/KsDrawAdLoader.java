/*
 * Requests draw-style video ads from the Ks SDK and delivers them to a DrawAdListener2 as
 * FnDrawData. init fetches a KsLoadManager reflectively and initializes KsAdSDK with the app id
 * from adBean. exec needs that manager: it clamps the requested count, builds a KsScene and passes
 * the shared drawAdListener to loadDrawAd. Results arrive in that callback, which wraps each ad,
 * attaches an interaction listener to each one and then calls onLoaded. Failures are reported to
 * strategyModel and logged under tag, and all of them except an empty result are stamped on adBean
 * as event "6".
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.fn.sdk.api.draw.FnDrawData;
import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsInitCallback;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.SdkConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 快手Draw广告加载
 */
public class KsDrawAdLoader extends AdStrategy<KsDrawAdLoader> {
    private String slotName = "";
    private Activity activity;
    private String tag = "";
    private String sdkPackage = "";
    private String slotId = "";
    private AdBean adBean;
    private DrawAdListener2 adListener;
    /**
     * Requested number of ads; exec clamps it into 1..5 in place before each request.
     */
    private int adCount = 1;
    /**
     * Set by init; exec reports error 105 while it is null.
     */
    private KsLoadManager loadManager;

    private KsDrawAdLoader() {
    }

    public static AdBean getAdBean(KsDrawAdLoader ksDrawAdLoader) {
        return ksDrawAdLoader.adBean;
    }

    public static String getSlotId(KsDrawAdLoader ksDrawAdLoader) {
        return ksDrawAdLoader.slotId;
    }

    /**
     * getTaskChecker, getErrorReporter and getEventChecker all return the same inherited
     * strategyModel under different names.
     */
    public static BaseStrategy getTaskChecker(KsDrawAdLoader ksDrawAdLoader) {
        return ksDrawAdLoader.strategyModel;
    }

    public static String getTag(KsDrawAdLoader ksDrawAdLoader) {
        return ksDrawAdLoader.tag;
    }

    public static BaseStrategy getErrorReporter(KsDrawAdLoader ksDrawAdLoader) {
        return ksDrawAdLoader.strategyModel;
    }

    public static BaseStrategy getEventChecker(KsDrawAdLoader ksDrawAdLoader) {
        return ksDrawAdLoader.strategyModel;
    }

    public static DrawAdListener2 getAdListener(KsDrawAdLoader ksDrawAdLoader) {
        return ksDrawAdLoader.adListener;
    }

    @Override
    public KsDrawAdLoader exec() {
        // A null or empty ad id stops exec before any SDK call and is reported as 107 with a true
        // flag.
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 107, "adId empty error"), true, adBean);
            LogUtils.error(tag, new ErrorInfo(107, "adId empty error"));
            adBean.setEvent("6", System.currentTimeMillis());
        } else {
            if (loadManager != null) {
                try {
                    // The clamp writes back to the field: 0 or -2 becomes 1, 8 becomes 5, and 3
                    // stays 3.
                    if (adCount <= 0) {
                        adCount = 1;
                    }
                    if (adCount > 5) {
                        adCount = 5;
                    }
                    // The builder class name is sdkPackage plus ".api.KsScene$Builder", built with
                    // the ad id parsed as a long; a non-numeric id throws NumberFormatException,
                    // which none of the catch clauses handle.
                    KsScene.Builder test = (KsScene.Builder) (getInstanceConstructor(String.format("%s.%s", sdkPackage, "api.KsScene$Builder"), long.class)).newInstance(Long.valueOf(adBean.getThirdAdsId()));
                    test.adNum(adCount);
                    KsScene build = test.build();
                    // onRequest fires only once the scene is built with its ad count, just before
                    // the load request.
                    if (adListener != null) {
                        adListener.onRequest(adBean);
                    }
                    // Results come back through drawAdListener, not through the return value of
                    // exec.
                    loadManager.loadDrawAd(build, drawAdListener);
                } catch (NoSuchMethodException e) {
                    strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false, adBean);
                    LogUtils.error(tag, new ErrorInfo(106, "Channel interface error " + e.getMessage()));
                    adBean.setEvent("6", System.currentTimeMillis());
                } catch (ClassNotFoundException e) {
                    strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false, adBean);
                    LogUtils.error(tag, new ErrorInfo(106, "No channel package at present " + e.getMessage()));
                    adBean.setEvent("6", System.currentTimeMillis());
                } catch (IllegalAccessException | InvocationTargetException e) {
                    strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false, adBean);
                    LogUtils.error(tag, new ErrorInfo(106, "unknown error " + e.getMessage()));
                    adBean.setEvent("6", System.currentTimeMillis());
                } catch (InstantiationException e) {
                    strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false, adBean);
                    LogUtils.error(tag, new ErrorInfo(106, "class init error " + e.getMessage()));
                    adBean.setEvent("6", System.currentTimeMillis());
                }
            } else {
                // Code 105 means exec ran without a load manager, for example before init or after
                // init failed.
                strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false, adBean);
                LogUtils.error(tag, new ErrorInfo(105, "ad api object null"));
                adBean.setEvent("6", System.currentTimeMillis());
            }
        }
        return this;
    }

    @Override
    public KsDrawAdLoader show() {
        return this;
    }

    @Override
    public KsDrawAdLoader init() {
        // Runs in full on every call: event "1" is stamped, the manager is fetched again and
        // KsAdSDK.init is called again.
        try {
            adBean.setEvent("1", System.currentTimeMillis());
            // Static getLoadManager on sdkPackage plus ".api.KsAdSDK", invoked with a null
            // receiver.
            Method getLoadManager = getStaticMethod(String.format("%s.%s", sdkPackage, "api.KsAdSDK"), "getLoadManager");
            loadManager = (KsLoadManager) getLoadManager.invoke(null);
            // SDK initialization is a direct call, not a reflective one, and sits in the same try,
            // so a failed lookup above skips it; its callback only logs the outcome, and nothing
            // here waits for it.
            KsAdSDK.init(activity, new SdkConfig.Builder().appId(adBean.getThirdAppId())
                    .appName("测试demo")
                    .nightThemeStyleAssetsFileName("ks_adsdk_night_styles.xml")
                    .showNotification(true)
                    .debug(true)
                    .setInitCallback(new KsInitCallback() {
                        @Override
                        public void onFail(int i, String s) {

                            LogUtils.debug("ksadsdk", "init fail code:" + i + "--msg:" + s);
                        }

                        @Override
                        public void onSuccess() {

                            LogUtils.debug("ksadsdk", "init success");
                        }
                    }).build());
        } catch (NoSuchMethodException | ClassNotFoundException e) {
            // Lookup failures print the stack trace, report 106 and stamp event "6", leaving
            // loadManager as it was.
            e.printStackTrace();
            strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false, adBean);
            LogUtils.error(tag, new ErrorInfo(106, "No channel package at present " + e.getMessage()));
            adBean.setEvent("6", System.currentTimeMillis());
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            strategyModel.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false, adBean);
            LogUtils.error(tag, new ErrorInfo(106, "unknown error " + e.getMessage()));
            adBean.setEvent("6", System.currentTimeMillis());
        }
        return this;
    }

    /**
     * Argument mapping: ksDrawAdLoader becomes tag, tag2 slotName, taskName1 sdkPackage and tag3
     * slotId; adCount is stored as given and clamped only in exec.
     */
    public KsDrawAdLoader(Activity activity, String ksDrawAdLoader, String tag2, String taskName1, String tag3, AdBean adBean, int adCount, DrawAdListener2 adListener) {
        this.activity = activity;
        this.tag = ksDrawAdLoader;
        this.slotName = tag2;
        this.sdkPackage = taskName1;
        this.slotId = tag3;
        this.adBean = adBean;
        this.adCount = adCount;
        this.adListener = adListener;
    }

    /**
     * Shared callback for every loadDrawAd call from this loader; it reads loader state through
     * the static accessors.
     */
    public KsLoadManager.DrawAdListener drawAdListener = new KsLoadManager.DrawAdListener() {
        @Override
        public void onDrawAdLoad(@Nullable List<KsDrawAd> list) {
            // A null or empty list is reported as 107 with a true flag and logged, then the
            // callback returns without onLoaded and without stamping any event.
            if (list == null || list.isEmpty()) {
                getErrorReporter(KsDrawAdLoader.this).setError(getAdBean(KsDrawAdLoader.this).getChannelNumber(), getSlotId(KsDrawAdLoader.this), getAdBean(KsDrawAdLoader.this).getThirdAppId(), getAdBean(KsDrawAdLoader.this).getThirdAdsId(), 107, ErrorFormatter.error(getAdBean(KsDrawAdLoader.this).getChannelName(), getAdBean(KsDrawAdLoader.this).getChannelNumber(), 107, String.format("[%s] onError: %s", getTag(KsDrawAdLoader.this), "on ad error")), true, getAdBean(KsDrawAdLoader.this));
                LogUtils.error(getTag(KsDrawAdLoader.this), new ErrorInfo(107, String.format("[%s] onError: %s", getTag(KsDrawAdLoader.this), "on ad error")));

                return;
            }
            // Event "22" is stamped once per non-empty result, before the task check.
            getAdBean(KsDrawAdLoader.this).setEvent("22", System.currentTimeMillis());
            // If the strategyModel task check returns false, the ads are dropped: nothing is
            // wrapped, no listeners are attached and onLoaded is not called.
            boolean isReportSuccess = getEventChecker(KsDrawAdLoader.this).isTaskYes(getAdBean(KsDrawAdLoader.this).getChannelNumber(), getSlotId(KsDrawAdLoader.this), getAdBean(KsDrawAdLoader.this).getThirdAppId(), getAdBean(KsDrawAdLoader.this).getThirdAdsId());
            if (!isReportSuccess) {
                return;
            }
            List<FnDrawData> fnDrawDatas = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                KsDrawAd ksDrawAd = list.get(i);
                FnDrawData drawData = new FnDrawData();
                drawData.setType(2);
                drawData.setItem(ksDrawAd);
                // Positions are 1-based, so a list of three ads gets positions 1, 2 and 3 in list
                // order.
                drawData.setPosition(i + 1);

                fnDrawDatas.add(drawData);
                //广告交互及视频播放回调
                ksDrawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        // A click stamps event "3" and a show stamps "2", both before the listener
                        // check and whether or not a listener is set.
                        getAdBean(KsDrawAdLoader.this).setEvent("3", System.currentTimeMillis());
                        if (getAdListener(KsDrawAdLoader.this) != null) {
                            getAdListener(KsDrawAdLoader.this).onClick(drawData, getAdBean(KsDrawAdLoader.this));
                        }
                    }

                    @Override
                    public void onAdShow() {
                        getAdBean(KsDrawAdLoader.this).setEvent("2", System.currentTimeMillis());
                        if (getAdListener(KsDrawAdLoader.this) != null) {
                            getAdListener(KsDrawAdLoader.this).onExposure(drawData, getAdBean(KsDrawAdLoader.this));
                        }
                    }

                    // The video callbacks only relay the wrapper and adBean; they stamp no event.
                    @Override
                    public void onVideoPlayEnd() {
                        if (getAdListener(KsDrawAdLoader.this) != null) {
                            getAdListener(KsDrawAdLoader.this).onVideoPlayEnd(drawData, getAdBean(KsDrawAdLoader.this));
                        }
                    }

                    @Override
                    public void onVideoPlayError() {
                        if (getAdListener(KsDrawAdLoader.this) != null) {
                            getAdListener(KsDrawAdLoader.this).onVideoPlayError(drawData, getAdBean(KsDrawAdLoader.this));
                        }
                    }

                    @Override
                    public void onVideoPlayPause() {
                        if (getAdListener(KsDrawAdLoader.this) != null) {
                            getAdListener(KsDrawAdLoader.this).onVideoPlayPause(drawData, getAdBean(KsDrawAdLoader.this));
                        }
                    }

                    @Override
                    public void onVideoPlayResume() {
                        if (getAdListener(KsDrawAdLoader.this) != null) {
                            getAdListener(KsDrawAdLoader.this).onVideoPlayResume(drawData, getAdBean(KsDrawAdLoader.this));
                        }
                    }

                    @Override
                    public void onVideoPlayStart() {
                        if (getAdListener(KsDrawAdLoader.this) != null) {
                            getAdListener(KsDrawAdLoader.this).onVideoPlayStart(drawData, getAdBean(KsDrawAdLoader.this));
                        }
                    }
                });

            }
            // onLoaded receives all wrappers at once, after every ad has its interaction listener.
            if (getAdListener(KsDrawAdLoader.this) != null) {
                getAdListener(KsDrawAdLoader.this).onLoaded(fnDrawDatas, getAdBean(KsDrawAdLoader.this));
            }
        }

        @Override
        public void onError(int code, String msg) {

            // SDK load errors are reported with code 107 and a true flag, while ErrorFormatter
            // gets the SDK's own code and message; the error is then logged and stamped as event
            // "6".
            getTaskChecker(KsDrawAdLoader.this).setError(getAdBean(KsDrawAdLoader.this).getChannelNumber(), getSlotId(KsDrawAdLoader.this), getAdBean(KsDrawAdLoader.this).getThirdAppId(), getAdBean(KsDrawAdLoader.this).getThirdAdsId(), 107, ErrorFormatter.error(getAdBean(KsDrawAdLoader.this).getChannelName(), getAdBean(KsDrawAdLoader.this).getChannelNumber(), code, msg), true, getAdBean(KsDrawAdLoader.this));
            LogUtils.error(getTag(KsDrawAdLoader.this), new ErrorInfo(107, String.format("[%s] onError: %s, %d, %s", getTag(KsDrawAdLoader.this), "on ad error", code, msg)));
            getAdBean(KsDrawAdLoader.this).setEvent("6", System.currentTimeMillis());
        }
    };
}
