/*
 * Requests feed ads as soon as it is constructed, then turns each response entry into a FeedAdImpl
 * and hands it to the load listener. handleResponse stores each entry in adData and renders it
 * through startLoad and renderAd. renderAd copies the material into adImpl and calls onLoadAd, and
 * only then reads the bound container and click views to attach click and show listeners. Empty
 * responses and failures end in onAdError.
 */
package com.bravavik.android.feed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.R;
import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.unifiedfeed.SAUnifiedFeedAdLoadListener;
import com.seldenix.ssp.ad.bean.Material;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.SAAllianceEngineData;
import com.seldenix.ssp.ad.http.HttpCallback;
import com.seldenix.ssp.ad.utils.BitmapDecodeUtil;
import com.seldenix.ssp.ad.utils.LogX;
import com.bravavik.android.adtype.AdStyleUtil;
import com.bravavik.android.request.AdRequest;
import com.bravavik.android.tracking.AdContext;
import com.bravavik.android.tracking.AdReporter;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Each ad in a response after the first is rendered into a new adImpl, so earlier ads keep their values.
 */
public class FeedAdLoader extends FeedAdRequest {
    /**
     * After a multi-entry response this refers to the last entry's impl; getAdImpl returns
     * whatever it currently refers to.
     */
    private FeedAdImpl adImpl = new FeedAdImpl();
    public static FeedAdImpl getAdImpl(FeedAdLoader feedAdLoader) {
        return feedAdLoader.adImpl;
    }

    public FeedAdLoader(int adType, WeakReference<Activity> contextWeakReference, SAAllianceAdParams params, SAUnifiedFeedAdLoadListener listener, AdContext adDataExtra) {
        // Publisher and position ids go up as empty strings with no extra listener. The request
        // starts before the constructor returns, after this class's field initializers have run.
        super(adType, contextWeakReference, "", "", params, listener, null, adDataExtra);
        requestAd(params);
    }
    /**
     * Null only until the first entry is handled; a non-null value is what gives each later entry
     * a fresh adImpl.
     */
    public SAAllianceAdData adData = null;
    /**
     * The last show listener added and the container it was added to, kept so that a render into
     * the same container can remove it first.
     */
    private View.OnAttachStateChangeListener showListener;
    private ViewGroup showContainer;

