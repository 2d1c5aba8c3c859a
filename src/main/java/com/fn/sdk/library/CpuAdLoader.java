/*
 * Loads a Baidu content-feed view (CpuAdView) for one ad slot and relays its events to a
 * CpuAdListener. init builds the request parameters once, using a 16-character user id kept in
 * shared preferences. exec then constructs the CpuAdView by reflection, starts its request and
 * attaches it to the supplied container on the UI thread. The view's status callbacks go to
 * internalStatusListener, which timestamps events on adBean, reports failures to strategyModel and
 * forwards the rest to the listener. The view is handed over as loaded data only on a content
 * impression that strategyModel accepts, and init must run before exec because exec reads
 * requestParams.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.CPUWebAdRequestParam;
import com.baidu.mobads.sdk.api.CpuAdView;
import com.baidu.mobads.sdk.api.CpuLpFontSize;
import com.fn.sdk.api.cpu.model.FnCpuData;
import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.UUID;

/**
 * Baidu information stream advertisement
 */
public class CpuAdLoader extends AdStrategy<CpuAdLoader> {
    /**
     * Hosts the shared preferences read in init, is the context given to the reflected CpuAdView,
     * and runs the request on its UI thread.
     */
    private Activity activity;
    /**
     * tag is the log tag for every debug and error message in this class.
     */
    private String strategy = "", tag = "";
    /**
     * posId identifies this slot in every strategyModel call.
     */
    private String unitId = "", posId = "";
    /**
     * Receives the CpuAdView when exec's UI-thread task runs.
     */
    private ViewGroup container;
    // Content view created via reflection
    private CpuAdView cpuAdView;
    // CPU advertisement request parameters
    private Object requestParams;
    /**
     * Carries the channel ids and settings read below and collects a timestamped event code at
     * each stage; every callback shares it.
     */
    private AdBean adBean;
    // CPU 流广告
    private CpuAdListener adListener;

    private CpuAdLoader() {}

    /**
     * Only stores its arguments; no SDK work happens until init and exec.
     */
    public CpuAdLoader(Activity activity, String tag, String strategy,
                       String unitId, ViewGroup container, String posId,
                       AdBean adBean, CpuAdListener adListener) {
        this.strategy = strategy;
        this.tag = tag;
        this.unitId = unitId;
        this.activity = activity;
        this.container = container;
        this.posId = posId;
        this.adBean = adBean;
        this.adListener = adListener;
    }

