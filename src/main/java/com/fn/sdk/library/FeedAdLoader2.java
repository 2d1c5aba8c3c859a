/*
 * Loads native feed ads from the Kuaishou SDK and hands each one to a FlowAdListener as an
 * FnFlowData that wraps a ready-made feed View. The SDK is reached by reflection under the
 * configured package name. init() obtains the KsLoadManager and must run before exec(), because
 * exec() reports error 105 while that manager is null. exec() builds a KsScene and starts an
 * asynchronous load, and its result arrives in feedListener, which wires click, exposure and
 * dislike callbacks for each ad. Every failure path records an error on strategyModel, logs it and
 * stamps event "6" on the AdBean.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.Nullable;

import com.fn.sdk.api.flow.model.FnFlowData;
import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 快手信息流广告适配
 */
public class FeedAdLoader2 extends AdStrategy<FeedAdLoader2> {
    /**
     * Used to read display metrics in exec() and to inflate each ad's feed View in onFeedAdLoad.
     */
    private Activity activity;
    private AdBean adBean;
    /**
     * Set only by init(). It stays null if the reflective lookup fails, and exec() checks for
     * that.
     */
    private KsLoadManager loadManager;
    private String tag = "";
    private String sdkName = "";
    private String packageName = "";
    private String slotId = "";
    private FlowAdListener listener;
    /**
     * Requested number of ads. exec() clamps it into 1..3 in place.
     */
    private int adCount = 1;

    /**
     * Stores the arguments only. No SDK call happens until init().
     */
    public FeedAdLoader2(Activity activity,
                         String tag,
                         String sdkName,
                         String packageName,
                         String slotId,
                         AdBean adBean,
                         int adCount,
                         FlowAdListener listener) {
        this.activity = activity;
        this.tag = tag;
        this.sdkName = sdkName;
        this.packageName = packageName;
        this.slotId = slotId;
        this.adBean = adBean;
        this.adCount = adCount;
        this.listener = listener;
    }

    private FeedAdLoader2() {
        super();
    }

