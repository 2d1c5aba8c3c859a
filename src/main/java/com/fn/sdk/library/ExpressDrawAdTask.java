/*
 * Requests draw-style express video ads from the com.bytedance.sdk.openadsdk SDK and hands them to
 * a DrawAdListener2. Callers are expected to run init() before exec(). init() reaches
 * TTAdSdk.getAdManager and AdSlot$Builder by reflection under the configured package name, and so
 * creates adNative and adSlot. exec() starts the load only when both exist. Results arrive in
 * adListener, which wraps each ad in an FnDrawData, passes the list to the listener, then attaches
 * video and interaction callbacks and renders each ad. Failures at every stage go through
 * strategyModel.setError and the event log shared on adBean, and show() does nothing.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.fn.sdk.api.draw.FnDrawData;
import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * All fields are filled only through the public constructor; the private no-argument constructor
 * keeps instances from being built without them.
 */
public class ExpressDrawAdTask extends AdStrategy<ExpressDrawAdTask> {
    private String slotTag = "";
    private String logTag = "";
    /**
     * This package prefix is joined with class names such as TTAdSdk and AdSlot$Builder to find
     * the SDK classes by reflection, so a wrong prefix ends in the ClassNotFoundException branch
     * of init().
     */
    private String sdkPackage = "";
    private String placementId = "";
    private AdBean adBean;
    /**
     * This is the requested number of ads, and init() lowers anything above 3 before it goes into
     * the slot: a request for 5 becomes 3, while 1 to 3 pass unchanged.
     */
    private int adCount = 1;
    private int renderCount = 0;
    /**
     * This may be null. Every callback is guarded, so a null listener only silences notifications,
     * while loading, rendering and event stamping still happen.
     */
    private DrawAdListener2 drawListener;
    private Activity activity;
    /**
     * adNative and adSlot stay null until init() gets far enough, and exec() will not load while
     * either one is null.
     */
    private TTAdNative adNative;
    private AdSlot adSlot;

    private ExpressDrawAdTask(){}

    /**
     * Arguments are stored as given and none is checked here, so a null activity or adBean only
     * fails once init() or exec() uses it.
     */
    public ExpressDrawAdTask(Activity activity, String logTag, String slotTag, String sdkPackage, String placementId, AdBean adBean, int adCount, DrawAdListener2 drawListener) {
        this.activity = activity;
        this.logTag = logTag;
        this.slotTag = slotTag;
        this.sdkPackage = sdkPackage;
        this.placementId = placementId;
        this.adBean = adBean;
        this.adCount = adCount;
        this.drawListener = drawListener;
    }

