/*
 * Wraps one IMultiAdObject as an express native ad: the SDK draws the ad into a FrameLayout that
 * this class creates and hands out through getExpressAdView. The constructor registers state and
 * media listeners on the ad object. Those listeners read the dislike callback and media listener
 * fields when the SDK fires, so the setters may be called after construction. render binds the SDK
 * to the container and sends click, exposure and failure events to both the interaction listener
 * and the adapter. setInteractionListener has to come before render for that listener to get these
 * events and the render-success report. Text getters return empty strings, and most binding and
 * video-control methods do nothing.
 */
package com.velrilio.qumeng;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qumeng.advlib.core.IMultiAdObject;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMLogUtil;
import com.velrilio.sdk.custom.WMCustomNativeAdapter;
import com.velrilio.sdk.natives.WMNativeAdContainer;
import com.velrilio.sdk.natives.WMNativeAdData;
import com.velrilio.sdk.natives.WMNativeAdRender;

import java.util.List;

public class QMExpressAdData implements WMNativeAdData {
    private WMCustomNativeAdapter adAdapter;
    private IMultiAdObject adObject;
    private ViewGroup viewGroup;
    private WMNativeAdData.NativeAdInteractionListener mAdInteractionListener;
    private WMNativeAdData.NativeADMediaListener nativeADMediaListener;
    /**
     * Holds this instance so the anonymous listeners in render can pass the outer ad to the
     * adapter; inside those listeners a bare this would be the listener object.
     */
    private WMNativeAdData nativeAdData = QMExpressAdData.this;
    private WMNativeAdData.DislikeInteractionCallback dislikeInteractionCallback;


    public QMExpressAdData(Context context, IMultiAdObject adObject, WMCustomNativeAdapter adAdapter) {
        this.adObject = adObject;
        this.adAdapter = adAdapter;
        // The container exists from construction on, so getExpressAdView returns a view even
        // before render, and that view stays empty until bindView fills it.
        viewGroup = new FrameLayout(context);
        // With a null ad object no listeners are registered, and render, getInteractionType and
        // getAdPatternType fall back to doing nothing or returning 0.
        if (adObject != null) {
            this.adObject.setADStateListener(new IMultiAdObject.ADStateListener() {
                @Override
                public void onAdEvent(int i, Bundle data) {
                    WMLogUtil.d(WMLogUtil.TAG, "----------onAdEvent-----------:" + i);
                    // Only event code 2 is acted on, and it is reported as a dislike selection
                    // with index 0, reason "qm" and flag true; every other code is only logged,
                    // and the event is dropped if no dislike callback has been set yet.
                    if (i == 2) {
                        if (dislikeInteractionCallback != null) {
                            dislikeInteractionCallback.onSelected(0, "qm", true);
                        }
                    }

                }
            });
            adObject.setOnMediaStateListener(new IMultiAdObject.MediaStateListener() {
                @Override
                public void onVideoStart() {
                    // Each media callback checks the field at event time, so a listener set later
                    // through setMediaListener still gets later events; events fired before that
                    // are lost.
                    if (nativeADMediaListener != null) {
                        nativeADMediaListener.onVideoStart();
                    }
                }

                @Override
                public void onVideoStop() {

                }

                @Override
                public void onVideoPause() {
                    if (nativeADMediaListener != null) {
                        nativeADMediaListener.onVideoPause();
                    }
                }

                @Override
                public void onVideoResume() {
                    if (nativeADMediaListener != null) {
                        nativeADMediaListener.onVideoResume();
                    }
                }

                @Override
                public void onVideoCompleted() {
                    if (nativeADMediaListener != null) {
                        nativeADMediaListener.onVideoCompleted();
                    }
                }

                @Override
                public void onVideoReady() {
                    // The SDK's ready event is forwarded as onVideoLoad, while onVideoStop above
                    // has no counterpart and is dropped.
                    if (nativeADMediaListener != null) {
                        nativeADMediaListener.onVideoLoad();
                    }
                }
            });
        }
    }


    @Override
    public View getExpressAdView() {
        return viewGroup;
    }

    @Override
    public void setDislikeInteractionCallback(Activity activity, DislikeInteractionCallback dislikeInteractionCallback) {
        // A null argument is ignored, so an earlier registered callback stays in place.
        if (dislikeInteractionCallback != null) {
            this.dislikeInteractionCallback = dislikeInteractionCallback;
        }
    }