    private void requestAd(SAAllianceAdParams params) {
        new AdRequest(params, adType, 0, new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((SAAllianceEngineData) response);
            }


            public void handleResponse(SAAllianceEngineData response) {
                try {
                    List<SAAllianceAdData> data = response.getData();

                    // An empty list goes to notifyAdError. Any exception in this block, including
                    // a null list reaching data.size() or a failed render, goes to
                    // notifyLoadError, even after earlier entries were delivered.
                    if (data.size() > 0 && !response.getData().isEmpty() && response.getData() != null) {
                        // Each entry replaces adData and renders into its own adImpl.
                        // onLoadAd fires once per entry, and the last entry is what remains in the fields.
                        for (SAAllianceAdData temp_data : data) {
                            //缓存对象，后面需要使用
                            if (adData != null) {
                                adImpl = new FeedAdImpl();
                            }
                            adData = temp_data;
                            startLoad(params);


                        }
                    } else {
                        notifyAdError("无填充");
                    }
                } catch (Exception e) {
                    notifyLoadError("无填充");
                }


            }


            @Override
            public void onFailed(int code, String msg) {
                notifyFailed(msg);
            }
        }).execute();
    }

    public void startLoad(SAAllianceAdParams params) {
        renderAd(params);
    }

    private void renderAd(SAAllianceAdParams adParams) {
        LogX.d(this, "load nm unified feed ad, params: " + adParams + "; third pos id: " + thirdPosId);
        // With no params the entry is reported as an error and onLoadAd is not called for it.
        if (adParams == null) {
            onAdError("无填充");
            return;
        }

        int restype = adData.getRestype();
        final Material material = adData.getMaterial();
        // Copied into finals because the loop in handleResponse reassigns adData and adImpl; the
        // listeners below keep the entry and impl they were built for.
        final SAAllianceAdData entry = adData;
        final FeedAdImpl impl = adImpl;
        String tempid = material.getTempid();
        List<String> imgurl = material.getImgurl();
        String videourl = material.getVideourl();

        adImpl.setDescription(material.getDesc());
        adImpl.setTitle(material.getApkname());

        // A restype that is neither text nor logo leaves the logo unset, so a fresh impl returns
        // null from getAdLogo.
        if (AdStyleUtil.isTextAd(restype)) {
            adImpl.setAdLogo(BitmapDecodeUtil.decodeBitmap(mWeakActivity.get(), R.drawable.nmadssp_text_ad));
        } else if (AdStyleUtil.isLogoAd(restype)) {
            adImpl.setAdLogo(BitmapDecodeUtil.decodeBitmap(mWeakActivity.get(), R.drawable.nmadssp_logo_ad));
        }
        adImpl.setImageList(imgurl);

        // Template ids 8 and 9 give 10. Ids 6 and 7 give 20 without a video URL and 40 with one,
        // so tempid "6" with videourl "" yields 20. Any other id keeps 10.
        int feedAdMode = 10; // default
        if ("8".equalsIgnoreCase(tempid) || "9".equalsIgnoreCase(tempid)) {
            feedAdMode = 10;
        } else if ("6".equalsIgnoreCase(tempid) || "7".equalsIgnoreCase(tempid)) {
            feedAdMode = TextUtils.isEmpty(videourl) ? 20 : 40;
        }
        adImpl.setFeedAdMode(feedAdMode);

        // ldptype 0 maps to 3, 1 maps to 4, and any other value leaves -1.
        int actionBtnText = -1;
        int ldptype = material.getLdptype();
        if (ldptype == 0) {
            actionBtnText = 3;
        } else if (ldptype == 1) {
            actionBtnText = 4;
        }
        adImpl.setFeedAdInteractionType(actionBtnText);

        // Only a container or click views bound during this callback are seen by the reads below,
        // since nothing reads them again later.
        onLoadAd(adImpl);

        ViewGroup adContainer = adImpl.getAdContainer();

        List<View> clickViews = adImpl.getClickViews();
        // Without click views, the container click also forwards onAdClick. Clicks on explicit
        // views forward onAdClick too.
        if (clickViews == null || clickViews.isEmpty()) {
            if (adContainer != null) {
                adContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (impl != null && impl.getInteractionListener() != null) {
                            impl.getInteractionListener().onAdClick();
                        }
                        dealAdClick(material, entry);
                    }
                });
            }
        } else {
            for (View view : clickViews) {
                if (view != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (impl != null && impl.getInteractionListener() != null) {
                                impl.getInteractionListener().onAdClick();
                            }
                            dealAdClick(material, entry);
                        }
                    });
                }

            }
        }

        if (adContainer != null) {
            // Removing the previous listener when the same container is reused keeps one show
            // listener on it; a listener left on a different container stays in place.
            if (showContainer == adContainer && showListener != null) {
                adContainer.removeOnAttachStateChangeListener(showListener);
            }
            showListener = new View.OnAttachStateChangeListener() {

                @Override
                public void onViewAttachedToWindow(View v) {
                    // Runs on every attach, so a container that is detached and attached again
                    // reports onAdShow and both tracking calls again.
                    if (impl != null && impl.getInteractionListener() != null) {
                        impl.getInteractionListener().onAdShow();
                    }
                    reportPAMonitor("", "",entry);
                    AdReporter.getInstance().report(7, 1, 0, String.valueOf(System.currentTimeMillis()), entry);

                }

                @Override
                public void onViewDetachedFromWindow(View v) {

                }
            };
            showContainer = adContainer;
            adContainer.addOnAttachStateChangeListener(showListener);
        }
    }
    void notifyAdError(String error) {
        onAdError(error);
    }

    void notifyFailed(String error) {
        onAdError(error);
    }

    void notifyLoadError(String error) {
        onAdError(error);
    }
}
