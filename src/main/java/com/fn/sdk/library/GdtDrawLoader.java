/*
 * Loads native unified ads for a draw-style feed from the ad SDK and wraps each one in an
 * FnDrawData that carries a fully built item view. init builds the NativeUnifiedAD reflectively
 * with unifiedListener. exec checks the ad id and requests between one and five ads. The SDK then
 * calls unifiedListener, which builds and binds item views through createItemView and
 * bindAdListeners before passing the list to the DrawAdListener2 callback. Failures at each stage
 * are reported to strategyModel as 106 or 107, logged, and stamped on adBean as event "6"; show
 * returns without acting.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fn.sdk.R;
import com.fn.sdk.api.draw.FnDrawData;
import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.sdk.model.f4.GdtNativeADUnifiedAdInfoView;
import com.fn.sdk.strategy.databean.AdBean;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * init must run before exec, because exec only requests ads when init managed to create
 * nativeUnifiedAD.
 */
public class GdtDrawLoader extends AdStrategy<GdtDrawLoader> {

    private Activity activity;
    private String slotId = "";
    private String logTag = "";
    private String appKey = "";
    private String placementId = "";
    /**
     * Per-source record that receives timestamped event codes and supplies the channel and
     * third-party ids used in every error report.
     */
    private AdBean adBean;
    private NativeUnifiedAD nativeUnifiedAD;
    /**
     * Requested ad count, stored as given and only clamped later in exec.
     */
    private int loadCount = 1;
    /**
     * Receives the loaded list and per-ad events; every call site checks it for null, so a null
     * callback just drops notifications.
     */
    private DrawAdListener2 callback;

    /**
     * Only stores its arguments; nothing is requested until init and exec run.
     */
    public GdtDrawLoader(Activity activity, String logTag, String adSlot, String appKey, String placementId, AdBean adBean, int loadCount, DrawAdListener2 callback) {
        this.activity = activity;
        this.logTag = logTag;
        this.slotId = adSlot;
        this.appKey = appKey;
        this.placementId = placementId;
        this.adBean = adBean;
        this.loadCount = loadCount;
        this.callback = callback;
    }

