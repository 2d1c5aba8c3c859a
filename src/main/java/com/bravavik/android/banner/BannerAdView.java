/*
 * Requests one banner ad as soon as it is constructed, downloads its image, and builds a clickable
 * banner view that is handed on through onLoadAd. Data flows from loadAd through the request
 * callback, which keeps the first returned item in adData along with a new adHolder, to
 * loadBannerImage. When the image loads, it stores contentBitmap and calls showBannerView, and
 * only then calls onLoadAd. A later show call inflates a second view from the same data and puts
 * it into the given group. Both view builders share the child-view fields, which every
 * createBannerView call overwrites, and they write the ad's size, window position and start time
 * into static SAAllianceAdParams fields that the click handlers read back.
 */
package com.bravavik.android.banner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.seldenix.ssp.ad.R;
import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.banner.SABannerAdLoadListener;
import com.seldenix.ssp.ad.bean.Material;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.SAAllianceEngineData;
import com.seldenix.ssp.ad.http.HttpCallback;
import com.seldenix.ssp.ad.imageloader.ImageLoader;
import com.seldenix.ssp.ad.utils.DeviceUtil;
import com.seldenix.ssp.ad.utils.LogX;
import com.seldenix.ssp.ad.utils.myGestureListener;
import com.bravavik.android.adtype.AdStyleUtil;
import com.bravavik.android.request.AdRequest;
import com.bravavik.android.tracking.AdContext;
import com.bravavik.android.tracking.AdReporter;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 横幅广告展示视图
 */

public class BannerAdView extends BannerAdBase {

    /**
     * Set only at the end of showBannerView. loadBannerImage clears it first, then gives it to
     * adHolder.
     */
    public View adView = null;
    /**
     * These child views belong to the most recently inflated banner. Each createBannerView call
     * rebinds them, so after show they point into the view placed in the group, not into adView.
     */
    private ImageView contentImage = null;
    private ImageView contentBackImage = null;
    private ImageView closeButton = null;
    private ImageView closeButton2 = null;
    private ImageView logoImage = null;
    private ImageView logoImage2 = null;
    private BannerAdHolder adHolder = null;
    /**
     * The first item of the latest successful response. While it is null, both view builders fail
     * through onAdShowError.
     */
    public SAAllianceAdData adData = null;
    /**
     * Set only when the image download succeeds. Both builders refuse to build while it is null,
     * so show fails until the image has arrived.
     */
    private Bitmap contentBitmap = null;
    /**
     * Stays an empty string until the first item arrives, then holds that item's price as
     * returned.
     */
    private String price = "";
    public LinearLayout textLayout = null;
    public RelativeLayout buttonLayout = null;
    public RelativeLayout buttonLayout2 = null;
    public TextView titleText = null;
    public TextView descText = null;

    /**
     * Passes empty strings and a null to the base, registers this banner as the context's current
     * ad, and starts the request at once, so callers need no separate load call.
     */
    public BannerAdView(int adType, WeakReference<Activity> activity, ViewGroup adview,
                        SAAllianceAdParams adParams,
                        SABannerAdLoadListener adLoadListener, AdContext adContext) {

        super(adType, activity, "", "", adview, adParams,
                adLoadListener, null, adContext);
        adContext.currentAd = this;
        loadAd(adParams);
    }


