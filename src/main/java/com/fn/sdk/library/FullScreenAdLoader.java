/*
 * Loads a Kuaishou full-screen video ad and plays it as soon as it arrives, forwarding play and
 * click callbacks to a RewardVideoAdListener. The SDK scene and load manager are built by
 * reflection in init(), and exec() needs both, so the order is init() then exec().
 * fullScreenListener receives the result, keeps the first ad, reports onLoaded, and then shows the
 * ad only when strategyModel accepts the task and the ad is enabled. Errors are recorded on
 * strategyModel, logged and stamped as event "6" on the AdBean. show() does nothing, because
 * display happens in the load callback.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Kuaishou全面屏视频广告
 */
public class FullScreenAdLoader extends AdStrategy<FullScreenAdLoader> {
    private Activity activity;
    private AdBean adBean;
    private KsLoadManager loadManager;
    /**
     * Held as Object and cast to KsScene in exec(). It is null if init() failed before build().
     */
    private Object scene;
    /**
     * The first ad from the last successful load. While it is non-null, init() skips all setup.
     */
    private KsFullScreenVideoAd fullScreenAd;
    private String tag = "";
    private RewardVideoAdListener listener;
    private String sdkName = "";
    private String packageName = "";
    private String slotId = "";

    /**
     * 构造方法，初始化私有参数
     */
    public FullScreenAdLoader(Activity activity, String tag, String sdkName, String packageName, String slotId, AdBean adBean, RewardVideoAdListener listener) {
        this.tag = tag;
        this.sdkName = sdkName;
        this.packageName = packageName;
        this.activity = activity;
        this.slotId = slotId;
        this.adBean = adBean;
        this.listener = listener;
    }

    /**
     * 私有构造方法，不允许外部使用
     */
    private FullScreenAdLoader() {
        super();
    }

