/*
 * Loads and shows a dialog ad from the pro.dxys SDK for one slot. init builds the SDK dialog by
 * reflection, exec asks it to load, and the inner listener turns SDK callbacks into
 * NativeAdListener calls, strategy errors and timestamped adBean events. Both init and exec hand
 * their work to runOnUiThread, so an init-then-exec sequence from any single thread runs in that
 * order on the UI thread. After a load, the strategy's answer decides whether the dialog shows at
 * once or is queued through addModuleList for a later show call. Failures go to
 * strategyModel.setError as 106 for construction, 105 for a missing dialog, and 107 for an empty
 * id or SDK error.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import pro.dxys.ad.AdSdkDialog;
import pro.dxys.ad.listener.OnAdSdkDialogListener;

public class DialogAdLoader extends AdStrategy<DialogAdLoader> {
    private Activity activity;
    private String logTag = "";
    private String unitId = "";
    private String placementId = "";
    private String slotId = "";
    private AdBean adBean;
    /**
     * Created only inside init's UI-thread runnable. It stays null if reflection fails, which exec
     * then reports as error 105.
     */
    private AdSdkDialog dialog;
    private NativeAdListener adListener;
    private DialogAdLoader self;

    /**
     * Forwards the dialog ad callbacks to the listener and reports load errors.
     */
    private final OnAdSdkDialogListener dialogListener = new OnAdSdkDialogListener() {
        @Override
        public void onAdShow() {
            if (adListener != null) {
                adListener.onExposure(adBean);
            }
        }

        @Override
        public void onAdClick() {
            if (adListener != null) {
                adListener.onClick(adBean);
            }
        }

        @Override
        public void onAdClose() {
            if (adListener != null) {
                adListener.onClose(adBean);
            }
        }

        @Override
        public void onError(String error) {
            // Reports the SDK error as code 107 with the flag true, unlike the construction
            // errors, which pass false. It then logs the error and stamps event "6" on adBean.
            LogUtils.debug(logTag, "onAdLoadFailed");
            strategyModel.setError(adBean.getChannelNumber(), slotId, adBean
                    .getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 107, error), true, adBean);
            LogUtils.error(logTag, new ErrorInfo(107, String.format("onNoAD: on ad error, %d, %s", 107,
                    error)));
            adBean.setEvent("6", System.currentTimeMillis());
        }

        @Override
        public void onLoaded() {
            adBean.setEvent("22", System.currentTimeMillis());
            LogUtils.debug(logTag, "onLoaded");
            // Only when isTaskYes confirms the strategy still wants this slot's task does the
            // loader notify onCached and then show or queue the dialog; otherwise the load is
            // ignored apart from event "22".
            if (strategyModel.isTaskYes(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(),
                    adBean.getThirdAdsId())) {
                if (adListener != null) {
                    adListener.onCached(adBean);
                }
                // A non-concurrent bean shows immediately. A concurrent one is added to the
                // strategy's module list instead, leaving display to whoever later calls show.
                if (!adBean.isConcurrent) {
                    dialog.show();
                } else {
                    strategyModel.addModuleList(self);
                }
            }
        }
    };

    private DialogAdLoader() {
    }

    /**
     * This is the only public constructor and sets every field that init, exec and the listener
     * need. dialogListener is already initialised here, because field initialisers run before this
     * body.
     */
    public DialogAdLoader(Activity activity, String logTag, String unitId, String placementId, String slotId, AdBean adBean, NativeAdListener adListener) {
        this.activity = activity;
        this.logTag = logTag;
        this.unitId = unitId;
        this.placementId = placementId;
        this.slotId = slotId;
        this.adBean = adBean;
        this.adListener = adListener;
        self = DialogAdLoader.this;
    }

    @Override
    public DialogAdLoader init() {
        // Builds the dialog only once; repeated init calls keep the existing instance.
        if (dialog == null) {
            adBean.setEvent("1", System.currentTimeMillis());
            // The work is posted to the UI thread, so when init is called from another thread it
            // returns before dialog is assigned. exec posts the same way, which keeps the two in
            // call order.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The class name is ChannelInfo4's package name plus ".AdSdkDialog", and
                        // its (Activity, OnAdSdkDialogListener) constructor is looked up by that
                        // name.
                        String adsName = String.format("%s.AdSdkDialog",
                                ChannelInfo4.getPackageName());
                        Constructor constructor = getInstanceConstructor(adsName,
                                Activity.class, OnAdSdkDialogListener.class);
                        dialog = (AdSdkDialog) constructor.newInstance(activity,
                                dialogListener);
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                        strategyModel.setError(adBean
                                        .getChannelNumber(), slotId,
                                adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                                ErrorFormatter.error(adBean.getChannelName(), adBean
                                                .getChannelNumber(), 106,
                                        "Channel interface error " + e.getMessage()), false, adBean);
                        adBean.setEvent("6", System.currentTimeMillis());
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        strategyModel.setError(adBean
                                        .getChannelNumber(), slotId,
                                adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                                ErrorFormatter.error(adBean.getChannelName(), adBean
                                                .getChannelNumber(), 106,
                                        "No channel package at present " + e.getMessage()), false, adBean);
                        adBean.setEvent("6", System.currentTimeMillis());
                    } catch (IllegalAccessException |
                            InvocationTargetException |
                            InstantiationException e) {
                        e.printStackTrace();
                        strategyModel.setError(adBean
                                        .getChannelNumber(), slotId,
                                adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                                ErrorFormatter.error(adBean.getChannelName(), adBean
                                                .getChannelNumber(), 106,
                                        "unknown error " + e.getMessage()), false, adBean);
                        adBean.setEvent("6", System.currentTimeMillis());
                    }
                }
            });
        }
        return this;
    }

    @Override
    public DialogAdLoader exec() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty third-party ad id stops the request before the SDK is touched and is
                // reported as 107 with the flag true.
                if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
                    strategyModel.setError(adBean.getChannelNumber(), slotId, adBean
                            .getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 107, "adId empty error"), true, adBean);
                    LogUtils.error(logTag, new ErrorInfo(107, "adId empty error"));
                    adBean.setEvent("6", System.currentTimeMillis());
                } else {
                    // dialog is null here when init was never called or its reflection failed.
                    if (dialog != null) {
                        if (adListener != null) {
                            adListener.onRequest(adBean);
                        }
                        dialog.load();
                    } else {
                        strategyModel.setError(adBean.getChannelNumber(), slotId,
                                adBean.getThirdAppId(), adBean.getThirdAdsId(), 105,
                                ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 105
                                        , "ad api object null"), false, adBean);

                        LogUtils.error(logTag, new ErrorInfo(105, "ad api object null"));
                        adBean.setEvent("6", System.currentTimeMillis());
                    }
                }
            }
        });
        return this;
    }

    @Override
    public DialogAdLoader show() {
        // Calls the dialog without a null check, so it is only meaningful after init has created
        // it.
        dialog.show();
        return this;
    }
}
