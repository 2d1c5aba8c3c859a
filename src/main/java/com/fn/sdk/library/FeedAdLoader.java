/*
 * Loads native feed ads through the Ym SDK and turns each returned ad into a bound item view for a
 * flow listener. The constructor only stores its arguments. init() must run before exec(), because
 * exec() needs the YmScene that init() builds and reports error 105 without it. On success exec()
 * inflates one layout per ad, fills its text and images, and binds clicks and media. It then hands
 * the whole list to onLoaded. Each failure path reports through strategyModel.setError and stamps
 * event "6" on the ad record.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fn.sdk.R;
import com.fn.sdk.api.flow.model.FnFlowData;
import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;
import com.belrador.YmFeedListNativeAd;
import com.belrador.YmLoadManager;
import com.belrador.YmScene;
import com.belrador.views.YmConfig;
import com.belrador.views.YmMediaAdView;

import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class FeedAdLoader extends AdStrategy<FeedAdLoader> implements Showable<FeedAdLoader> {

    private Activity activity;
    private String slotId = "";
    private String logTag = "";
    private String extraParam = "";

    private String adSlot = "";
    private AdBean adData;
    private FlowAdListener callback;
    private YmScene scene;

    private List<YmFeedListNativeAd> feedAds;
    private FeedAdLoader self;
    /**
     * Requested number of ads. init() clamps it to 1..3 before it reaches the scene builder.
     */
    private int adCount = 1;

    private FeedAdLoader() {
    }

    /**
     * Stores arguments only. No SDK object exists until init() runs.
     */
    public FeedAdLoader(Activity activity, String logTag, String slotId, String extraParam, String adSlot, AdBean adData, int adCount, FlowAdListener callback) {
        this.activity = activity;
        this.logTag = logTag;
        this.slotId = slotId;
        this.extraParam = extraParam;
        this.adSlot = adSlot;
        this.adData = adData;
        this.adCount = adCount;
        this.callback = callback;
    }

    @Override
    public FeedAdLoader exec() {
        // A null record is only logged, because every setError argument below is read from adData.
        if (adData == null) {
            LogUtils.error(logTag, new ErrorInfo(107, "adId empty error"));
            return this;
        }
        // An empty third-party ad id stops the request before any SDK call. Like the load-failure
        // paths, this passes true to setError, whereas the missing-scene and init failures pass
        // false.
        if (TextUtils.isEmpty(adData.getThirdAdsId())) {
            strategyModel.setError(adData.getChannelNumber(), adSlot, adData.getThirdAppId(), adData.getThirdAdsId(), 107,
                    ErrorFormatter.error(adData.getChannelName(), adData.getChannelNumber(), 107, "adId empty error"), true, adData);
            LogUtils.error(logTag, new ErrorInfo(107, "adId empty error"));
            adData.setEvent("6", System.currentTimeMillis());
            return this;
        }
        // scene is non-null only when init() built it without throwing.
        if (scene != null) {
            if (callback != null) {
                // onRequest fires before the asynchronous load, so listeners see it even when the
                // load later fails.
                callback.onRequest(adData);
            }
            YmConfig.getLoadManager().loadFeedListNativeAd(scene, new YmLoadManager.FeedListNativeAdListener() {

                public void onError(int errorCode, String errorMessage) {
                    LogUtils.debug(logTag, "onAdLoadFailed");
                    // SDK load failures are recorded under code 123, with the SDK's own code and
                    // message kept in the formatted text.
                    strategyModel.setError(adData.getChannelNumber(), adSlot, adData.getThirdAppId(), adData.getThirdAdsId(), 123,
                            ErrorFormatter.error(adData.getChannelName(), adData.getChannelNumber(), errorCode, errorMessage), true, adData);
                    LogUtils.error(logTag, new ErrorInfo(107, String.format("onError: on ad error, %d, %s", errorCode, errorMessage)));
                    adData.setEvent("6", System.currentTimeMillis());
                }

                public void onFeedListNativeAdLoad(List<YmFeedListNativeAd> feedListNativeAdList) {
                    // Event "22" is stamped on every successful callback, even when isTaskYes then
                    // rejects the result.
                    adData.setEvent("22", System.currentTimeMillis());
                    // Items are built and delivered only when the strategy still accepts this
                    // channel and slot. Otherwise the returned ads are dropped silently.
                    if (strategyModel.isTaskYes(adData.getChannelNumber(), adSlot, adData.getThirdAppId(), adData.getThirdAdsId())) {
                        LogUtils.debug(logTag, "onADLoad");
                        try {
                            List<FnFlowData> feedAdViews = new ArrayList<>();
                            for (int i = 0; i < feedListNativeAdList.size(); i++) {
                                // Each ad gets its own FnFlowData, which the click and show
                                // listeners capture below, so callbacks identify the exact item.
                                final FnFlowData data = new FnFlowData(9);
                                // The layout is inflated without a parent, so the caller decides
                                // where each item view is attached.
                                View mAdItemView = LayoutInflater.from(activity).inflate(R.layout.fn_bd_feedlist_item_video_ad, null);
                                ImageView logo = mAdItemView.findViewById(R.id.img_logo);
                                final ImageView poster = mAdItemView.findViewById(R.id.img_poster);
                                TextView title = mAdItemView.findViewById(R.id.text_title);
                                TextView desc = mAdItemView.findViewById(R.id.text_desc);
                                Button downloadButton = mAdItemView.findViewById(R.id.btn_download);
                                YmMediaAdView adView = mAdItemView.findViewById(R.id.sdk_adview);
                                // new URL throws MalformedURLException for a bad icon or poster
                                // address. That leaves the loop, so items already built are
                                // discarded and onLoaded is not called.
                                ImageLoader2.setImageURL(new URL(feedListNativeAdList.get(i).getIconUrl()), 0, 0, new ImageLoader2.ImageCallback() {

                                    @Override
                                    public void onError(String msg) {
                                        LogUtils.debug(logTag, "onError");
                                    }

                                    @Override
                                    public void onLoad(final Bitmap bitmap) {
                                        // The bitmap is applied through runOnUiThread because
                                        // views may only be changed on the UI thread.
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                logo.setImageBitmap(bitmap);
                                            }
                                        });
                                    }
                                });
                                title.setText(feedListNativeAdList.get(i).getTitle());
                                desc.setText(feedListNativeAdList.get(i).getDesc());
                                // The button label is chosen by isAppAd, one fixed string for app
                                // ads and another for the rest.
                                if (feedListNativeAdList.get(i).isAppAd()) {
                                    downloadButton.setText("\u4e0b\u8f7d");
                                } else {
                                    downloadButton.setText("\u6d4f\u89c8");
                                }
                                // 可点击的视图
                                List<View> clickViews = new ArrayList<>();
                                // All five of these views are handed to bindView as clickable
                                // areas.
                                clickViews.add(logo);
                                clickViews.add(poster);
                                clickViews.add(title);
                                clickViews.add(desc);
                                clickViews.add(downloadButton);
                                // The ad is attached to the activity and stored in data before
                                // bindView. The view returned by bindView is stored on the same
                                // data object.
                                feedListNativeAdList.get(i).attach(activity);
                                data.setAds(feedListNativeAdList.get(i));
                                // Positions are one-based: the third ad in the list gets position
                                // 3.
                                data.setPosition(i + 1);
                                feedAdViews.add(data);
                                data.setViews(feedListNativeAdList.get(i).bindView(mAdItemView, clickViews, new YmFeedListNativeAd.FeedListNativeAdInteractionListener() {
                                    public void onAdClick() {
                                        // Click and show events forward both the item and the ad
                                        // record. onAdError only logs.
                                        if (callback != null) {
                                            callback.onClick(data, adData);
                                        }
                                    }

                                    public void onAdShow() {
                                        if (callback != null) {
                                            callback.onExposure(data, adData);
                                        }
                                    }

                                    public void onAdError() {
                                        LogUtils.debug(logTag, "onAdError");
                                    }
                                }));

                                // 视频广告绑定媒体视图，否则加载海报图片
                                if (feedListNativeAdList.get(i).isVideoAd()) {
                                    // Video ads hide the poster and render into the layout's media
                                    // view instead.
                                    poster.setVisibility(View.GONE);
                                    YmMediaAdView mAdView = adView;
                                    feedListNativeAdList.get(i).bindMediaView(mAdView);
                                } else {
                                    poster.setVisibility(View.VISIBLE);
                                    ImageLoader2.setImageURL(new URL(feedListNativeAdList.get(i).getImageUrl()), 0, 0, new ImageLoader2.ImageCallback() {
                                        @Override
                                        public void onError(String msg) {
                                            LogUtils.debug(logTag, "onError");
                                        }

                                        @Override
                                        public void onLoad(final Bitmap bitmap) {
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The visibility check skips a bitmap that arrives
                                                    // after the poster has been hidden.
                                                    if (poster.getVisibility() == View.VISIBLE) {
                                                        poster.setImageBitmap(bitmap);
                                                    }
                                                }
                                            });
                                        }
                                    });
                                }
                            }
                            // onLoaded runs once, after the loop, with items in the order the SDK
                            // returned them.
                            if (callback != null) {
                                callback.onLoaded(feedAdViews, adData);
                            }
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                            // A bad image URL is reported under code 123, the same code used for
                            // SDK load errors.
                            strategyModel.setError(adData.getChannelNumber(), adSlot, adData.getThirdAppId(), adData.getThirdAdsId(), 123,
                                    ErrorFormatter.error(adData.getChannelName(), adData.getChannelNumber(), 123, "image url error " + e.getMessage()), true, adData);
                            LogUtils.error(logTag, new ErrorInfo(123, "image url error " + e.getMessage()));
                            adData.setEvent("6", System.currentTimeMillis());
                        }
                    }
                }
            });
        } else {
            // Reached when init() was skipped or failed. The false flag matches the init failures.
            strategyModel.setError(adData.getChannelNumber(), adSlot, adData.getThirdAppId(), adData.getThirdAdsId(), 105,
                    ErrorFormatter.error(adData.getChannelName(), adData.getChannelNumber(), 105, "ad api object null"), false, adData);
            LogUtils.error(logTag, new ErrorInfo(105, "ad api object null"));
            adData.setEvent("6", System.currentTimeMillis());
        }
        return this;
    }

    @Override
    public FeedAdLoader init() {
        // init() builds the scene only while feedAds is null.
        if (feedAds == null) {
            try {
                adData.setEvent("1", System.currentTimeMillis());
                // The builder is created reflectively from its binary name
                // com.belrador.YmScene$Builder, where $ marks a nested class. A missing SDK
                // therefore lands in the catches below.
                YmScene.Builder builder = (YmScene.Builder) getInstanceConstructor(String.format("%s.%s", "com.belrador", "YmScene$Builder")).newInstance();
                builder.setPosId(adData.getThirdAdsId());
                // Clamp example: 0 becomes 1, 5 becomes 3, 2 stays 2.
                if (adCount <= 0) {
                    adCount = 1;
                }
                if (adCount > 3) {
                    adCount = 3;
                }
                builder.setAdCount(adCount);
                scene = builder.build();
            } catch (ClassNotFoundException e) {
                // Each reflection failure records code 106 with a distinct message prefix, and
                // scene stays null.
                strategyModel.setError(adData.getChannelNumber(), adSlot, adData.getThirdAppId(), adData.getThirdAdsId(), 106,
                        ErrorFormatter.error(adData.getChannelName(), adData.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false, adData);
                adData.setEvent("6", System.currentTimeMillis());
            } catch (NoSuchMethodException e) {
                strategyModel.setError(adData.getChannelNumber(), adSlot, adData.getThirdAppId(), adData.getThirdAdsId(), 106,
                        ErrorFormatter.error(adData.getChannelName(), adData.getChannelNumber(), 106, "Channel interface error " + e.getMessage()),
                        false, adData);
                adData.setEvent("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException e) {
                strategyModel.setError(adData.getChannelNumber(), adSlot, adData.getThirdAppId(), adData.getThirdAdsId(), 106,
                        ErrorFormatter.error(adData.getChannelName(), adData.getChannelNumber(), 106, "unknown error " + e.getMessage()),
                        false, adData);
                adData.setEvent("6", System.currentTimeMillis());
            } catch (InstantiationException e) {
                // InstantiationException is only printed. No error is recorded, and exec() later
                // reports 105 for the null scene.
                e.printStackTrace();
            }
        }
        return this;
    }

    @Override
    public FeedAdLoader show() {
        // No-op. Feed items reach the caller through onLoaded, not through show().
        return this;
    }
}