    @Override
    public GdtDrawLoader init() {
        try {
            // Event "1" is stamped before construction, so it is recorded even when construction
            // fails.
            adBean.setEvent("1", System.currentTimeMillis());
            // The constructor is looked up by class name, so a missing SDK class surfaces as
            // ClassNotFoundException here. On any caught exception nativeUnifiedAD stays null.
            nativeUnifiedAD = (NativeUnifiedAD) getInstanceConstructor("com.qq.e.ads.nativ.NativeUnifiedAD", Context.class, String.class, NativeADUnifiedListener.class).newInstance(activity, adBean.getThirdAdsId(), unifiedListener);
        } catch (NoSuchMethodException | ClassNotFoundException e) {
            e.printStackTrace();
            // A missing class or constructor is reported as 106 with the boolean flag false,
            // unlike the 107 load failures, which pass true.
            strategyModel.setError(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false, adBean);
            LogUtils.error(logTag, new ErrorInfo(106, "No channel package at present " + e.getMessage()));
            adBean.setEvent("6", System.currentTimeMillis());
        } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
            e.printStackTrace();
            // Any failure while invoking the constructor gets the same code 106, but with an
            // "unknown error" message.
            strategyModel.setError(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false, adBean);
            LogUtils.error(logTag, new ErrorInfo(106, "unknown error " + e.getMessage()));
            adBean.setEvent("6", System.currentTimeMillis());
        }
        return this;
    }

    @Override
    public GdtDrawLoader exec() {
        // A null or empty ad id stops the request before the SDK is touched and is reported as
        // 107.
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            strategyModel.setError(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 107, "adId empty error"), true, adBean);
            LogUtils.error(logTag, new ErrorInfo(107, "adId empty error"));
            adBean.setEvent("6", System.currentTimeMillis());
        } else {
            // When init failed, nativeUnifiedAD is null and nothing further is reported here,
            // since init already reported 106.
            if (nativeUnifiedAD != null) {
                // Clamps the count into 1..5: for example, -2 becomes 1, 3 stays 3 and 9 becomes
                // 5.
                if (loadCount <= 0) {
                    loadCount = 1;
                }
                if (loadCount > 5) {
                    loadCount = 5;
                }
                nativeUnifiedAD.loadData(loadCount);
            }
        }
        return this;
    }

    /**
     * Receives the SDK's result for the request made in exec; as a field initializer it already
     * exists when init hands it to the constructor.
     */
    public NativeADUnifiedListener unifiedListener = new NativeADUnifiedListener() {

        @Override
        public void onADLoaded(List<NativeUnifiedADData> ads) {
            // A null or empty list is treated as a failed load and reported with code 107, just as
            // onNoAD is.
            if (ads == null || ads.isEmpty()) {
                strategyModel.setError(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 107, String.format("[%s] onError: on ad error", logTag)), true, adBean);
                LogUtils.error(logTag, new ErrorInfo(107, String.format("[%s] onError: on ad error", logTag)));
                adBean.setEvent("6", System.currentTimeMillis());
                return;
            }
            // Event "22" is stamped for every non-empty result, even one that isTaskYes rejects
            // below.
            adBean.setEvent("22", System.currentTimeMillis());
            // Ads are built and delivered only while strategyModel still accepts this source for
            // the placement; otherwise they are dropped without any callback.
            if (strategyModel.isTaskYes(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                // 1、建立对应关系
                List<FnDrawData> drawDataList = new ArrayList<>();
                for (int i = 0; i < ads.size(); i++) {
                    NativeUnifiedADData data = ads.get(i);
                    FnDrawData<NativeUnifiedADData> drawData = new FnDrawData<>();
                    drawData.setType(3);
                    drawData.setItem(data);
                    // Positions are 1-based in list order, so three ads get 1, 2 and 3.
                    drawData.setPosition(i + 1);
                    // createItemView sets each entry's item view before the list is delivered, so
                    // receivers get views that are already bound.
                    drawDataList.add(drawData);
                    // 创建itemView
                    createItemView(data, drawData);
                }
                // 2、返回
                if (callback != null) {
                    callback.onLoaded(drawDataList, adBean);
                }
            }
        }

        @Override
        public void onNoAD(AdError adError) {
            // The formatted message carries the SDK's own error code and text, while the code
            // passed to strategyModel is fixed at 107.
            strategyModel.setError(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), adError.getErrorCode(), adError.getErrorMsg()), true, adBean);
            LogUtils.error(logTag, new ErrorInfo(107, String.format("[%s] onError: on ad error, %d, %s", logTag, adError.getErrorCode(), adError.getErrorMsg())));
            adBean.setEvent("6", System.currentTimeMillis());
        }
    };

    @Override
    public GdtDrawLoader show() {
        // Returns without acting; display rests on the item views delivered through onLoaded.
        return this;
    }

    /**
     * Inflates the full-screen layout, shows either the poster or the media view by pattern type,
     * binds the ad to the container with a logo position and click targets, then stores the root
     * on drawData. Every looked-up id must exist in that layout. Because the layout is inflated
     * with no parent, the root's own layout params are not applied until it is attached somewhere.
     */
    private void createItemView(NativeUnifiedADData adData, FnDrawData drawData) {
        View root = LayoutInflater.from(activity).inflate(R.layout.fn_native_unified_ad_full_screen, null, false);
        final MediaView mMediaView = root.findViewById(R.id.gdt_media_view);
        final RelativeLayout mAdInfoContainer = root.findViewById(R.id.ad_info_container);
        final ImageView mImagePoster = root.findViewById(R.id.img_poster);
        NativeAdContainer mNativeAdContainer = root.findViewById(R.id.native_ad_container);
        GdtNativeADUnifiedAdInfoView mADInfoView = root.findViewById(R.id.ad_info_view);
        // The info view is filled before its clickable views are collected below.
        mADInfoView.setAdInfo(adData);
        if (adData.getAdPatternType() == 2) { // 视频广告展示MediaView
            mImagePoster.setVisibility(View.INVISIBLE);
            mMediaView.setVisibility(View.VISIBLE);
        } else { // 其他广告展示图片
            mImagePoster.setVisibility(View.VISIBLE);
            mMediaView.setVisibility(View.INVISIBLE);
        }
        mAdInfoContainer.setVisibility(View.VISIBLE);

        // 2.1 设置广告的内容
        List<View> clickableViews = new ArrayList<>();
        List<View> mainImageViews = new ArrayList<>();
        // Only the info view's clickable views are registered as click targets; the poster and
        // media view are not added to this list.
        clickableViews.addAll(mADInfoView.getClickableViews());

        // 为被动曝光类广告提供图片控件的曝光回调
        ArrayList<ImageView> imageSet = new ArrayList<>();
        // For pattern types 1 and 4, the poster is registered as the main image and for image
        // exposure; other types pass an empty main-image list.
        if (adData.getAdPatternType() == 1
                || adData.getAdPatternType() == 4) {
            mainImageViews.add(mImagePoster);
            imageSet.add(mImagePoster);
        }
        // 设置AdLogo布局参数，此处以右下角为例
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dpToPx(activity, 46), dpToPx(activity, 14));
        lp.gravity = Gravity.END | Gravity.BOTTOM;
        lp.rightMargin = dpToPx(activity, 10);
        lp.bottomMargin = dpToPx(activity, 10);
        // Binding to the container comes before bindAdListeners, which attaches the event listener
        // and, for video, the media view.
        adData.bindAdToView(activity, mNativeAdContainer, lp, mainImageViews, clickableViews);
        if (!imageSet.isEmpty()) {
            // Runs only when the poster was collected for pattern type 1 or 4.
            adData.bindImageViews(imageSet, 0);
        }

        // 注册广告状态监听器
        bindAdListeners(adData, drawData, mMediaView, mAdInfoContainer, mADInfoView);
        // Refreshes the action area once after binding; later refreshes come from
        // onADStatusChanged.
        mADInfoView.updateAdAction(adData);
        // Set last, so the item view is complete by the time onLoaded hands drawData out.
        drawData.setItemView(root);
    }

    /**
     * Routes one ad's SDK events to the callback, passing the same drawData each time so the
     * receiver can tell which loaded item fired.
     */
    private void bindAdListeners(NativeUnifiedADData adData, FnDrawData drawData, MediaView mediaView, RelativeLayout adInfoContainer, GdtNativeADUnifiedAdInfoView infoView) {
        adData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                // Event "2" is stamped only when a callback exists, because it sits inside the
                // null check; clicks stamp "3" the same way.
                if (callback != null) {
                    adBean.setEvent("2", System.currentTimeMillis());
                    callback.onExposure(drawData, adBean);
                }
            }
            @Override
            public void onADClicked() {
                if (callback != null) {
                    adBean.setEvent("3", System.currentTimeMillis());
                    callback.onClick(drawData, adBean);
                }
            }
            @Override
            public void onADError(AdError adError) {
                // Ad-level errors are forwarded through onVideoPlayError without stamping an
                // event, and the AdError itself is not passed on.
                if (callback != null) {
                    callback.onVideoPlayError(drawData, adBean);
                }
            }
            @Override
            public void onADStatusChanged() {
                // Re-renders the action area from adData whenever the SDK reports a status change.
                if (infoView != null) {
                    infoView.updateAdAction(adData);
                }
            }
        });
        // Only pattern type 2 gets a MediaView binding and video callbacks.
        if (adData.getAdPatternType() == 2) { // 绑定视频广告MediaView，在回调里进行视频有关的操作
            // The video option comes from the hosting activity's intent; buildVideoOption can
            // return null, and that null goes straight to bindMediaView.
            adData.bindMediaView(mediaView, buildVideoOption(activity.getIntent()), new NativeADMediaListener() {
                @Override
                public void onVideoInit() {
                    LogUtils.debug(logTag, "onVideoInit");
                }

                @Override
                public void onVideoLoading() {
                    LogUtils.debug(logTag, "onVideoLoading");
                }

                @Override
                public void onVideoReady() {
                    LogUtils.debug(logTag, "onVideoReady");
                }

                @Override
                public void onVideoLoaded(int videoDuration) { // 素材加载成功，可播放的时候触发
                    LogUtils.debug(logTag, "videoDuration");
                }

                @Override
                public void onVideoStart() {
                    LogUtils.debug(logTag, "onVideoStart");
                    if (callback != null) {
                        callback.onVideoPlayStart(drawData, adBean);
                    }
                }

                @Override
                public void onVideoPause() {
                    LogUtils.debug(logTag, "onVideoPause");
                    if (callback != null) {
                        callback.onVideoPlayPause(drawData, adBean);
                    }
                }

                @Override
                public void onVideoResume() {
                    LogUtils.debug(logTag, "onVideoResume");
                    if (callback != null) {
                        callback.onVideoPlayResume(drawData, adBean);
                    }
                }

                @Override
                public void onVideoCompleted() {
                    // On completion, the info container is hidden and the info view reset before
                    // onVideoPlayEnd fires.
                    if (adInfoContainer != null) {
                        adInfoContainer.setVisibility(View.GONE);
                    }
                    if (infoView != null) {
                        infoView.resetUI();
                    }
                    LogUtils.debug(logTag, "onVideoCompleted");
                    if (callback != null) {
                        callback.onVideoPlayEnd(drawData, adBean);
                    }
                }

                @Override
                public void onVideoClicked() {
                    LogUtils.debug(logTag, "onVideoClicked");
                }

                @Override
                public void onVideoStop() {
                    LogUtils.debug(logTag, "onVideoStop");
                }

                @Override
                public void onVideoError(AdError error) {
                    LogUtils.debug(logTag, "onVideoError");
                    if (callback != null) {
                        callback.onVideoPlayError(drawData, adBean);
                    }
                }
            });
        }
    }

    /**
     * Returns null when the intent is null or its "none_option" extra is true. With no extras set,
     * the defaults are auto-play policy 1, muted auto-play, unmuted detail page, cover image and
     * progress bar shown, detail page enabled and user control disabled.
     */
    private VideoOption buildVideoOption(Intent intent) {
        if (intent == null) return null;
        boolean non_option_set = intent.getBooleanExtra("none_option", false);
        if (!non_option_set) {
            VideoOption.Builder builder = new VideoOption.Builder();
            builder.setAutoPlayPolicy(intent.getIntExtra("network", 1))
                    .setAutoPlayMuted(intent.getBooleanExtra("mute", true))
                    .setDetailPageMuted(intent.getBooleanExtra("detail_page_muted", false))
                    .setNeedCoverImage(intent.getBooleanExtra("need_cover", true))
                    .setNeedProgressBar(intent.getBooleanExtra("need_progress", true))
                    .setEnableDetailPage(intent.getBooleanExtra("enable_detail_page", true))
                    .setEnableUserControl(intent.getBooleanExtra("enable_user_control", false));
            return builder.build();
        }
        return null;
    }

    /**
     * Scales by display density and truncates toward zero; for example, 10 dp at density 2.75
     * gives 27.5, which becomes 27.
     */
    private int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getApplicationContext().getResources().getDisplayMetrics());
    }
}
