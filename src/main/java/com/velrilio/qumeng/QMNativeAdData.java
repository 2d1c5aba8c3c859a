/*
 * Wraps one IMultiAdObject as a self-rendered native ad whose views are built by the host or by a
 * WMNativeAdRender. The constructor starts an asynchronous load of the SDK logo into adLogo, so
 * getAdLogo returns null until that load succeeds and stays null if it fails. Callers fill images
 * with bindImageViews and video with bindMediaView. They register clickable views with
 * bindViewForInteraction, which routes click, exposure and failure events to the interaction
 * listener and the adapter. connectAdToView asks the render to create a view for the pattern type,
 * render this ad into it and then place it in the container. Listeners are read when events fire,
 * so they must be set before the events they should receive.
 */
package com.velrilio.qumeng;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.czhj.sdk.common.utils.ImageManager;
import com.qumeng.advlib.core.IMultiAdObject;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMLogUtil;
import com.velrilio.sdk.custom.WMCustomNativeAdapter;
import com.velrilio.sdk.natives.WMNativeAdContainer;
import com.velrilio.sdk.natives.WMNativeAdData;
import com.velrilio.sdk.natives.WMNativeAdRender;

import java.util.List;

public class QMNativeAdData implements WMNativeAdData {
    private WMCustomNativeAdapter adAdapter;
    private NativeAdInteractionListener nativeAdListener;
    private IMultiAdObject adObject;
    private Bitmap adLogo;
    private NativeADMediaListener nativeADMediaListener;
    private DislikeInteractionCallback dislikeInteractionCallback;
    /**
     * Lets the anonymous event listeners hand the outer ad object to the adapter instead of
     * themselves.
     */
    private WMNativeAdData nativeAdData = QMNativeAdData.this;