    @Override
    public void render() {
        // viewGroup is assigned in the constructor and never cleared, so in practice whether the
        // bind happens depends only on adObject.
        if (adObject != null && viewGroup != null) {
            adObject.bindView(viewGroup, new IMultiAdObject.ADEventListener() {
                @Override
                public void onAdClick() {
                    WMLogUtil.d(WMLogUtil.TAG, "----------onAdClicked-----------");
                    // The interaction listener is told first and the adapter second; each is
                    // guarded on its own, so the adapter still hears about the click when no
                    // listener is set.
                    if (mAdInteractionListener != null && adAdapter != null) {
                        mAdInteractionListener.onADClicked(adAdapter.getAdInFo());
                    }
                    if (adAdapter != null) {
                        adAdapter.callNativeAdClick(nativeAdData);
                    }
                }

                @Override
                public void onADExposed() {
                    WMLogUtil.d(WMLogUtil.TAG, "---------------onAdShow-----------");
                    if (mAdInteractionListener != null && adAdapter != null) {
                        mAdInteractionListener.onADExposed(adAdapter.getAdInFo());
                    }
                    if (adAdapter != null) {
                        adAdapter.callNativeAdShow(nativeAdData);
                    }
                }


                @Override
                public void onAdFailed(String s) {
                    WMLogUtil.d(WMLogUtil.TAG, "-------------onRenderFail-----------:" + s);
                    if (mAdInteractionListener != null && adAdapter != null) {
                        // The listener receives ERROR_AD_ADAPTER_PLAY carrying the SDK message,
                        // and the adapter receives an error that QMAdapterProxy builds from the
                        // same code and message.
                        WindMillError windMillError = WindMillError.ERROR_AD_ADAPTER_PLAY;
                        windMillError.setMessage(s);
                        mAdInteractionListener.onADError(adAdapter.getAdInFo(), windMillError);
                    }
                    if (adAdapter != null) {
                        adAdapter.callNativeAdShowError(QMAdapterProxy.getAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), s));
                    }
                }
            });
        }
        // Success is reported right after the bind call, even when adObject is null and no bind
        // took place, using the container's current size, which is 0 by 0 if it has not been laid
        // out yet.
        if (mAdInteractionListener != null && adAdapter != null) {
            mAdInteractionListener.onADRenderSuccess(adAdapter.getAdInFo(), viewGroup, viewGroup.getWidth(), viewGroup.getHeight());
        }
    }


    @Override
    public void setInteractionListener(NativeAdInteractionListener nativeAdInteractionListener) {
        // A null listener is ignored and keeps the previous one.
        if (nativeAdInteractionListener != null) {
            mAdInteractionListener = nativeAdInteractionListener;
        }
    }

    @Override
    public void setMediaListener(NativeADMediaListener nativeADMediaListener) {
        if (nativeADMediaListener != null) {
            this.nativeADMediaListener = nativeADMediaListener;
        }
    }

    @Override
    public int getInteractionType() {
        // Maps the SDK interaction type by swapping 1 and 2: SDK 1 returns 2, SDK 2 returns 1, and
        // any other value or a missing ad object returns 0.
        if (adObject != null) {
            int interactionType = adObject.getInteractionType();
            if (interactionType == 1) {
                return 2;
            } else if (interactionType == 2) {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public void bindViewForInteraction(Context context, View view, List<View> list, List<View> list1, View view2) {

    }

    @Override
    public void bindImageViews(Context context, List<ImageView> list, int i) {

    }

    @Override
    public View getAdChoice() {
        return null;
    }

    @Override
    public boolean isExpressAd() {
        return true;
    }

    @Override
    public void bindMediaView(Context context, ViewGroup viewGroup) {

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
    public boolean isNativeDrawAd() {
        return false;
    }

    @Override
    public void connectAdToView(Activity activity, WMNativeAdContainer wmNativeAdContainer, WMNativeAdRender wmNativeAdRender) {

    }

    @Override
    public void destroy() {
        if (adObject != null) {
            adObject.destroy();
        }
    }

    @Override
    public Bitmap getAdLogo() {
        return null;
    }

    @Override
    public int getAdPatternType() {
        // Material types map as 1 to 1, 2 to 2, 0 to 3, and 9 or 4 to 4, with anything else or a
        // missing ad object giving 0; getMaterialType may be queried up to five times.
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
        return "";
    }

    @Override
    public String getDesc() {
        return "";
    }

    @Override
    public String getIconUrl() {
        return "";
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public int getNetworkId() {
        // Uses the adapter's channel id, or 0 when there is no adapter.
        if (adAdapter != null) {
            return adAdapter.getChannelId();
        }
        return 0;
    }

    @Override
    public void setDownloadListener(AppDownloadListener appDownloadListener) {

    }
}