    /**
     * Builds a fresh view for the loaded ad, wires it the same way as showBannerView, then puts it
     * into group in place of the group's earlier children. It fails through onAdShowError if
     * group, adData, the inflated view or the bitmap is null.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void showBannerInGroup(final ViewGroup group) {
        if (group == null || adData == null) {
            onAdShowError("Show failure");
            return;
        }
        int restype = adData.getRestype();

        final Material adm = adData.getMaterial();
        final View v = createBannerView(adm.getTempid(), restype);
        if (v == null || contentBitmap == null) {
            onAdShowError("Show failure");
            return;
        }
        // The detector only observes touches. Returning false leaves the event unconsumed, so the
        // click listener below still fires.
        GestureDetector gestureDetector = new GestureDetector(new myGestureListener());
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                gestureDetector.onTouchEvent(motionEvent);
                return false;
            }
        });
        v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            private boolean reported = false;

            // Runs on every attach, but onAdShow and the report fire only on the first one.
            @Override
            public void onViewAttachedToWindow(View view) {
                if (reported) {
                    return;
                }
                reported = true;

                LogX.d(BannerAdView.this, "nm banner ad attach window, v: " + view
                        + "; ad: " + adHolder + "; listener: " + (adHolder == null ? null : adHolder.getAdListener()));



                if (adHolder != null && adHolder.getAdListener() != null) {
                    adHolder.getAdListener().onAdShow();
                }



                // These reports run once per view instance, so the group view and adView each
                // report on their own first attach.
                reportPAMonitor("", "", adData);
                AdReporter.getInstance().report(7,
                        1,
                        0,
                        String.valueOf(System.currentTimeMillis()), adData);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {

            }

        });
        // If either image child is missing, the bitmap, text and layout steps are all skipped, and
        // the view is never added to group.
        if (contentImage == null || contentBackImage == null) {
        } else {
            contentImage.setImageBitmap(contentBitmap);
            String adDesc = adm.getDesc();
            String adTitle = adm.getTitle();
            // The text block shows when at least one of title and description is non-empty. For
            // example, title "A" with a null description shows the block, sets the title and
            // leaves the description view as the layout defines it.
            if (!((adDesc == null || adDesc.length() == 0) && (adTitle == null || adTitle.length() == 0))) {
                buttonLayout2.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.VISIBLE);
                textLayout.setVisibility(View.VISIBLE);
                if (adTitle != null && !(adTitle.length() == 0)) {
                    titleText.setText(adTitle);
                }
                if (adDesc != null && !(adDesc.length() == 0)) {
                    descText.setText(adDesc);

                }
            }
            if (group != null) {
                // Clearing the group first leaves this banner as its only child.
                group.removeAllViews();
                group.addView(v);

                //获取横幅广告在窗口中的位置

                int[] location = new int[2];
                // The position is read right after addView, before any layout pass has run on the
                // new view.
                v.getLocationInWindow(location);
                int adOffsetX = location[0];
                int adOffsetY = location[1];

                // These values are the bitmap drawable's intrinsic pixel size, not the size shown
                // on screen. Because the fields are static, the last banner to write them wins.
                SAAllianceAdParams.__LEMON__WIDTH__VALUE = contentImage.getDrawable().getIntrinsicWidth() + "";
                SAAllianceAdParams.__LEMON__HEIGHT__VALUE = contentImage.getDrawable().getIntrinsicHeight() + "";
                SAAllianceAdParams.__LEMON__AD__X__VALUE = adOffsetX + "";
                SAAllianceAdParams.__LEMON__AD__Y__VALUE = adOffsetY + "";
                SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE = System.currentTimeMillis();
                Log.e("myGestureListenerAdPara", SAAllianceAdParams.__LEMON__WIDTH__VALUE + "   " + SAAllianceAdParams.__LEMON__HEIGHT__VALUE);
                Log.e("myGestureListenerAdPara", SAAllianceAdParams.__LEMON__AD__X__VALUE + "   " + SAAllianceAdParams.__LEMON__AD__Y__VALUE);
            }
        }


        // Both close buttons get the same handler: remove v from the group, notify the listener,
        // then send the close report.
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (group != null) {
                        group.removeView(v);
                    }
                    if (adHolder != null && adHolder.getAdListener() != null) {
                        adHolder.getAdListener().onAdClose();
                    }
                    AdReporter.getInstance().report(8,
                            1,
                            2,
                            String.valueOf(System.currentTimeMillis()), adData);
                }
            });
        }
        if (closeButton2 != null) {
            closeButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (group != null) {
                        group.removeView(v);
                    }
                    if (adHolder != null && adHolder.getAdListener() != null) {
                        adHolder.getAdListener().onAdClose();
                    }
                    AdReporter.getInstance().report(8,
                            1,
                            2,
                            String.valueOf(System.currentTimeMillis()), adData);
                }
            });
        }
        // The listener is notified first. Then the click time and the whole seconds since the
        // stored start are recorded: a start of 10000 ms and a click at 12500 ms give (2500)/1000
        // = 2, stored as "2".
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adHolder != null && adHolder.getAdListener() != null) {
                    adHolder.getAdListener().onAdClick();
                }
                long C_UP_TIMESTAMP = System.currentTimeMillis();
                SAAllianceAdParams.__LEMON__C_UP_TIME__VALUE = C_UP_TIMESTAMP + "";
                SAAllianceAdParams.__LEMON__PROGRESS__VALUE = (int) ((C_UP_TIMESTAMP - SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE) / 1000L) + "";
                dealAdClick(adm, adData);

            }
        });
    }

    /**
     * tempId is checked only for emptiness, because the layout inflated is the same for every
     * template. Returns null on an empty id, a collected activity or a failed inflate; otherwise
     * it rebinds every child-view field as a side effect.
     */
    private View createBannerView(String tempId, int restype) {
        if (TextUtils.isEmpty(tempId))
            return null;

        LogX.e("ADallianceLog", "tempId  " + tempId);

        Activity activity = mWeakActivity.get();
        if (activity == null)
            return null;
        // Inflated without a parent, so the caller decides where the view is attached.
        View v = LayoutInflater.from(activity).inflate(R.layout.layout_nmssp_banner_new
                , null, false);

        if (v == null)
            return null;
        contentImage = v.findViewById(R.id.iv_nm_banner_content);
        contentBackImage = v.findViewById(R.id.iv_nm_banner_content_back);
        closeButton = v.findViewById(R.id.iv_nm_banner_close);
        closeButton2 = v.findViewById(R.id.iv_nm_banner_close2);
        logoImage = v.findViewById(R.id.iv_nm_logo);
        logoImage2 = v.findViewById(R.id.iv_nm_logo2);
        textLayout = v.findViewById(R.id.iv_nm_banner_text_layout);
        buttonLayout = v.findViewById(R.id.iv_nm_banner_btn_layout);
        buttonLayout2 = v.findViewById(R.id.iv_nm_banner_btn_layout2);
        titleText = v.findViewById(R.id.tv_nm_banner_ad_title);
        descText = v.findViewById(R.id.tv_nm_banner_feed_ad_desc);

        // The logo drawable depends on restype. When it is neither the text style nor the logo
        // style, both logos keep the layout's default image.
        if (AdStyleUtil.isTextAdStyle(restype)) {
            logoImage.setImageResource(R.drawable.nmadssp_text_ad);
            logoImage2.setImageResource(R.drawable.nmadssp_text_ad);
        } else if (AdStyleUtil.isLogoAdStyle(restype)) {
            logoImage.setImageResource(R.drawable.nmadssp_logo_ad);
            logoImage2.setImageResource(R.drawable.nmadssp_logo_ad);
        }
        return v;
    }