    @Override
    public ExpressDrawAdTask init() {
        try {
            // Event "1" is stamped before any reflection, so it is recorded even when the lookup
            // below fails and event "6" follows.
            adBean.setEvent("1", System.currentTimeMillis());
            DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
            // getStaticMethod yields a Method that is invoked with a null receiver, so
            // getAdManager runs as a static call, and its result is cast to TTAdManager.
            TTAdManager manager = (TTAdManager) getStaticMethod(String.format("%s.%s", sdkPackage, "TTAdSdk"), "getAdManager").invoke(null);
            adNative = manager.createAdNative(activity);
            manager.requestPermissionIfNecessary(activity);
            // The builder comes from a reflected no-argument constructor; if the constructor
            // cannot be instantiated or accessed, control lands in the InstantiationException or
            // IllegalAccessException branch.
            AdSlot.Builder builder1 = (AdSlot.Builder) getInstanceConstructor(String.format("%s.%s", sdkPackage, "AdSlot$Builder")).newInstance();
            float density = displayMetrics.density;
            // The accepted size is the screen width in dp together with ScreenUtils.getHeight, so
            // the slot is sized from the whole screen rather than from a strategy value.
            float width = ((float) ScreenUtils.getScreenWidthDp(activity));
            float height = (((float) ScreenUtils.getHeight(activity)));

            // the SDK loads at most 3 draw ads per request
            if(adCount > 3) adCount = 3;

            // init() does not check the third-party ad id itself; an empty id still reaches the
            // builder and is reported only later by exec() with code 107.
            adSlot = builder1.setCodeId(adBean.getThirdAdsId())
                    .supportRenderControl()
                    .setExpressViewAcceptedSize(width, height)
                    .setAdCount(adCount)
                    .build();
        } catch (NoSuchMethodException | ClassNotFoundException e) {
            // Each catch reports code 106 with false as the setError flag, logs an ErrorInfo and
            // stamps event "6". init() still returns normally, so a following exec() reports the
            // missing objects with code 105.
            e.printStackTrace();
            // If the failure happens after createAdNative, adNative stays set while adSlot stays
            // null. exec() checks both before loading.
            strategyModel.setError(
                    adBean.getChannelNumber(),
                    placementId,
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
            LogUtils.error(logTag, new ErrorInfo(106, "No channel package at present " + e.getMessage()));
            adBean.setEvent("6", System.currentTimeMillis());
        } catch (IllegalAccessException | InvocationTargetException e) {
            // Reflection access failures and exceptions thrown inside getAdManager end here, and
            // the exception message is appended to "unknown error".
            e.printStackTrace();
            strategyModel.setError(
                    adBean.getChannelNumber(),
                    placementId,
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
            LogUtils.error(logTag, new ErrorInfo(106, "unknown error " + e.getMessage()));
            adBean.setEvent("6", System.currentTimeMillis());
        } catch (InstantiationException e1) {
            // An InstantiationException from the builder constructor is reported with the same
            // code 106, flag and event as the other branches.
            strategyModel.setError(
                    adBean.getChannelNumber(),
                    placementId,
                    adBean.getThirdAppId(),
                    adBean.getThirdAdsId(),
                    106,
                    ErrorFormatter.error(
                            adBean.getChannelName(),
                            adBean.getChannelNumber(),
                            106,
                            "unknown error " + e1.getMessage()
                    ),
                    false,
                    adBean
            );
            LogUtils.error(logTag, new ErrorInfo(106, "unknown error " + e1.getMessage()));
            adBean.setEvent("6", System.currentTimeMillis());
        }
        // Returning this lets callers chain init().exec().
        return this;
    }

    /**
     * Checks run in order: an empty ad id is reported first with code 107, then a missing adNative
     * or adSlot with code 105. Only when both pass is a load started.
     */
    @Override
    public ExpressDrawAdTask exec() {

        // TextUtils.isEmpty treats both null and "" as empty, so a missing id never reaches the
        // load call.
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            // Unlike the 105 and 106 paths, this path passes true as the setError flag.
            strategyModel.setError(
                    adBean.getChannelNumber(),
                    placementId,
                    adBean.getThirdAppId(),
                    adBean.getThirdAdsId(),
                    107,
                    ErrorFormatter.error(
                            adBean.getChannelName(),
                            adBean.getChannelNumber(),
                            107,
                            "adId empty error"
                    ),
                    true,
                    adBean
            );
            LogUtils.error(logTag, new ErrorInfo(107, "adId empty error"));
            adBean.setEvent("6", System.currentTimeMillis());
        } else {
            if (adNative != null && adSlot != null) {
                // onRequest fires just before the load call, so the listener sees it only when a
                // load is actually attempted.
                if(drawListener != null) {
                    drawListener.onRequest(adBean);
                }
                // The result arrives asynchronously through adListener, so exec() returns before
                // any ad is delivered.
                adNative.loadExpressDrawFeedAd(adSlot, adListener);
            } else {
                strategyModel.setError(
                        adBean.getChannelNumber(),
                        placementId,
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
                LogUtils.error(logTag, new ErrorInfo(105, "ad api object null"));
                adBean.setEvent("6", System.currentTimeMillis());
            }
        }
        return this;
    }



    /**
     * show() has no effect, because ads are rendered inside the load callback instead.
     */
    @Override
    public ExpressDrawAdTask show() {
        return this;
    }

    /**
     * This public field is created with the instance, so it captures this object's adBean, logTag
     * and listener. exec() passes it to loadExpressDrawFeedAd.
     */
    public TTAdNative.NativeExpressAdListener adListener = new TTAdNative.NativeExpressAdListener() {
        @Override
        public void onError(int i, String s) {

            // setError always receives 107 as its code, while the SDK's own code i and message s
            // appear only inside the formatted text and the log line.
            strategyModel.setError(
                    adBean.getChannelNumber(),
                    placementId,
                    adBean.getThirdAppId(),
                    adBean.getThirdAdsId(),
                    107,
                    ErrorFormatter.error(
                            adBean.getChannelName(),
                            adBean.getChannelNumber(),
                            i,
                            s
                    ),
                    true,
                    adBean
            );
            LogUtils.error(logTag, new ErrorInfo(107, String.format("[%s] onError: on ad error, %d, %s", logTag, i,s)));
            adBean.setEvent("6", System.currentTimeMillis());
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
            // A null or empty result is treated as a failure and reported with code 107 and the
            // true flag.
            if(list == null || list.isEmpty()) {
                strategyModel.setError(
                        adBean.getChannelNumber(),
                        placementId,
                        adBean.getThirdAppId(),
                        adBean.getThirdAdsId(),
                        107,
                        ErrorFormatter.error(
                                adBean.getChannelName(),
                                adBean.getChannelNumber(),
                                107,
                                String.format("[%s] onError: on ad error", logTag)
                        ),
                        true,
                        adBean
                );
                LogUtils.error(logTag, new ErrorInfo(107, String.format("[%s] onError: on ad error", logTag)));

            } else {
                // Event "22" is stamped before the strategy check, so it is recorded even when the
                // result is then dropped.
                adBean.setEvent("22", System.currentTimeMillis());
                // When isTaskYes returns false for this channel, placement and ids, the loaded ads
                // are neither wrapped, reported nor rendered.
                if (strategyModel.isTaskYes(
                        adBean.getChannelNumber(),
                        placementId,
                        adBean.getThirdAppId(),
                        adBean.getThirdAdsId()
                )) {
                    List<FnDrawData> drawDataList = new ArrayList<>();
                    // Each ad becomes an FnDrawData of type 4 whose position is its 1-based index,
                    // so three loaded ads get positions 1, 2 and 3.
                    for (int i = 0; i < list.size(); i++) {
                        final TTNativeExpressAd ad = list.get(i);
                        final FnDrawData drawData = new FnDrawData();
                        drawData.setType(4);
                        drawData.setItem(ad);
                        drawData.setPosition(i + 1);
                        drawDataList.add(drawData);
                    }
                    // The listener receives the list before any listener is attached or any ad is
                    // rendered, so onLoaded does not wait for render outcomes, unlike in
                    // ExpressFeedAdTask.
                    if(drawListener != null) {
                        drawListener.onLoaded(drawDataList, adBean);
                    }
                    // drawData is final per iteration, so each anonymous listener below captures
                    // its own item and reports its callbacks against that item.
                    for (final FnDrawData drawData : drawDataList) {
                        ((TTNativeExpressAd)drawData.getItem()).setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                            @Override
                            public void onVideoLoad() {
                                LogUtils.debug(logTag, "onVideoLoad");
                            }

                            @Override
                            public void onVideoError(int i, int i1) {
                                LogUtils.debug(logTag, "onVideoError");
                            }

                            // Start, pause, resume and completion are forwarded with the item's
                            // FnDrawData, while load, error, progress and retry are only logged.
                            @Override
                            public void onVideoAdStartPlay() {
                                LogUtils.debug(logTag, "onVideoAdStartPlay");
                                if(drawListener != null) {
                                    drawListener.onVideoPlayStart(drawData, adBean);
                                }
                            }

                            @Override
                            public void onVideoAdPaused() {
                                LogUtils.debug(logTag, "onVideoAdPaused");
                                if(drawListener != null) {
                                    drawListener.onVideoPlayPause(drawData, adBean);
                                }
                            }

                            @Override
                            public void onVideoAdContinuePlay() {
                                LogUtils.debug(logTag, "onVideoAdContinuePlay");
                                if(drawListener != null) {
                                    drawListener.onVideoPlayResume(drawData, adBean);
                                }
                            }

                            @Override
                            public void onProgressUpdate(long l, long l1) {
                                LogUtils.debug(logTag, "onProgressUpdate");
                            }

                            @Override
                            public void onVideoAdComplete() {
                                LogUtils.debug(logTag, "onVideoAdComplete");
                                if(drawListener != null) {
                                    drawListener.onVideoPlayEnd(drawData, adBean);
                                }
                            }

                            @Override
                            public void onClickRetry() {
                                LogUtils.debug(logTag, "onClickRetry");
                            }
                        });

                        ((TTNativeExpressAd)drawData.getItem()).setCanInterruptVideoPlay(true);
                        ((TTNativeExpressAd)drawData.getItem()).setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int i) {
                                // A click stamps event "3" before the listener is told, so the
                                // stamp exists even with a null listener.
                                adBean.setEvent("3", System.currentTimeMillis());
                                LogUtils.debug(logTag, "onAdClicked");
                                if(drawListener != null) {
                                    drawListener.onClick(drawData, adBean);
                                }
                            }

                            @Override
                            public void onAdShow(View view, int i) {
                                // Each show stamps event "2" and is then forwarded as onExposure
                                // for this item only.
                                adBean.setEvent("2", System.currentTimeMillis());
                                LogUtils.debug(logTag, "onAdShow");

                                if(drawListener != null) {
                                    drawListener.onExposure(drawData, adBean);
                                }
                            }

                            @Override
                            public void onRenderFail(View view, String s, int i) {

                            }

                            @Override
                            public void onRenderSuccess(View view, float v, float v1) {
                                LogUtils.debug(logTag, "onRenderSuccess");
                            }
                        });
                        ((TTNativeExpressAd)drawData.getItem()).render();
                    }
                }
            }
        }
    };

}
