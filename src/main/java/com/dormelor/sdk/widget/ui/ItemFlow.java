/*
 * Renders one image-based flow ad inside a FrameLayout. setVideoParam stores the ad data and
 * starts bitmap loads for the main image and the logo; their callbacks run on the activity's UI
 * thread, show the bitmaps, size the container and mark the ad loaded. Exposure is reported once,
 * through flowOnExpose, after the load has finished and the window is visible, whichever of the
 * two happens last. A click on the ad body reports a click and hands off to WebViewBridge, a click
 * on the close control reports a close, and touch coordinates and times are copied into the shared
 * VideoParam. setActivity, setFlowReportModule and setSdkListener must be called before
 * setVideoParam, because the load callbacks read those fields.
 */
package com.dormelor.sdk.widget.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dormelor.sdk.R;
import com.dormelor.sdk.event.http.databean.AdBean;
import com.dormelor.sdk.event.http.databean.ReportData;
import com.dormelor.sdk.library.AdHelper;
import com.dormelor.sdk.library.BitmapCallback;
import com.dormelor.sdk.library.ClickGuard;
import com.dormelor.sdk.library.FlowReportModule;
import com.dormelor.sdk.library.JsBridge;
import com.dormelor.sdk.library.SdkListener;
import com.dormelor.sdk.library.VideoParam;
import com.dormelor.sdk.library.WebViewBridge;

import java.net.MalformedURLException;
import java.net.URL;

public class ItemFlow extends FrameLayout implements View.OnClickListener, View.OnTouchListener {
    private VideoParam videoParam;
    private Activity mContext;
    private LinearLayout close;
    private FrameLayout containerLayout;
    private FlowReportModule flowReportModule;
    private SdkListener sdkListener;
    private FrameLayout flowParent;
    private ImageView flowImage;
    private WebView webView;
    private WebView jsWebView;
    private ImageView fnLogo;
    /**
     * Requested container width in dp, or 0 for the full screen width; setParentParams replaces a
     * 0 with the screen width in pixels.
     */
    private int width = 0;
    /**
     * Selects the height rule in setParentParams: 1 gives 4:3, 2 follows the bitmap's aspect
     * ratio, and any other value gives 16:9.
     */
    private int type = 0;
    private Bitmap adBitmap, logoBitmap;
    /**
     * Set once exposure has been reported, so later visibility changes do not report it again.
     */
    private boolean isExpose = false;
    /**
     * Tracks window visibility so that an image load finishing while the view is visible can
     * report exposure straight away.
     */
    private boolean isShowing = false;
    /**
     * Set only after the main image is shown, and exposure waits for it, so a load that never
     * completes never reports exposure.
     */
    private boolean loaded = false;