    //广告请求
    private void loadAd(SAAllianceAdParams adParams) {
        // Builds one AdRequest for this ad type and the params' position. Results come back
        // through the callback below, with a successful response going to onEngineData.
        LogX.i(this, "LocalAdType:" + localAdType
                + " appId:" + DeviceUtil.getSSPAppId() + " posId: "
                + adParams.getPosId());
        AdRequest request = new AdRequest(adParams, localAdType, 0,
                new HttpCallback() {

                    @Override
                    public void onSuccess(Object object) {
                        //请求成功
                        onEngineData((SAAllianceEngineData) object);
                    }

                    @Override
                    public void onFailed(int i, String s) {
                        //请求失败
                        LogX.e(BannerAdView.this,
                                "没填充或广告加载失败: code:" + i + " message:" + s);
                        // A failed request passes the server message straight to onAdError.
                        onAdError(s);
                    }

                    // Turns the response into one outcome. A null result, an empty list or a
                    // thrown exception reports no fill; a null list reports the result's own
                    // message; otherwise the first item goes on to the image load.
                    public void onEngineData(SAAllianceEngineData result) {
                        try {
                            if (result == null) {
                                LogX.e(BannerAdView.this, "data:");
                                onAdError("无填充");
                            } else {
                                List<SAAllianceAdData> list = result.getData();
                                if (list != null) {
                                    if (!(list.size() > 0) || result.getData().isEmpty()
                                            || result.getData() == null) {
                                        //请求nofill
                                        LogX.e(BannerAdView.this, "data is null:");
                                        onAdError("无填充");
                                    } else {
                                        // Only the first item is used; it sets adData, price and
                                        // adHolder and starts the image load.
                                        for (SAAllianceAdData itemData : list) {
                                            adData = itemData;
                                            price = itemData.getPrice();
                                            // Each successful response gets a new holder, so a
                                            // holder from an earlier response is never reused.
                                            adHolder = new BannerAdHolder();
                                            loadBannerImage(adData);
                                            break;
                                        }
                                    }
                                } else {
                                    //请求nofill
                                    String errMsg = result.getMessage();
                                    onAdError(errMsg);
                                }
                            }
                        } catch (Exception e) {
                            LogX.e(BannerAdView.this, "e:" + e);
                            onAdError("无填充");
                        }
                    }
                });
        // Sends the request after the callback is wired, so every reply reaches onEngineData or
        // onFailed.
        request.start();
    }