    /**
     * Resolves the load manager through the SDK's static getLoadManager method. Errors are
     * recorded, not thrown, and this is returned so calls can chain, as in init().exec().
     */
    @Override
    public FeedAdLoader2 init() {
        try {
            // Event "1" is stamped before the lookup, so it is present even when the lookup fails.
            adBean.setEvent("1", System.currentTimeMillis());

            // The class name is built from packageName. For example, "com.kwad.sdk" becomes
            // "com.kwad.sdk.api.KsAdSDK". A wrong packageName therefore surfaces here as
            // ClassNotFoundException.
            Method getInstance =
                    getStaticMethod(String.format("%s.%s", packageName,
                            "api.KsAdSDK"), "getLoadManager"
                    );
            // A null receiver is passed because getLoadManager is looked up as a static method.
            loadManager = (KsLoadManager) getInstance.invoke(null);
        } catch (NoSuchMethodException | ClassNotFoundException e) {
            e.printStackTrace();
            // On either failure loadManager is left null, so a following exec() falls into its "ad
            // api object null" branch and records error 105 as well.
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
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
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
        return this;
    }

    /**
     * Validates the ad id, builds the request scene and starts the load. Results come later on
     * feedListener, not from this method.
     */
    @Override
    public FeedAdLoader2 exec() {
        // The empty-id check runs first, so an empty id yields error 107 even when loadManager is
        // null.
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            strategyModel.setError(
                    adBean.getChannelNumber(),
                    slotId,
                    adBean.getThirdAppId(),
                    adBean.getThirdAdsId(),
                    107,
                    ErrorFormatter.error(
                            adBean.getChannelName(), adBean.getChannelNumber(),
                            107, "adId empty error"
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
            try {
                // 单次请求数量限制在 1 到 3 之间
                if (adCount <= 0) {
                    adCount = 1;
                }
                // For example, 5 becomes 3, and 0 or -2 become 1. The field is overwritten, so a
                // repeated exec() uses the clamped value.
                if (adCount > 3) {
                    adCount = 3;
                }
                // Density converts the strategy width from dp-like units to pixels. widthPixels is
                // the fallback width.
                DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                float density = dm.density;
                int screenWidth = dm.widthPixels;
                // The scene builder is also created by reflection, taking the ad id parsed as a
                // long, so the id must be numeric.
                KsScene.Builder builder = (KsScene.Builder) getInstanceConstructor(String.format("%s.%s", packageName,
                        "api.KsScene$Builder"), long.class).newInstance(Long.valueOf(adBean.getThirdAdsId()));
                // A configured width above 50 is scaled by density: 360 at density 3.0 gives 1080
                // px. A width of 50 or less, or 0, falls back to the full screen width.
                builder.width((strategyModel.getStrategyParam().getWidth() > 50) ? (int) (strategyModel.getStrategyParam().getWidth() * density) : dm.widthPixels);
                builder.adNum(adCount);
                KsScene scene = builder.build();
                // onRequest fires just before the load call and only on this success path, never
                // on the error branches.
                if (listener != null) {
                    listener.onRequest(adBean);
                }

                // The SDK answers asynchronously through feedListener, with onError or
                // onFeedAdLoad.
                loadManager.loadFeedAd(scene, feedListener);
            } catch (NoSuchMethodException e) {
                // Each reflective failure below records error 106 with a cause-specific message,
                // logs it and stamps event "6". No load is started.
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
                LogUtils.error(tag, new ErrorInfo(106, "Channel interface error " + e.getMessage()));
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
            } catch (IllegalAccessException | InvocationTargetException e) {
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
            } catch (InstantiationException e) {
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
                        new ErrorInfo(106, "class init error " + e.getMessage())
                );
                adBean.setEvent("6", System.currentTimeMillis());
            }
        } else {
            // Reached when init() was never called or its lookup failed.
            strategyModel.setError(
                    adBean.getChannelNumber(),
                    slotId,
                    adBean.getThirdAppId(),
                    adBean.getThirdAdsId(),
                    105,
                    ErrorFormatter.error(
                            adBean.getChannelName(),
                            adBean.getChannelNumber(),
                            105
                            , "ad api object null"
                    ),
                    false,
                    adBean
            );
            LogUtils.error(tag, new ErrorInfo(105, "ad api object null"));
            adBean.setEvent("6", System.currentTimeMillis());
        }
        return this;
    }

    /**
     * Nothing to do here, because the ad Views are already handed to the listener in onLoaded.
     */
    @Override
    public FeedAdLoader2 show() {
        return this;
    }

    /**
     * Shared callback for every loadFeedAd call from this instance. It reads adBean, slotId, tag
     * and listener at callback time.
     */
    public KsLoadManager.FeedAdListener feedListener = new KsLoadManager.FeedAdListener() {
        @Override
        public void onError(int code, String msg) {
            // The SDK's own code and message go into the formatted text, while the recorded error
            // code is always 107.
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
                    new ErrorInfo(107, String.format("[%s] onError: on ad error, %d, %s", tag, code, msg))
            );
            adBean.setEvent("6", System.currentTimeMillis());

        }

        @Override
        public void onFeedAdLoad(@Nullable List<KsFeedAd> adList) {
            // Event "22" is stamped as soon as any response arrives, before the isTaskYes gate.
            adBean.setEvent("22", System.currentTimeMillis());
            // If strategyModel does not accept this channel, slot, app and ad id combination, the
            // response is dropped and the listener gets no onLoaded call.
            if (strategyModel.isTaskYes(
                    adBean.getChannelNumber(),
                    slotId,
                    adBean.getThirdAppId(),
                    adBean.getThirdAdsId()
            )) {
                LogUtils.debug(tag, "onADLoad");
                // A null list is treated as empty. The listener then receives onLoaded with an
                // empty list.
                int size = adList == null ? 0 : adList.size();
                List<FnFlowData> nativeAds = new ArrayList<>();
                for (int index = 0; index < size; index++) {
                    KsFeedAd ksFeedAd = adList.get(index);
                    // Each ad is set to play with sound and to start automatically on mobile data.
                    ksFeedAd.setVideoPlayConfig(
                            new KsAdVideoPlayConfig.Builder()
                                    .videoSoundEnable(true)
                                    .dataFlowAutoStart(true)
                                    .build()
                    );
                    // The View is created with this loader's Activity, so it belongs to that
                    // Activity's context.
                    View view = ksFeedAd.getFeedView(activity);
                    // Positions are 1-based: the first ad in adList gets position 1.
                    FnFlowData<KsFeedAd> flowData = new FnFlowData<>(2);
                    flowData.setPosition(index + 1);
                    flowData.setViews(view);
                    nativeAds.add(flowData);
                    // Each interaction listener captures its own flowData, so click, show and
                    // dislike callbacks report the exact item the user touched.
                    ksFeedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            adBean.setEvent("3", System.currentTimeMillis());
                            if (listener != null) {
                                listener.onClick(flowData, adBean);
                            }
                        }

                        @Override
                        public void onAdShow() {
                            adBean.setEvent("2", System.currentTimeMillis());
                            if (listener != null) {
                                listener.onExposure(flowData, adBean);
                            }
                        }

                        // A dislike tap is reported as onClose and stamps no event.
                        @Override
                        public void onDislikeClicked() {
                            if (listener != null) {
                                listener.onClose(flowData, adBean);
                            }
                        }

                        // Download tip dialogs are deliberately ignored.
                        @Override
                        public void onDownloadTipsDialogShow() {

                        }

                        @Override
                        public void onDownloadTipsDialogDismiss() {

                        }
                    });
                }
                // onLoaded fires once, after every ad in the list has its View and listener
                // attached.
                if (listener != null) {
                    listener.onLoaded(nativeAds, adBean);
                }
            }
        }
    };
}