    /**
     * Builds the scene and fetches the load manager. Failures are recorded instead of thrown, and
     * this is returned for chaining.
     */
    @Override
    public FullScreenAdLoader init() {
        // After an ad has loaded, a later init() keeps the existing scene and load manager instead
        // of rebuilding them.
        if (fullScreenAd == null) {
            try {
                adBean.setEvent("1", System.currentTimeMillis());

                Constructor<?> constructor =
                        getInstanceConstructor(String.format("%s.%s", packageName,
                                "api.KsScene$Builder"), long.class
                        );

                // An empty or non-numeric ad id throws NumberFormatException here. The multi-catch
                // below handles it, leaving loadManager null.
                KsScene.Builder builder = (KsScene.Builder) constructor.newInstance(
                        Long.valueOf(adBean.getThirdAdsId())
                );

                // Gives the SDK a return URL for its scene.
                builder.setBackUrl("ksad://returnback");

                // Orientation comes from the AdBean direction. The same value, when equal to 2,
                // later selects landscape playback.
                builder.screenOrientation(adBean.getDirection());

                scene = builder.build();

                // The load manager is fetched only after the scene is built, so any failure above
                // leaves both unset.
                Method getInstance =
                        getStaticMethod(String.format("%s.%s", packageName,
                                "api.KsAdSDK"), "getLoadManager"
                        );
                loadManager = (KsLoadManager) getInstance.invoke(null);
            } catch (NoSuchMethodException e) {
                // Each branch records error 106, logs it and stamps event "6". exec() will then
                // report 105 unless the id is empty.
                strategyModel.setError(
                        adBean.getChannelNumber(),
                        slotId,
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
                LogUtils.error(
                        tag,
                        new ErrorInfo(106, "No channel package at present " + e.getMessage())
                );
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (ClassNotFoundException e) {
                strategyModel.setError(
                        adBean.getChannelNumber(),
                        slotId,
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
                LogUtils.error(
                        tag,
                        new ErrorInfo(106, "Channel interface error " + e.getMessage())
                );
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException | NumberFormatException e) {
                strategyModel.setError(
                        adBean.getChannelNumber(),
                        slotId,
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
                LogUtils.error(
                        tag,
                        new ErrorInfo(106, "unknown error " + e.getMessage())
                );
                adBean.setEvent("6", System.currentTimeMillis());
            }
        }


        return this;
    }

    /**
     * Checks the ad id and load manager, then requests a full-screen video. The outcome arrives
     * asynchronously on fullScreenListener.
     */
    @Override
    public FullScreenAdLoader exec() {
        // Checked before loadManager, so an empty id always reports 107, even when init() also
        // failed on the same id.
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            strategyModel.setError(
                    adBean.getChannelNumber(),
                    slotId,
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
            LogUtils.error(
                    tag,
                    new ErrorInfo(107, "adId empty error")
            );
            adBean.setEvent("6", System.currentTimeMillis());
        } else if (loadManager != null) {
            // onRequest fires only when a load is actually issued.
            if (listener != null) {
                listener.onRequest(adBean);
            }
            // Relies on init() having set scene. A non-null loadManager implies build() already
            // succeeded.
            loadManager.loadFullScreenVideoAd((KsScene) scene, fullScreenListener);
        } else {
            strategyModel.setError(
                    adBean.getChannelNumber(),
                    slotId,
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
            LogUtils.error(
                    tag,
                    new ErrorInfo(105, "ad api object null")
            );
            adBean.setEvent("6", System.currentTimeMillis());
        }

        return this;
    }

    /**
     * Single callback shared by all loads from this instance. It writes fullScreenAd and shows the
     * ad directly.
     */
    private final KsLoadManager.FullScreenVideoAdListener fullScreenListener = new KsLoadManager.FullScreenVideoAdListener() {

        @Override
        public void onError(int code, String msg) {
            // The recorded code is always 107, while the SDK's code and message appear in the
            // formatted text and log.
            strategyModel.setError(
                    adBean.getChannelNumber(),
                    slotId,
                    adBean.getThirdAppId(),
                    adBean.getThirdAdsId(),
                    107,
                    ErrorFormatter.error(
                            adBean.getChannelName(),
                            adBean.getChannelNumber(),
                            code,
                            msg
                    ),
                    true,
                    adBean
            );
            LogUtils.error(
                    tag,
                    new ErrorInfo(107, String.format("onError: on ad error, %d, %s", code, msg))
            );
            adBean.setEvent("6", System.currentTimeMillis());
        }

        @Override
        public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> adList) {
            LogUtils.debug(tag, "onFullScreenVideoAdLoad");

            // Event "22" is stamped for every load response, including empty ones.
            adBean.setEvent("22", System.currentTimeMillis());

            // Only the first ad is kept. A null or empty list goes to the "no ad" branch.
            if (adList != null && adList.size() > 0) {
                fullScreenAd = adList.get(0);
                if (listener != null) {
                    // onLoaded fires before the isTaskYes check, so the listener may hear about an
                    // ad that is never shown.
                    listener.onLoaded(adBean);
                }

                // Playback starts only if strategyModel accepts this channel, slot, app and ad id
                // combination.
                if (strategyModel.isTaskYes(
                        adBean.getChannelNumber(),
                        slotId,
                        adBean.getThirdAppId(),
                        adBean.getThirdAdsId()
                ) && fullScreenAd != null) {

                    // Direction 2 gives landscape, and any other value gives portrait.
                    boolean showLandscape = adBean.getDirection() == 2;
                    KsVideoPlayConfig videoPlayConfig = new KsVideoPlayConfig.Builder()
                            .showLandscape(showLandscape)
                            .build();
                    // A disabled ad is skipped silently, with no error and no callback to the
                    // listener.
                    if (fullScreenAd != null && fullScreenAd.isAdEnable()) {

                        // The interaction listener is attached before showFullScreenVideoAd so the
                        // first callbacks are not missed.
                        fullScreenAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                            @Override
                            public void onAdClicked() {
                                adBean.setEvent("3", System.currentTimeMillis());
                                LogUtils.debug(tag, "onAdClicked");
                                if (listener != null) {
                                    listener.onClick(adBean);
                                }
                            }

                            @Override
                            public void onPageDismiss() {
                                LogUtils.debug(tag, "onPageDismiss");
                                if (listener != null) {
                                    listener.onClose(adBean);
                                }
                            }

                            // A playback error is only logged. No error is recorded and no
                            // listener call is made.
                            @Override
                            public void onVideoPlayError(int i, int i1) {
                                LogUtils.debug(tag, "onVideoPlayError");
                            }

                            @Override
                            public void onVideoPlayEnd() {
                                LogUtils.debug(tag, "onVideoPlayEnd");

                                if (listener != null) {
                                    listener.onPlayEnd(adBean);
                                }
                            }

                            @Override
                            public void onVideoPlayStart() {
                                // Event "2" is stamped when playback starts, which is also when
                                // onPlayStart fires.
                                adBean.setEvent("2", System.currentTimeMillis());
                                LogUtils.debug(tag, "onVideoPlayStart");
                                if (listener != null) {
                                    listener.onPlayStart(adBean);
                                }
                            }

                            @Override
                            public void onSkippedVideo() {
                                LogUtils.debug(tag, "onSkippedVideo");
                                if (listener != null) {
                                    listener.onSkipped(adBean);
                                }
                            }
                        });

                        // Displays on this loader's Activity immediately after the load, with no
                        // separate show() step.
                        fullScreenAd.showFullScreenVideoAd(activity, videoPlayConfig);
                    }
                }

            } else {
                // An empty result is recorded as error 107 with "no ad", unlike onError, which
                // uses the SDK's code.
                strategyModel.setError(
                        adBean.getChannelNumber(),
                        slotId,
                        adBean.getThirdAppId(),
                        adBean.getThirdAdsId(),
                        107,
                        ErrorFormatter.error(
                                adBean.getChannelName(),
                                adBean.getChannelNumber(),
                                107,
                                "no ad"
                        ),
                        false,
                        adBean
                );
                LogUtils.error(
                        tag,
                        new ErrorInfo(107, "no ad")
                );
                adBean.setEvent("6", System.currentTimeMillis());
            }
        }

        // This callback only logs. Ad handling happens in onFullScreenVideoAdLoad.
        @Override
        public void onFullScreenVideoResult(@Nullable List<KsFullScreenVideoAd> adList) {
            LogUtils.debug(tag, "onRequestResult");
        }
    };

    /**
     * No-op, because the ad is already shown from the load callback.
     */
    @Override
    public FullScreenAdLoader show() {
        return this;
    }

}