    /**
     * Inflates the layout into this view, sends clicks on the ad body and the close control to
     * onClick, and stores the width and layout type used once the image arrives.
     */
    public ItemFlow(Context context, int width,int type) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.fn_view_flow, this);
        fnLogo = findViewById(R.id.fnLogo);
        containerLayout = findViewById(R.id.containerLayout);
        flowImage = findViewById(R.id.flowImage);
        flowParent = findViewById(R.id.flowParent);
        close = findViewById(R.id.close);
        webView = findViewById(R.id.webView);
        flowParent.setOnClickListener(this);
        close.setOnClickListener(this);
        this.width = width;
        this.type = type;
    }

    /**
     * Layout-inflation constructor; it inflates nothing and leaves every child view reference
     * null.
     */
    public ItemFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActivity(Activity activity) {
        this.mContext = activity;
    }

    /**
     * Returns false only when the view is on screen and its visible rectangle is at least as large
     * as its measured size; any clipping or hiding gives true. For example, a 960x540 view with
     * only 960x300 visible returns true.
     */
    public boolean isCover() {
        Rect rect = new Rect();
        // 获取可见部分
        boolean isDisplayed = this.getGlobalVisibleRect(rect);
        return (isDisplayed)
                && rect.width() >= this.getMeasuredWidth()
                && rect.height() >= this.getMeasuredHeight()
                ? !isDisplayed : true;
    }

    /**
     * Destroys both web views and drops the image and bitmap references; with flowImage cleared, a
     * load callback that arrives later returns without touching the view.
     */
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        if (jsWebView != null) {
            jsWebView.destroy();
        }
        if (flowImage != null) {
            flowImage = null;
        }
        if (adBitmap != null) {
            adBitmap = null;
        }
        if (logoBitmap != null) {
            logoBitmap = null;
        }
    }

    /**
     * Records press and release times and view-relative coordinates into videoParam. Returning
     * false leaves the event unconsumed, so normal click handling still runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            videoParam.setUpTime(System.currentTimeMillis() + "").setUpX(event.getX() + "").setUpY(event.getY() + "");

        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            videoParam.setDownTime(System.currentTimeMillis() + "").setDownX(event.getX() + "").setDownY(event.getY() + "");
        }
        return false;
    }

    /**
     * VISIBLE sets isShowing and tries to report exposure; INVISIBLE or GONE only clears isShowing
     * and never resets isExpose.
     */
    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            isShowing = true;
            flowOnExpose();
        } else if (visibility == INVISIBLE || visibility == GONE) {
            isShowing = false;
        }
    }

    /**
     * Reports at most once per instance, and only after loaded is set. It sends report code 1
     * through AdHelper and code 4 through flowReportModule, then stamps the exposure time and
     * tracks it. videoParam and flowReportModule must already be set.
     */
    private void flowOnExpose() {
        if (!isExpose && loaded) {
            AdBean bean = new AdBean();
            bean.setAppId(flowReportModule.appId);
            bean.setAdId(flowReportModule.adId);
            bean.setThAppId(videoParam.thAppId);
            bean.setThAdsId(videoParam.thAdsId);
            bean.setRequestId(videoParam.requestId);
            bean.setOrderId(videoParam.orderId);
            bean.setReportsUrl(videoParam.reportsUrl);
            AdHelper.sendReport(1, new ReportData(bean));
            flowReportModule.report(flowReportModule.context, flowReportModule.listener, 4, bean);
            isExpose = true;
            Log.e(videoParam.requestId, "正常曝光");
            videoParam.setExposureTime(System.currentTimeMillis() + "");
            if (videoParam != null) {
                AdHelper.trackExposure(videoParam);
            }
        }
    }

    /**
     * Clicks that ClickGuard treats as too fast are ignored. The close control destroys the web
     * views and reports code 8. The ad body stamps the click time, sends AdHelper report 4 and
     * flowReportModule report 6, opens a WebViewBridge on webView and tracks the click.
     */
    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.close) {
            if (webView != null) {
                webView.destroy();
            }
            if (jsWebView != null) {
                jsWebView.destroy();
            }
            AdBean bean = new AdBean();
            bean.setAppId(flowReportModule.appId);
            bean.setAdId(flowReportModule.adId);
            bean.setThAppId(videoParam.thAppId);
            bean.setThAdsId(videoParam.thAdsId);
            bean.setRequestId(videoParam.requestId);
            bean.setOrderId(videoParam.orderId);
            // Assigned before the report call, so it is already in place when report runs.
            flowReportModule.closedView = this;
            flowReportModule.report(flowReportModule.context, flowReportModule.listener, 8, bean);
        } else if (id == R.id.flowParent) {
            videoParam.setClickTime(System.currentTimeMillis() + "");
            AdBean bean = new AdBean();
            bean.setAppId(flowReportModule.appId);
            bean.setAdId(flowReportModule.adId);
            bean.setThAppId(videoParam.thAppId);
            bean.setThAdsId(videoParam.thAdsId);
            bean.setRequestId(videoParam.requestId);
            bean.setOrderId(videoParam.orderId);
            bean.setReportsUrl(videoParam.reportsUrl);
            AdHelper.sendReport(4, new ReportData(bean));
            flowReportModule.report(flowReportModule.context, flowReportModule.listener, 6, bean);
            new WebViewBridge<>(webView, mContext, videoParam, sdkListener);
            if (videoParam != null) {
                AdHelper.trackClick(videoParam);
            }
        }
    }

    public void setFlowReportModule(FlowReportModule flowReportModule) {
        this.flowReportModule = flowReportModule;
    }

    public void setSdkListener(SdkListener listener) {
        this.sdkListener = listener;
    }

    /**
     * Stores the ad data and starts both image loads, then stamps the show time and copies the
     * container's layout width and height. These sizes are read before the image callback resizes
     * the container, so they hold the layout's initial values. Those can be the match_parent or
     * wrap_content constants rather than pixels.
     */
    public void setVideoParam(VideoParam videoParam) {
        this.videoParam = videoParam;
        showFlowImage();
        showSplashLogo();
        videoParam.setShowTime(System.currentTimeMillis() + "");
        videoParam.setWidth(containerLayout.getLayoutParams().width + "");
        videoParam.setHeight(containerLayout.getLayoutParams().height + "");
    }

    /**
     * Returns quietly when there is no ad data or image URL. On a malformed URL it only prints the
     * stack trace, so loaded stays false and no exposure is reported.
     */
    public void showFlowImage() {
        try {
            if (videoParam == null || TextUtils.isEmpty(videoParam.imageUrl))
                return;
            AdHelper.loadBitmap(new URL(videoParam.imageUrl), 0, 0, new BitmapCallback() {
                @Override
                public void onLoaded(final Bitmap bitmap) {
                    // View work is posted to the activity set by setActivity, so it runs on the UI
                    // thread whatever thread delivers the bitmap.
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (flowImage == null) {
                                return;
                            }
                            adBitmap = bitmap;
                            flowImage.setImageBitmap(adBitmap);
                            AdBean bean = new AdBean();
                            bean.setAppId(flowReportModule.appId);
                            bean.setAdId(flowReportModule.adId);
                            bean.setThAppId(videoParam.thAppId);
                            bean.setThAdsId(videoParam.thAdsId);
                            bean.setRequestId(videoParam.requestId);
                            bean.setOrderId(videoParam.orderId);
                            flowReportModule.report(flowReportModule.context, flowReportModule.listener, 7, bean);
                            // A JS bridge on jsWebView is set up only for jsType 2 with non-empty
                            // script content.
                            if (videoParam.jsType == 2 && videoParam.jsContent != null && !TextUtils.isEmpty(videoParam.jsContent)) {
                                jsWebView = findViewById(R.id.jsWebView);
                                new JsBridge<>(jsWebView, mContext, videoParam, sdkListener);
                            }
                            // closeType 2 hides the close control with INVISIBLE, which keeps its
                            // space in the layout; any other value shows it.
                            close.setVisibility((videoParam.closeType == 2 ? INVISIBLE : VISIBLE));
                            loaded = true;
                            // If the window became visible before the image arrived, exposure is
                            // reported here instead of in onWindowVisibilityChanged.
                            if (isShowing) {
                                flowOnExpose();
                            }
                            setParentParams(bitmap);
                        }
                    });
                }

                // Load errors are ignored, so loaded stays false and the ad is neither resized nor
                // exposed.
                @Override
                public void onError(String err) {

                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * A width of 0 becomes the screen width in pixels. Any other width is converted from dp with
     * rounding, e.g. 320 dp at density 3.0 gives 960. Type 1 makes the height 3/4 of the width
     * (960 gives 720), and types other than 1 and 2 make it 9/16 (960 gives 540). Type 2 divides
     * the screen width, not params.width, by the bitmap's aspect ratio, e.g. a 1200x600 bitmap on
     * a 1080 px screen gives 540. The cast requires the container's parent to be a FrameLayout.
     */
    private void setParentParams(Bitmap bitmap){
        ViewGroup.LayoutParams parentParams = containerLayout.getLayoutParams();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) parentParams;
        if (width == 0) {
            width = AdHelper.getScreenWidth(mContext);
            params.width = width;
        } else {
            float density = mContext.getResources().getDisplayMetrics().density;
            params.width = (int) (width * density + 0.5f);
        }
        if (type == 1) {
            params.height = (params.width * 3 / 4);
        } else if(type ==2){
            float w = bitmap.getWidth();
            float h = bitmap.getHeight();
            float s = w / h;
            params.height = (int) (AdHelper.getScreenWidth(mContext) / s);
        }else {
            params.height = (params.width * 9 / 16);
        }
        containerLayout.setLayoutParams(params);
    }

    /**
     * Loads the logo the same way as the main image but only displays it; it reports nothing and
     * does not affect loaded or exposure.
     */
    public void showSplashLogo() {
        try {
            if (videoParam == null || TextUtils.isEmpty(videoParam.logoUrl))
                return;
            AdHelper.loadBitmap(new URL(videoParam.logoUrl), 0, 0, new BitmapCallback() {
                @Override
                public void onLoaded(final Bitmap bitmap) {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            logoBitmap = bitmap;
                            fnLogo.setImageBitmap(logoBitmap);
                        }
                    });
                }

                @Override
                public void onError(String err) {

                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }
}