    //下载图片
    public void loadBannerImage(final SAAllianceAdData adData) {

        // Downloads the material's image URL. Only a successful download continues to view
        // building; a failure ends the load through onAdError.
        Material adm = adData.getMaterial();

        ImageLoader.getInstance().displayImage(adm.getAdm(), new ImageLoader.ImageLoadListener() {
            @Override
            public void onSuccess(String url, Bitmap result) {
                contentBitmap = result;
                adView = null;
                showBannerView();
                // showBannerView must run first so that adView is set before it is handed to the
                // holder. If showBannerView bails out early, adView stays null and onLoadAd is
                // not called.
                if (adView == null) {
                    return;
                }
                // The holder receives the view before onLoadAd is called with it.
                adHolder.view = adView;
                onLoadAd(adHolder);
            }

            @Override
            public void onFailed(String url, Exception e) {
                onAdError("Image load failure");
            }
        });
    }


    //触发展示逻辑
    private void showBannerView() {
        // Builds the view handed over by onLoadAd without placing it anywhere. Its position is
        // taken while it is detached, and its close buttons do not remove it from any parent.
        if (adData == null) {
            onAdShowError("prepareBannerView failure");
            return;
        }
        int restype = adData.getRestype();

        final Material adm = adData.getMaterial();
        final View v = createBannerView(adm.getTempid(), restype);
        if (v == null || contentBitmap == null) {
            onAdShowError("Show failure");
            return;
        }
        GestureDetector gestureDetector = new GestureDetector(new myGestureListener());
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                gestureDetector.onTouchEvent(motionEvent);
                return false;
            }
        });

        v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            private boolean reported = false;

            @Override
            public void onViewAttachedToWindow(View view) {
                if (reported) {
                    return;
                }
                reported = true;

                LogX.d(BannerAdView.this, "nm banner ad attach window, v: " + view
                        + "; ad: " + adHolder + "; listener: " + (adHolder == null ? null : adHolder.getAdListener()));


                if (adHolder != null && adHolder.getAdListener() != null) {
                    adHolder.getAdListener().onAdShow();
                }
                reportPAMonitor("", "", adData);
                AdReporter.getInstance().report(7,
                        1,
                        0,
                        String.valueOf(System.currentTimeMillis()), adData);

            }

            @Override
            public void onViewDetachedFromWindow(View view) {

            }

        });

        // Unlike the group version, a missing image child here skips only the bitmap and text
        // steps. v is still stored in adView at the end.
        if (contentImage == null || contentBackImage == null) {
        } else {
            contentImage.setImageBitmap(contentBitmap);

            String adDesc = adm.getDesc();
            String adTitle = adm.getTitle();
            if (!((adDesc == null || adDesc.length() == 0) && (adTitle == null || adTitle.length() == 0))) {
                buttonLayout2.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.VISIBLE);
                textLayout.setVisibility(View.VISIBLE);
                if (adTitle != null && !(adTitle.length() == 0)) {
                    titleText.setText(adTitle);
                }
                if (adDesc != null && !(adDesc.length() == 0)) {
                    descText.setText(adDesc);

                }
            }

            //获取横幅广告在窗口中的位置
            int[] location = new int[2];
            // v is not attached to any window yet, so this is its position before attachment.
            v.getLocationInWindow(location);
            int adOffsetX = location[0];
            int adOffsetY = location[1];

            SAAllianceAdParams.__LEMON__WIDTH__VALUE = contentImage.getDrawable().getIntrinsicWidth() + "";
            SAAllianceAdParams.__LEMON__HEIGHT__VALUE = contentImage.getDrawable().getIntrinsicHeight() + "";
            SAAllianceAdParams.__LEMON__AD__X__VALUE = adOffsetX + "";
            SAAllianceAdParams.__LEMON__AD__Y__VALUE = adOffsetY + "";
            SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE = System.currentTimeMillis();
            Log.e("myGestureListenerAdPara", SAAllianceAdParams.__LEMON__WIDTH__VALUE + "   " + SAAllianceAdParams.__LEMON__HEIGHT__VALUE);
            Log.e("myGestureListenerAdPara", SAAllianceAdParams.__LEMON__AD__X__VALUE + "   " + SAAllianceAdParams.__LEMON__AD__Y__VALUE);
        }

        // Closing here only notifies the listener and sends the close report, and the view stays
        // where it is. The same holds for both close buttons.
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (adHolder != null && adHolder.getAdListener() != null) {
                        adHolder.getAdListener().onAdClose();
                    }

                    AdReporter.getInstance().report(8,
                            1,
                            2,
                            String.valueOf(System.currentTimeMillis()), adData);
                }
            });
        }

        if (closeButton2 != null) {
            closeButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adHolder != null && adHolder.getAdListener() != null) {
                        adHolder.getAdListener().onAdClose();
                    }

                    AdReporter.getInstance().report(8,
                            1,
                            2,
                            String.valueOf(System.currentTimeMillis()), adData);
                }
            });
        }

        // Same click handling as the group view: notify the listener, record the click time and
        // whole seconds since the last stored start, then call dealAdClick.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (adHolder != null && adHolder.getAdListener() != null) {
                    adHolder.getAdListener().onAdClick();
                }
                long C_UP_TIMESTAMP = System.currentTimeMillis();
                SAAllianceAdParams.__LEMON__C_UP_TIME__VALUE = C_UP_TIMESTAMP + "";
                SAAllianceAdParams.__LEMON__PROGRESS__VALUE = (int) ((C_UP_TIMESTAMP - SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE) / 1000L) + "";
                dealAdClick(adm, adData);
            }
        });

        // Reached only when every earlier check has passed. This is what loadBannerImage tests
        // before calling onLoadAd.
        this.adView = v;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void show(ViewGroup group) {
        // The base show runs first, and then a new view is built and placed into group.
        super.show(group);
        showBannerInGroup(group);
    }

    /**
     * Returns an empty string until a response item has arrived.
     */
    public String getPrice() {
        return price;
    }
}