    public QMNativeAdData(Context context, IMultiAdObject adObject, WMCustomNativeAdapter adAdapter) {
        this.adObject = adObject;
        this.adAdapter = adAdapter;

        if (context != null && adObject != null) {
            // The bitmap is stored whenever the load finishes, and a failed load is ignored, which
            // leaves adLogo null.
            ImageManager.with(context).getBitmap(adObject.getQMLogo(), new ImageManager.BitmapLoadedListener() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    adLogo = bitmap;
                }

                @Override
                public void onBitmapLoadFailed() {

                }
            });
        }
    }

    @Override
    public void bindImageViews(Context context, List<ImageView> list, int defaultImageResId) {
        // The list must not be null, since isEmpty is called on it; an empty list loads nothing,
        // and material types other than 0, 1 and 2 load no images at all.
        if (adObject != null && !list.isEmpty()) {
            // Material types 1 and 2 load only the first URL into the first ImageView and leave
            // any further views untouched.
            if (adObject.getMaterialType() == 1 ||
                    adObject.getMaterialType() == 2) {
                //单图 组图
                if (adObject.getImageUrls() != null && adObject.getImageUrls().size() > 0) {
                    String imgUrl = adObject.getImageUrls().get(0);
                    if (!TextUtils.isEmpty(imgUrl)) {
                        ImageManager.with(context).load(imgUrl).placeholder(defaultImageResId).error(defaultImageResId).into(list.get(0));
                    }
                }
            } else if (adObject.getMaterialType() == 0) {
                if (adObject.getImageUrls() != null && adObject.getImageUrls().size() > 0) {
                    // Type 0 pairs views and URLs by index up to the shorter list, so 3 views and
                    // 2 URLs fill views 0 and 1 and leave the third untouched; an empty URL skips
                    // its view, and defaultImageResId serves as both placeholder and error image.
                    int min = Math.min(list.size(), adObject.getImageUrls().size());
                    for (int i = 0; i < min; i++) {
                        String imgUrl = adObject.getImageUrls().get(i);
                        if (!TextUtils.isEmpty(imgUrl)) {
                            ImageManager.with(context).load(imgUrl).placeholder(defaultImageResId).error(defaultImageResId).into(list.get(i));
                        }
                    }
                }
            }
        }
    }

    @Override
    public View getAdChoice() {
        return null;
    }

    @Override
    public boolean isExpressAd() {
        return false;
    }

    @Override
    public View getExpressAdView() {
        return null;
    }

    @Override
    public void bindMediaView(Context context, ViewGroup viewGroup) {
        if (adObject != null) {
            // Video events are forwarded only after this method registers the listener;
            // onVideoStop is only logged, and the ready event is reported as onVideoLoad.
            adObject.setOnMediaStateListener(new IMultiAdObject.MediaStateListener() {
                @Override
                public void onVideoStart() {
                    WMLogUtil.d(WMLogUtil.TAG, "onVideoStart()");
                    if (nativeADMediaListener != null) {
                        nativeADMediaListener.onVideoStart();
                    }
                }

                @Override
                public void onVideoStop() {
                    WMLogUtil.d(WMLogUtil.TAG, "onVideoStop()");
                }

                @Override
                public void onVideoPause() {
                    WMLogUtil.d(WMLogUtil.TAG, "onVideoPause()");
                    if (nativeADMediaListener != null) {
                        nativeADMediaListener.onVideoPause();
                    }
                }

                @Override
                public void onVideoResume() {
                    WMLogUtil.d(WMLogUtil.TAG, "onVideoResume()");
                    if (nativeADMediaListener != null) {
                        nativeADMediaListener.onVideoResume();
                    }
                }

                @Override
                public void onVideoCompleted() {
                    WMLogUtil.d(WMLogUtil.TAG, "onVideoCompleted()");
                    if (nativeADMediaListener != null) {
                        nativeADMediaListener.onVideoCompleted();
                    }
                }

                @Override
                public void onVideoReady() {
                    WMLogUtil.d(WMLogUtil.TAG, "onVideoReady()");
                    if (nativeADMediaListener != null) {
                        nativeADMediaListener.onVideoLoad();
                    }
                }
            });
            // With a null container the media listener is still registered, but no video view is
            // placed.
            if (viewGroup != null) {
                View videoView = adObject.getVideoView(context);
                if (videoView != null) {
                    // Android does not allow adding a view that already has a parent, so detaching
                    // it first lets a repeated bind move the same video view into a new container.
                    if (videoView.getParent() != null) {
                        ((ViewGroup) videoView.getParent()).removeView(videoView);
                    }
                    viewGroup.removeAllViews();
                    // The container is emptied so it holds only the video, which is added full
                    // width and at its own height using LinearLayout parameters whatever the
                    // container type is.
                    viewGroup.addView(videoView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        }
    }

    @Override
    public void bindViewForInteraction(Context context, View view, List<View> list, List<View> list1, View view2) {
        if (adObject != null) {
            // The root view is cast to ViewGroup, so any other view type throws
            // ClassCastException; the list is handed to the SDK as the views that take clicks.
            adObject.bindEvent((ViewGroup) view, list, new IMultiAdObject.ADEventListener() {
                @Override
                public void onAdClick() {
                    WMLogUtil.d(WMLogUtil.TAG, "-------------onAdClick-----------");
                    // The listener and the adapter are guarded separately, so the adapter is still
                    // told about the click when no listener is set.
                    if (nativeAdListener != null && adAdapter != null) {
                        nativeAdListener.onADClicked(adAdapter.getAdInFo());
                    }
                    if (adAdapter != null) {
                        adAdapter.callNativeAdClick(nativeAdData);
                    }
                }

                @Override
                public void onADExposed() {
                    WMLogUtil.d(WMLogUtil.TAG, "-------------onADExposed-----------");
                    if (nativeAdListener != null && adAdapter != null) {
                        nativeAdListener.onADExposed(adAdapter.getAdInFo());
                    }
                    if (adAdapter != null) {
                        adAdapter.callNativeAdShow(nativeAdData);
                    }
                }

                @Override
                public void onAdFailed(String s) {
                    WMLogUtil.d(WMLogUtil.TAG, "-------------onAdFailed-----------:" + s);
                    if (nativeAdListener != null && adAdapter != null) {
                        // The listener gets ERROR_AD_ADAPTER_PLAY with the SDK message, and the
                        // adapter gets an error that QMAdapterProxy builds from the same code and
                        // message.
                        WindMillError windMillError = WindMillError.ERROR_AD_ADAPTER_PLAY;
                        windMillError.setMessage(s);
                        nativeAdListener.onADError(adAdapter.getAdInFo(), windMillError);
                    }
                    if (adAdapter != null) {
                        adAdapter.callNativeAdShowError(QMAdapterProxy.getAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), s));
                    }
                }
            });

            // Clicking this view reports a dislike selection with index 0, reason "qm" and flag
            // true; this replaces any click listener the view already had and is only set up when
            // adObject is non-null.
            if (view2 != null) {
                view2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dislikeInteractionCallback != null) {
                            dislikeInteractionCallback.onSelected(0, "qm", true);
                        }
                    }
                });
            }
        }
    }


    @Override
    public boolean isNativeDrawAd() {
        return false;
    }

    @Override
    public void startVideo() {

    }

    @Override
    public void stopVideo() {

    }

    @Override
    public void pauseVideo() {

    }

    @Override
    public void resumeVideo() {

    }

    @Override
    public void connectAdToView(Activity activity, WMNativeAdContainer wmNativeAdContainer, WMNativeAdRender wmNativeAdRender) {
        if (wmNativeAdRender != null) {
            // The pattern type chooses the layout the render creates, and the render gets this ad
            // so it can read the getters and call the bind methods.
            View adView = wmNativeAdRender.createView(activity, getAdPatternType());
            wmNativeAdRender.renderAdView(adView, this);
            // With a null container the view is still created and rendered but never attached;
            // otherwise it replaces whatever the container held.
            if (wmNativeAdContainer != null) {
                wmNativeAdContainer.removeAllViews();
                wmNativeAdContainer.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    @Override
    public void destroy() {
        if (adObject != null) {
            adObject.destroy();
        }
    }

    @Override
    public void render() {

    }

    @Override
    public Bitmap getAdLogo() {
        // Null until the logo load started in the constructor succeeds.
        return adLogo;
    }

    @Override
    public int getAdPatternType() {
        // Material types map as 1 to 1, 2 to 2, 0 to 3, and 9 or 4 to 4, with anything else or a
        // missing ad object giving 0.
        if (adObject != null) {
            if (adObject.getMaterialType() == 1) {
                return 1;
            } else if (adObject.getMaterialType() == 2) {
                return 2;
            } else if (adObject.getMaterialType() == 0) {
                return 3;
            } else if (adObject.getMaterialType() == 9 || adObject.getMaterialType() == 4) {
                return 4;
            }
        }
        return 0;
    }

    @Override
    public String getCTAText() {
        if (adObject != null) {
            // Only SDK interaction type 2, which getInteractionType reports as 1, gets the first
            // label; every other type and a missing ad object get the second label.
            if (adObject.getInteractionType() == 2) {
                return "开始下载";
            }
        }
        return "查看详情";
    }

    @Override
    public String getDesc() {
        if (adObject != null) {
            // The SDK value is passed through unchanged; the empty string is returned only when
            // there is no ad object.
            return adObject.getDesc();
        }
        return "";
    }

    @Override
    public String getIconUrl() {
        if (adObject != null) {
            return adObject.getAppLogoUrl();
        }
        return "";
    }

    @Override
    public String getTitle() {
        if (adObject != null) {
            return adObject.getTitle();
        }
        return "";
    }

    @Override
    public int getNetworkId() {
        if (adAdapter != null) {
            // Uses the adapter's channel id, or 0 when there is no adapter.
            return adAdapter.getChannelId();
        }
        return 0;
    }

    @Override
    public void setDownloadListener(AppDownloadListener appDownloadListener) {

    }

    @Override
    public void setDislikeInteractionCallback(Activity activity, DislikeInteractionCallback dislikeInteractionCallback) {
        // A null argument is ignored, so the dislike view keeps calling an earlier callback if one
        // was set.
        if (dislikeInteractionCallback != null) {
            this.dislikeInteractionCallback = dislikeInteractionCallback;
        }
    }

    @Override
    public void setInteractionListener(NativeAdInteractionListener nativeAdInteractionListener) {
        // A null listener is ignored and keeps the previous one.
        if (nativeAdInteractionListener != null) {
            this.nativeAdListener = nativeAdInteractionListener;
        }
    }

    @Override
    public void setMediaListener(NativeADMediaListener nativeADMediaListener) {
        // A null listener is ignored; this field is read by the media listener registered in
        // bindMediaView.
        if (nativeADMediaListener != null) {
            this.nativeADMediaListener = nativeADMediaListener;
        }
    }

    @Override
    public int getInteractionType() {
        if (adObject != null) {
            // Swaps the SDK values 1 and 2, so SDK 1 returns 2 and SDK 2 returns 1; any other
            // value or a missing ad object returns 0.
            int interactionType = adObject.getInteractionType();
            if (interactionType == 1) {
                return 2;
            } else if (interactionType == 2) {
                return 1;
            }
        }
        return 0;
    }
}