    /**
     * Advertising initialization
     */
    @Override
    public CpuAdLoader init() {
        // cpuAdView is set only by exec, so once a view exists, later init calls return without
        // rebuilding the parameters.
        if(cpuAdView == null) {
            try {
                // Enter the loading status
                adBean.setEvent("1", System.currentTimeMillis());
                // get or create the persisted custom user id
                SharedPreferences pref = activity.getSharedPreferences("funeng", Context.MODE_PRIVATE);
                String externalId = pref.getString("cpu_outer_id", "");
                // Only the first run generates an id; later runs reuse the stored one, so the SDK
                // sees the same custom user id across launches.
                if (TextUtils.isEmpty(externalId)) {
                    // A random UUID string has 36 characters; removing its four hyphens leaves 32
                    // hex digits, and the first 16 are kept.
                    externalId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                    SharedPreferences.Editor edit = pref.edit();
                    edit.putString("cpu_outer_id", externalId);
                    // commit writes synchronously, so the id is stored before the request is
                    // built.
                    edit.commit();
                }
                // Create the request builder via reflection
                Object builderClass = getInstanceConstructor(String.format("%s",
                        BaiduChannelInfo.getCpuRequestName())
                ).newInstance();
                // Any failure while choosing the font size falls back to REGULAR instead of
                // aborting init; for example, valueOf throws IllegalArgumentException when
                // extraInfo names no CpuLpFontSize constant.
                try {
                    // extraInfo must match a constant name exactly, for example "REGULAR"; empty
                    // text also selects REGULAR.
                    if (!TextUtils.isEmpty(adBean.getExtraInfo())) {
                        ((CPUWebAdRequestParam.Builder) builderClass).setLpFontSize(CpuLpFontSize.valueOf(adBean.getExtraInfo()));
                    } else {
                        ((CPUWebAdRequestParam.Builder) builderClass).setLpFontSize(CpuLpFontSize.REGULAR);
                    }
                } catch (Exception e) {
                    ((CPUWebAdRequestParam.Builder) builderClass).setLpFontSize(CpuLpFontSize.REGULAR);
                }
                // Dark mode
                ((CPUWebAdRequestParam.Builder) builderClass).setLpDarkMode(adBean.isCanPreload);
                // Set external users
                ((CPUWebAdRequestParam.Builder) builderClass).setCustomUserId(externalId);

                // Build parameter build into request parameters
                requestParams = ((CPUWebAdRequestParam.Builder) builderClass).build();
            } catch (NoSuchMethodException e) {
                // A missing constructor leaves requestParams unset; it is reported with code 106
                // and false as the flag, while the ad-id and load errors pass true.
                strategyModel.setError(adBean.getChannelNumber(), posId,
                        adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                        ErrorFormatter.error(adBean.getChannelName(),adBean.getChannelNumber(),106,"No channel package at present "+e.getMessage()),
                        false, adBean
                );
                LogUtils.error(tag, new ErrorInfo(106, "No channel package at present "+e.getMessage()));
                // Every failure path in this class timestamps event "6" on adBean.
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (ClassNotFoundException e) {
                // The builder class named by BaiduChannelInfo is not on the classpath; this is
                // reported with code 106.
                strategyModel.setError(adBean.getChannelNumber(), posId,
                        adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                        ErrorFormatter.error(adBean.getChannelName(),adBean.getChannelNumber(),106,"Channel interface error "+e.getMessage()),
                        false, adBean
                );
                LogUtils.error(tag, new ErrorInfo(106, "Channel interface error "+e.getMessage()));
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                // Reflective access or construction of the builder failed; this is reported with
                // the same code 106 and an "unknown error" message.
                strategyModel.setError(adBean.getChannelNumber(), posId,
                        adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                        ErrorFormatter.error(adBean.getChannelName(),adBean.getChannelNumber(),106,"unknown error "+e.getMessage()),
                        false, adBean
                );
                LogUtils.error(tag, new ErrorInfo(106, "unknown error "+e.getMessage()));
                adBean.setEvent("6", System.currentTimeMillis());
            }
        }
        return this;
    }

    /**
     * Perform the request
     */
    @Override
    public CpuAdLoader exec() {
        // Without a third-party ad id nothing is requested, and the else branch reports code 107.
        if(!TextUtils.isEmpty(adBean.getThirdAdsId())) {
            if (adListener != null) {
                // onRequest fires before the view is built, so the listener hears of the attempt
                // even if reflection then fails.
                adListener.onRequest(adBean);
            }
            // The class name joins the package that BaiduChannelInfo reports with "CpuAdView"; a
            // package p gives "p.CpuAdView".
            String reflectStream = String.format("%s.%s", BaiduChannelInfo.getPackageName(),
                    "CpuAdView");
            try {
                // The parameter types must exactly match a CpuAdView constructor taking (Context,
                // String, int, CPUWebAdRequestParam, status listener), or NoSuchMethodException is
                // thrown.
                Constructor<?> constructor = getInstanceConstructor(reflectStream,
                        Context.class , String.class, int.class,
                        CPUWebAdRequestParam.class, CpuAdView.CpuAdViewInternalStatusListener.class);

                // An empty third unit id falls back to 1022; otherwise the text is parsed, so
                // "1033" gives 1033. Non-numeric text throws NumberFormatException, which none of
                // the catches below handle, so it leaves exec.
                int thirdUnitId = TextUtils.isEmpty(adBean.getThirdUnitId()) ? 1022 : Integer.parseInt(adBean.getThirdUnitId());
                // requestParams comes from init as it stands; internalStatusListener receives all
                // of the view's status callbacks.
                cpuAdView = (CpuAdView) constructor.newInstance(activity, adBean.getThirdAppId(), thirdUnitId, requestParams, internalStatusListener);
                // 调用请求
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Starts loading and then attaches the view, both inside a UI-thread task
                        // because Android allows view-hierarchy changes only on that thread.
                        cpuAdView.requestData();
                        container.addView(cpuAdView);
                    }
                });
            } catch (NoSuchMethodException e) {
                // Every construction failure below is reported the same way, with code 105 and the
                // message "ad api object null", whatever the cause.
                e.printStackTrace();
                strategyModel.setError(adBean.getChannelNumber(), posId,
                        adBean.getThirdAppId(), adBean.getThirdAdsId(), 105,
                        ErrorFormatter.error(adBean.getChannelName(),adBean.getChannelNumber(),105,"ad api object null"),
                        false, adBean
                );
                LogUtils.error(tag, new ErrorInfo(105, "ad api object null"));
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                strategyModel.setError(adBean.getChannelNumber(), posId,
                        adBean.getThirdAppId(), adBean.getThirdAdsId(), 105,
                        ErrorFormatter.error(adBean.getChannelName(),adBean.getChannelNumber(),105,"ad api object null"),
                        false, adBean
                );
                LogUtils.error(tag, new ErrorInfo(105, "ad api object null"));
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                strategyModel.setError(adBean.getChannelNumber(), posId,
                        adBean.getThirdAppId(), adBean.getThirdAdsId(), 105,
                        ErrorFormatter.error(adBean.getChannelName(),adBean.getChannelNumber(),105,"ad api object null"),
                        false, adBean
                );
                LogUtils.error(tag, new ErrorInfo(105, "ad api object null"));
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                strategyModel.setError(adBean.getChannelNumber(), posId,
                        adBean.getThirdAppId(), adBean.getThirdAdsId(), 105,
                        ErrorFormatter.error(adBean.getChannelName(),adBean.getChannelNumber(),105,"ad api object null"),
                        false, adBean
                );
                LogUtils.error(tag, new ErrorInfo(105, "ad api object null"));
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (InstantiationException e) {
                e.printStackTrace();
                strategyModel.setError(adBean.getChannelNumber(), posId,
                        adBean.getThirdAppId(), adBean.getThirdAdsId(), 105,
                        ErrorFormatter.error(adBean.getChannelName(),adBean.getChannelNumber(),105,"ad api object null"),
                        false, adBean
                );
                LogUtils.error(tag, new ErrorInfo(105, "ad api object null"));
                adBean.setEvent("6", System.currentTimeMillis());
            }

        } else {
            // 更新渠道状态信息
            strategyModel.setError(adBean.getChannelNumber(), posId,
                    adBean.getThirdAppId(), adBean.getThirdAdsId(), 107,
                    ErrorFormatter.error(adBean.getChannelName(),adBean.getChannelNumber(),106,"adId empty error"),
                    true, adBean
            );
            LogUtils.error(tag, new ErrorInfo(107, "adId empty error"));
            adBean.setEvent("6", System.currentTimeMillis());
        }
        return this;
    }
    /**
     * 传递监听
     */
    private final CpuAdView.CpuAdViewInternalStatusListener internalStatusListener = new CpuAdView.CpuAdViewInternalStatusListener() {
        @Override
        public void onAdImpression(String id) {
            // Each ad impression records event "2" before the listener gets the impression id from
            // the SDK.
            adBean.setEvent("2", System.currentTimeMillis());
            LogUtils.debug(tag, "onAdImpression");
            if (adListener != null) {
                adListener.onAdImpression(adBean, id);
            }
        }

        @Override
        public void loadDataError(String message) {
            // A load failure is not forwarded to adListener; it reaches other code only through
            // strategyModel (code 107, flag true) and event "6".
            strategyModel.setError(adBean.getChannelNumber(), posId,
                    adBean.getThirdAppId(), adBean.getThirdAdsId(), 107,
                    ErrorFormatter.error(adBean.getChannelName(),adBean.getChannelNumber(),107,message),
                    true, adBean
            );
            LogUtils.error(tag, new ErrorInfo(107, String.format("onSplashAdFailToLoad: on ad error, %d, %s", 107, message)));
            adBean.setEvent("6", System.currentTimeMillis());
        }

        @Override
        public void onAdClick() {
            // Ad clicks record event "3"; content clicks below record no event.
            adBean.setEvent("3", System.currentTimeMillis());
            LogUtils.debug(tag, "onAdClick");
            if (adListener != null) {
                adListener.onAdClicked(adBean);
            }
        }

        @Override
        public void onLpContentStatus(Map<String, Object> map) {
            // Passes the SDK's landing-page status map through unchanged.
            LogUtils.debug(tag, "onLpContentStatus");
            if (adListener != null) {
                adListener.onContentStatus(adBean, map);
            }
        }

        @Override
        public void onContentImpression(String id) {
            // 上报状态
            adBean.setEvent("22", System.currentTimeMillis());

            LogUtils.debug(tag, "onContentImpression");
            // The view counts as loaded only on a content impression, only while strategyModel
            // accepts the task for this channel and slot, and only after exec has created the
            // view; each impression that passes calls onLoaded again.
            if (strategyModel.isTaskYes(adBean.getChannelNumber(), posId,
                    adBean.getThirdAppId(), adBean.getThirdAdsId()) && cpuAdView != null) {
                // The listener gets the view wrapped in an FnCpuData built with 1, not the bare
                // view.
                FnCpuData cpuData = new FnCpuData(1);
                cpuData.setViews(cpuAdView);

                if(adListener != null){
                    adListener.onLoaded(adBean, cpuData);
                }

            }

            // Runs whether or not onLoaded fired, so the listener sees every content impression
            // id.
            if (adListener != null) {
                adListener.onContentImpression(adBean, id);
            }
        }

        @Override
        public void onContentClick() {
            LogUtils.debug(tag, "onContentClick");
            if (adListener != null) {
                adListener.onContentClicked(adBean);
            }
        }

        @Override
        public void onExitLp() {
            LogUtils.debug(tag, "onExitLp");
            if (adListener != null) {
                adListener.onExit(adBean);
            }
        }
    };

    /**
     * No work is needed here because exec has already added the view to the container.
     */
    @Override
    public CpuAdLoader show() {
        return this;
    }
}
