/*
 * Requests a splash ad through reflected ad SDK entry points, then either attaches the ad's view
 * to the supplied container or hands this adapter to strategyModel for later display. init builds
 * adNative and an adSlot sized from the screen and the container, and exec starts loadSplashAd
 * with splashListener. When an ad loads and the strategy still wants this task, onLoaded fires.
 * The view is then added at once, unless adBean.isConcurrent is set, in which case this adapter
 * joins the strategy's module list and show attaches the view later. Timeouts, SDK errors and
 * setup failures all go to strategyModel.setError and record event "6".
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;

public class SplashAdapter2 extends AdStrategy<SplashAdapter2> {

    private String tag = "";
    private String channelLabel = "";
    private String sdkPackage = "";
    private Activity activity;
    private Context context;

    /**
     * Receives request, load, click, exposure and close notifications; every call site checks it
     * for null first.
     */
    private BannerAdListener3 callback;
    // ad label
    private String adAction = "";
    private AdBean adBean;
    private TTSplashAd splashAd;
    private TTAdNative adNative;
    private ViewGroup container;
    private AdSlot adSlot;
    /**
     * Lets the anonymous load listener pass this adapter, not itself, to addModuleList.
     */
    private SplashAdapter2 self;

    /**
     * Passed to loadSplashAd by exec; both timeout and error report with flag true.
     */
    private final TTAdNative.SplashAdListener splashListener = new TTAdNative.SplashAdListener() {
        @Override
        public void onTimeout() {
            LogUtils.error(tag, "onTimeout");
            // A load timeout is reported with 122 as both the status and the inner code.
            strategyModel.setError(
                    adBean.getChannelNumber(),
                    adAction,
                    adBean.getThirdAppId(),
                    adBean.getThirdAdsId(),
                    122,
                    ErrorFormatter.error(
                            adBean.getChannelName(),
                            adBean.getChannelNumber(),
                            122,
                            "sdk ad timeout"
                    ),
                    true, adBean
            );

            LogUtils.error(tag, new ErrorInfo(
                    107,
                    String.format("onTimeout: on ad error, %d, %s", 122, "sdk ad timeout")
            ));
            adBean.setEvent("6", System.currentTimeMillis());
        }

        @Override
        public void onError(int i, String s) {
            // Reports status 107 with the SDK's own code i and message s.
            strategyModel.setError(
                    adBean.getChannelNumber(),
                    adAction,
                    adBean.getThirdAppId(),
                    adBean.getThirdAdsId(),
                    107,
                    ErrorFormatter.error(
                            adBean.getChannelName(),
                            adBean.getChannelNumber(),
                            i,
                            s
                    ),
                    true, adBean
            );

            LogUtils.error(tag, new ErrorInfo(
                    107,
                    String.format("onError: on ad error, %d, %s", i, s)
            ));
            adBean.setEvent("6", System.currentTimeMillis());
        }

        @Override
        public void onSplashAdLoad(TTSplashAd ttSplashAd) {
            // A null ad is ignored entirely: no event, no callback and no stored ad.
            if (ttSplashAd != null) {
                // Attached before the view can be added, so show, click and close events reach
                // callback.
                ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        LogUtils.debug(tag, "onAdClicked");
                        if (callback != null)
                            callback.onClick(adBean);
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        // Records event "2" and reports exposure only; this listener type has no
                        // separate onShow.
                        adBean.setEvent("2", System.currentTimeMillis());
                        LogUtils.debug(tag, "onAdShow");
                        if (callback != null)
                            callback.onExposure(adBean);
                    }

                    @Override
                    public void onAdSkip() {
                        LogUtils.debug(tag, "onAdSkip");
                        if (callback != null)
                            callback.onClose(adBean);
                    }

                    @Override
                    public void onAdTimeOver() {
                        LogUtils.debug(tag, "onAdTimeOver");
                        if (callback != null)
                            callback.onClose(adBean);
                    }
                });

                // Stored so show can add this view later when the concurrent path defers display.
                splashAd = ttSplashAd;

                adBean.setEvent("22", System.currentTimeMillis());

                // Nothing happens after storing the ad unless strategyModel.isTaskYes holds for
                // this channel, action, app id and ad id.
                if (strategyModel.isTaskYes(adBean.getChannelNumber(), adAction, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                    if (callback != null)
                        callback.onLoaded(adBean);

                    // isConcurrent is a field read directly on adBean. When it is false, the view
                    // goes into the container at once; when it is true, show must be called to
                    // display it.
                    if (!adBean.isConcurrent) {
                        container.addView(ttSplashAd.getSplashView());
                    } else {
                        strategyModel.addModuleList(self);
                    }

                }
            }
        }
    };

    private SplashAdapter2() {

    }

    /**
     * Only stores the arguments and sets self; no SDK object exists until init runs.
     */
    public SplashAdapter2(
            Activity activity,
            String tag, String channelLabel, String sdkPackage,
            ViewGroup container, String adAction, AdBean adBean,
            BannerAdListener3 callback
    ) {
        this.tag = tag;
        this.channelLabel = channelLabel;
        this.sdkPackage = sdkPackage;
        this.activity = activity;
        this.container = container;
        this.adAction = adAction;
        this.adBean = adBean;
        this.callback = callback;
        self = this;
    }

    /**
     * Needs a successful init first; if adNative or adSlot is missing, it reports status 105 with
     * flag false instead of loading.
     */
    @Override
    public SplashAdapter2 exec() {
        // An empty third-party ad id stops the request with status 107 before any SDK call is
        // made.
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            strategyModel.setError(
                    adBean.getChannelNumber(),
                    adAction,
                    adBean.getThirdAppId(),
                    adBean.getThirdAdsId(),
                    107,
                    ErrorFormatter.error(
                            adBean.getChannelName(),
                            adBean.getChannelNumber(),
                            106,
                            "adId empty error"
                    ),
                    true, adBean
            );
            LogUtils.error(tag, new ErrorInfo(107, "adId empty error"));
            adBean.setEvent("6", System.currentTimeMillis());
            return this;
        }
        if (adNative != null && adSlot != null) {
            // onRequest fires before the load starts; the result arrives later through
            // splashListener.
            if (callback != null)
                callback.onRequest(adBean);

            adNative.loadSplashAd(adSlot, splashListener);
        } else {
            strategyModel.setError(
                    adBean.getChannelNumber(),
                    adAction,
                    adBean.getThirdAppId(),
                    adBean.getThirdAdsId(),
                    105,
                    ErrorFormatter.error(
                            adBean.getChannelName(),
                            adBean.getChannelNumber(),
                            105,
                            "ad api object null"
                    ),
                    false, adBean
            );
            LogUtils.error(tag, new ErrorInfo(105, "ad api object null"));
            adBean.setEvent("6", System.currentTimeMillis());
        }
        return this;
    }

    @Override
    public SplashAdapter2 init() {
        if (adNative == null) {
            try {
                adBean.setEvent("1", System.currentTimeMillis());

                // The reflected TTAdSdk class under sdkPackage provides getAdManager, which is
                // invoked statically and cast to TTAdManager to create the native loader for this
                // activity.
                adNative = ((TTAdManager) getStaticMethod(
                        String.format("%s.%s", sdkPackage, "TTAdSdk"),
                        "getAdManager"
                ).invoke(null)).createAdNative(activity);

                // 计算 view 的宽高
                float scaleWidth = ScreenUtils.getScreenWidthDp(activity);
                // The width is taken in both dp and px; the height starts as the full screen
                // height converted to dp.
                int scaleWidthPix = ScreenUtils.getScreenWidthInPx(activity);
                int scaleHeightPix = ScreenUtils.getScreenHeight(activity);

                float scaleHeight = ScreenUtils.px2dip(activity, scaleHeightPix);

                // Before layout, getHeight returns 0, so the 300 threshold falls back to the
                // screen height. Example: screen 2340 px at density 3 gives about 780 dp, while a
                // laid-out container of 1800 px gives about 600 dp instead.
                int dialogViewHeight = container.getHeight();

                // 如果容器的高度超过 300 就按照容器的实际高度计算
                if (dialogViewHeight > 300) {
                    scaleHeight = ScreenUtils.px2dip(activity, dialogViewHeight);
                }
                // The chosen dp height is converted back to px for the image size, so the two
                // accepted sizes describe the same area in different units.
                int scaleHeightPixFormat = ScreenUtils.dp2px(activity, scaleHeight);
                // The nested AdSlot$Builder under sdkPackage is created through its no-argument
                // constructor. The express size gets dp values and the image size gets px values.
                adSlot = ((AdSlot.Builder) getInstanceConstructor(
                        String.format("%s.%s", sdkPackage, "AdSlot$Builder")
                ).newInstance())
                        .setCodeId(adBean.getThirdAdsId())
                        .setExpressViewAcceptedSize(scaleWidth, scaleHeight)
                        .setImageAcceptedSize(scaleWidthPix, scaleHeightPixFormat)
                        .build();

            } catch (NoSuchMethodException e) {
                strategyModel.setError(
                        adBean.getChannelNumber(),
                        adAction,
                        adBean.getThirdAppId(),
                        adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.error(
                                adBean.getChannelName(),
                                adBean.getChannelNumber(),
                                106,
                                "No channel package at present " + e.getMessage()
                        ),
                        false, adBean
                );
                LogUtils.error(tag, new ErrorInfo(106, "No channel package at present " + e.getMessage()));
                adBean.setEvent("6", System.currentTimeMillis());

            } catch (ClassNotFoundException e) {
                strategyModel.setError(
                        adBean.getChannelNumber(),
                        adAction,
                        adBean.getThirdAppId(),
                        adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.error(
                                adBean.getChannelName(),
                                adBean.getChannelNumber(),
                                106,
                                "Channel interface error " + e.getMessage()
                        ),
                        false, adBean
                );
                LogUtils.error(tag, new ErrorInfo(106, "Channel interface error " + e.getMessage()));
                adBean.setEvent("6", System.currentTimeMillis());

            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                strategyModel.setError(
                        adBean.getChannelNumber(),
                        adAction,
                        adBean.getThirdAppId(),
                        adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.error(
                                adBean.getChannelName(),
                                adBean.getChannelNumber(),
                                106,
                                "unknown error " + e.getMessage()
                        ),
                        false, adBean
                );
                LogUtils.error(tag, new ErrorInfo(106, "unknown error " + e.getMessage()));
                adBean.setEvent("6", System.currentTimeMillis());
            }
        }
        return this;
    }

    @Override
    public SplashAdapter2 show() {
        // Does nothing until a load has stored splashAd; otherwise it adds the ad's splash view to
        // the container.
        if (splashAd != null) {
            container.addView(splashAd.getSplashView());
        }

        return this;
    }
}
