/*
 * Requests native express feed ads from the com.bytedance.sdk.openadsdk SDK and delivers the views
 * that rendered successfully to a FlowAdListener. init() obtains the ad manager and an
 * AdSlot.Builder by reflection to create adNative and adSlot, and exec() starts the load through
 * adListener only when both exist. bindAd attaches dislike and interaction callbacks to each
 * loaded ad, plus a download listener for one interaction type, and the ad is then rendered. The
 * render callbacks share renderCount, renderFailCount and loadedCount and report once, through
 * onLoaded or setError, after the last ad finishes. Clicks, shows and closes are matched back to
 * flowDataList entries by view.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.fn.sdk.api.flow.model.FnFlowData;
import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class ExpressFeedAdTask extends AdStrategy<ExpressFeedAdTask> {

    private String slotTag = "";
    private String logTag = "";
    private String sdkPackage = "";
    private String placementId = "";
    private AdBean adBean;
    private int adCount = 1;
    private int renderCount = 0;//渲染成功的章数量
    /**
     * This counter is added to renderCount after each render callback, and the sum reaching
     * loadedCount triggers the single final report.
     */
    private int renderFailCount = 0;
    /**
     * This is set to the size of the loaded list before the first render() call, so the counter
     * comparison covers the whole batch.
     */
    private int loadedCount = 0;
    private FlowAdListener feedListener;
    private Activity activity;
    private TTAdNative adNative;
    private AdSlot adSlot;
    /**
     * This list holds only ads that rendered successfully, in callback order. bindAd creates it
     * lazily, and the click, show and close callbacks search it by view.
     */
    private List<FnFlowData> flowDataList;

    private ExpressFeedAdTask() {
    }

    /**
     * adCount is stored as given; unlike ExpressDrawAdTask, this class applies no upper limit
     * before building the slot.
     */
    public ExpressFeedAdTask(
            Activity activity, String logTag, String slotTag, String sdkPackage,
            String placementId, AdBean adBean, int adCount, FlowAdListener feedListener
    ) {
        this.activity = activity;
        this.logTag = logTag;
        this.slotTag = slotTag;
        this.sdkPackage = sdkPackage;
        this.placementId = placementId;
        this.adBean = adBean;
        this.adCount = adCount;
        this.feedListener = feedListener;
    }

    @Override
    public ExpressFeedAdTask init() {
        try {
            // Event "1" is stamped first, so it precedes event "6" on any failure below.
            adBean.setEvent("1", System.currentTimeMillis());
            DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
            // The reflected getAdManager is invoked with a null receiver as a static call, and its
            // result is cast to TTAdManager.
            TTAdManager manager = (TTAdManager) getStaticMethod(String.format("%s.%s", sdkPackage, "TTAdSdk"), "getAdManager").invoke(null);
            adNative = manager.createAdNative(activity);
            AdSlot.Builder builder1 = (AdSlot.Builder) getInstanceConstructor(String.format("%s.%s", sdkPackage, "AdSlot$Builder")).newInstance();
            float density = displayMetrics.density;
            // The default width in dp is pixels divided by density: 1080 px at density 3.0 gives
            // 360.
            int viewWidth = (int) (displayMetrics.widthPixels / density);
            // A strategy width above 50 replaces the default, while 50 or less, including 0, keeps
            // the screen width.
            if(strategyModel.getStrategyParam().getWidth() > 50) {
                viewWidth = strategyModel.getStrategyParam().getWidth();
            }
            // Height 0 is passed with the chosen width. The ad id is not checked here, because
            // exec() reports an empty one.
            adSlot = builder1.setCodeId(adBean.getThirdAdsId())
                    .supportRenderControl()
                    .setExpressViewAcceptedSize(viewWidth, 0)
                    .setAdCount(adCount)
                    .build();
        } catch (NoSuchMethodException | ClassNotFoundException e) {
            // Each catch reports code 106 with false as the flag, logs an ErrorInfo and stamps
            // event "6", then init() returns normally and a later exec() reports code 105.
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
                            "No channel package at present " + e.getMessage()
                    ),
                    false,
                    adBean
            );
            LogUtils.error(logTag, new ErrorInfo(106, "No channel package at present " + e.getMessage()));
            adBean.setEvent("6", System.currentTimeMillis());
        } catch (IllegalAccessException | InvocationTargetException e) {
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
            // An InstantiationException from the reflected builder constructor follows the same
            // 106 reporting as the other branches.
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

            LogUtils.error(
                    logTag,
                    new ErrorInfo(
                            106,
                            "unknown error " + e1.getMessage()
                    )
            );
            adBean.setEvent("6", System.currentTimeMillis());
        }
        return this;
    }

    @Override
    public ExpressFeedAdTask exec() {

        // An id that is null or empty is reported with code 107 and the true flag, and no load is
        // attempted.
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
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
            // adNative and adSlot are both required, since a partly failed init() can leave
            // adNative set while adSlot is still null.
            if (adNative != null && adSlot != null) {
                if(feedListener != null) {
                    feedListener.onRequest(adBean);
                }
                // Delivery is asynchronous through adListener, so nothing is loaded or rendered
                // when exec() returns.
                adNative.loadNativeExpressAd(adSlot, adListener);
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
     * show() has no effect, because rendering starts inside the load callback.
     */
    @Override
    public ExpressFeedAdTask show() {
        return this;
    }

    public TTAdNative.NativeExpressAdListener adListener = new TTAdNative.NativeExpressAdListener() {

        @Override
        public void onError(int code, String message) {
            // setError receives 107 as its code, while the SDK's code and message go only into the
            // formatted text and the log line.
            strategyModel.setError(
                    adBean.getChannelNumber(),
                    placementId,
                    adBean.getThirdAppId(),
                    adBean.getThirdAdsId(),
                    107,
                    ErrorFormatter.error(
                            adBean.getChannelName(),
                            adBean.getChannelNumber(),
                            code,
                            message
                    ),
                    true,
                    adBean
            );

            LogUtils.error(
                    logTag,
                    new ErrorInfo(
                            107,
                            String.format("[%s] onError: on ad error, %d, %s", logTag, code, message)
                    )
            );
            adBean.setEvent("6", System.currentTimeMillis());
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
            // Event "22" is stamped before the strategy check, so it is recorded even when the
            // result is ignored.
            adBean.setEvent("22", System.currentTimeMillis());
            // When isTaskYes returns false, no ad is bound or rendered and neither onLoaded nor
            // setError is called from this path.
            if(strategyModel.isTaskYes(
                    adBean.getChannelNumber(),
                    placementId,
                    adBean.getThirdAppId(),
                    adBean.getThirdAdsId()
            )) {
                LogUtils.debug(logTag, "onADLoad");
                int size = list.size();
                // With three loaded ads, for example, the final report waits until three render
                // callbacks, successes and failures together, have arrived.
                loadedCount = size;
                for (int i = 0; i < size; i++) {
                    // bindAd runs before render() on the same ad, so the render callbacks are
                    // registered before rendering begins.
                    bindAd(list.get(i));
                    list.get(i).render();
                }
            }
        }
    };

    /**
     * Registers the callbacks for one ad, and all of them share flowDataList and the render
     * counters with the other ads of the same batch.
     */
    private void bindAd(final TTNativeExpressAd ad) {
        // Creating the list here, before any render callback is registered, keeps onRenderSuccess
        // from adding to a null list.
        if(flowDataList == null) {
            flowDataList = new ArrayList<>();
        }
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int i, String s, boolean b) {

                // Both values of the boolean lead to the same action: the FnFlowData whose view is
                // this ad's express view is passed to onClose. An ad that never rendered has no
                // entry, so closing it notifies nothing.
                if (b) {
                    if (feedListener != null && flowDataList != null && flowDataList.size() > 0) {

                        for (int j = 0; j < flowDataList.size(); j++) {
                            // Views are compared by reference against the view object stored for
                            // each entry in onRenderSuccess.
                            if(ad.getExpressAdView() == flowDataList.get(j).getViews()){
                                feedListener.onClose(flowDataList.get(j), adBean);
                            }
                        }
                    }
                } else {
                    if (feedListener != null && flowDataList != null && flowDataList.size() > 0) {

                        for (int j = 0; j < flowDataList.size(); j++) {

                            if(ad.getExpressAdView() == flowDataList.get(j).getViews()){
                                feedListener.onClose(flowDataList.get(j), adBean);
                            }
                        }
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        });

        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int i) {
                // The click stamps event "3" even when no entry matches, and then forwards onClick
                // for each entry holding this ad's view.
                adBean.setEvent("3", System.currentTimeMillis());

                if (feedListener != null && flowDataList != null && flowDataList.size() > 0) {
                    for (int i1 = 0; i1 < flowDataList.size(); i1++) {
                        if(ad.getExpressAdView() ==flowDataList.get(i1).getViews()) {
                            feedListener.onClick(flowDataList.get(i1), adBean);
                        }
                    }
                }
            }

            @Override
            public void onAdShow(View view, int i) {
                try {
                    // Event "2" is stamped before the lookup, and any exception from the lookup or
                    // the listener is swallowed by the catch below.
                    adBean.setEvent("2", System.currentTimeMillis());
                    LogUtils.debug(logTag, "onAdShow");
                    if (feedListener != null && flowDataList != null && flowDataList.size() > 0) {
                        for (int i1 = 0; i1 < flowDataList.size(); i1++) {
                            if(ad.getExpressAdView() ==flowDataList.get(i1).getViews()) {
                                feedListener.onExposure(flowDataList.get(i1), adBean);
                            }
                        }
                    }
                } catch (Exception e) {
                    // exposure reporting failures are ignored
                }

            }

            @Override
            public void onRenderFail(View view, String s, int i) {
                // Example: with 3 loaded ads, 2 of which rendered, the failing third callback
                // makes 2 + 1 equal 3, and the two rendered items are delivered through onLoaded.
                renderFailCount++;
                if(renderCount + renderFailCount == loadedCount) {
                    if(renderCount > 0) {
                        if(feedListener != null) {
                            feedListener.onLoaded(flowDataList, adBean);
                        }
                    } else {
                        // When every ad failed, setError gets code 107, while the last failure's
                        // code i and message s go into the formatted text.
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
                        LogUtils.error(logTag, new ErrorInfo(107, String.format("[%s] onRenderFail: %d, %s", logTag, i, s)));
                        adBean.setEvent("6", System.currentTimeMillis());
                    }
                }
            }

            @Override
            public void onRenderSuccess(View view, float v, float v1) {
                // renderCount is incremented before the item is built, and the position below
                // reads the new value.
                renderCount++;
                FnFlowData data = new FnFlowData(6);
                // After the increment, the first successful render gets position 2 and the second
                // gets 3.
                data.setPosition(renderCount + 1);
                data.setViews(view);
                // Only successful renders enter the list, in the order their callbacks arrive
                // rather than the order of the loaded list.
                flowDataList.add(data);

                // report once every loaded ad has finished rendering
                if(renderCount + renderFailCount == loadedCount) {
                    // onLoaded fires once every loaded ad has either rendered or failed to render.
                    if(feedListener != null) {
                        feedListener.onLoaded(flowDataList, adBean);
                    }
                }
            }
        });

        // only download-type ads get a download listener
        if (ad.getInteractionType() != 4) {
            return;
        }
        // Every download callback has an empty body, so registering this listener changes no state
        // in this class.
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long l, long l1, String s, String s1) {

            }

            @Override
            public void onDownloadPaused(long l, long l1, String s, String s1) {

            }

            @Override
            public void onDownloadFailed(long l, long l1, String s, String s1) {

            }

            @Override
            public void onDownloadFinished(long l, String s, String s1) {

            }

            @Override
            public void onInstalled(String s, String s1) {

            }
        });
    }
}
