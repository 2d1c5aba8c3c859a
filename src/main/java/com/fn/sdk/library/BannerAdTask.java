/*
 * Loads one banner ad through an FnGdtBannerAd wrapper, places it in the given container and
 * passes its events on to a BannerAdListener2. The call order is init(), which builds the wrapper
 * with the adListener below, and then exec(), which asks for an ad; show() only returns this.
 * After that the wrapper's callbacks drive all work. Each failure is reported to the inherited
 * strategyModel and recorded as event "6" with a timestamp on adBean. The volatile flags make sure
 * each of receive, failure and exposure is acted on once.
 */
package com.fn.sdk.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.gdt.listener.FnUnifiedBannerADListener;
import com.fn.sdk.gdt.moduleAd.FnGdtBannerAd;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;

/**
 * The type argument lets init, exec and show return BannerAdTask, so calls can chain, as in
 * init().exec().
 */
public class BannerAdTask extends AdStrategy<BannerAdTask> {
    private Activity activity;
    private String slotId = "";
    private String tag = "";
    private String appId = "";
    private String placementId = "";
    private AdBean adBean;
    private ViewGroup container;
    private BannerAdListener2 listener;

    /**
     * These flags are volatile, so a value written in one callback thread is seen by later
     * callbacks on other threads.
     */
    private volatile boolean received = false;
    private volatile boolean failed = false;
    private volatile boolean exposed = false;

    private BannerAdTask(){

    }

    /**
     * Only stores references. No ad object exists until init() runs.
     */
    public BannerAdTask(final Activity window, final String TAG, final String slotId, final String appId,
                        final ViewGroup container, final String placementId,
                        final AdBean adBean, final BannerAdListener2 listener) {
        this.tag = TAG;
        this.slotId = slotId;
        this.appId = appId;
        this.activity = window;
        this.container = container;
        this.placementId = placementId;
        this.adBean = adBean;
        this.listener = listener;
    }

    @Override
    public BannerAdTask show() {
        return this;
    }

    @Override
    public BannerAdTask exec() {
        // With no third-party ad id, no request is made. Error 107 is reported with the flag true,
        // the same code and flag that onNoAD uses.
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            strategyModel.setError(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 107, "adId empty error"),true, adBean);
            LogUtils.error(tag, new ErrorInfo(107, "adId empty error"));
            adBean.setEvent("6", System.currentTimeMillis());
            return this;
        }
        // gdtBannerAd is null if init() was never called, if its constructor threw, or if
        // destroyAd ran. Only received is reset, so a later exec can deliver a new banner; failed
        // and exposed keep their values.
        if (gdtBannerAd != null) {
            received = false;
            gdtBannerAd.exec();
        } else {
            strategyModel.setError(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false, adBean);
            LogUtils.error(tag, new ErrorInfo(105, "ad adpi object null"));
            adBean.setEvent("6", System.currentTimeMillis());
        }
        return this;
    }

    @Override
    public BannerAdTask init() {
        // Builds the wrapper only once, so a repeated call does nothing while it exists. Event "1"
        // is recorded before construction and so stays even if construction throws.
        if (gdtBannerAd == null) {
            try {
                adBean.setEvent("1", System.currentTimeMillis());
                gdtBannerAd = new FnGdtBannerAd(activity, appId, adBean.getThirdAdsId(), adListener);
                gdtBannerAd.init();
            } catch (ClassNotFoundException e) {
                strategyModel.setError(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false, adBean);
                LogUtils.error(tag, new ErrorInfo(106, "No channel package at present " + e.getMessage()));
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (NoSuchMethodException e) {
                strategyModel.setError(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false, adBean);
                LogUtils.error(tag, new ErrorInfo(106, "Channel interface error " + e.getMessage()));
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException e) {
                strategyModel.setError(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false, adBean);
                LogUtils.error(tag, new ErrorInfo(106, "unknown error " + e.getMessage()));
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (InstantiationException e) {
                strategyModel.setError(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "api init error " + e.getMessage()), false, adBean);
                LogUtils.error(tag, new ErrorInfo(106, "class init error " + e.getMessage()));
                adBean.setEvent("6", System.currentTimeMillis());
            }
        }
        return this;
    }

    private FnGdtBannerAd gdtBannerAd;
    /**
     * Built when the task is constructed, so it exists before init() passes it to the wrapper.
     */
    private final FnUnifiedBannerADListener adListener = new FnUnifiedBannerADListener() {
        @Override
        @SuppressLint("DefaultLocale")
        public void onNoAD(int i, String s) {
            // Only the first no-ad result is reported, with the SDK's own code and message, but
            // the ad is destroyed and event "6" is recorded on every call.
            if (!failed) {
                failed = true;
                strategyModel.setError(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), i, s), true, adBean);
                LogUtils.error(tag, new ErrorInfo(107, String.format("onNoAD: on ad error, %d, %s", i, s)));
            }
            destroyAd();
            adBean.setEvent("6", System.currentTimeMillis());
        }

        @Override
        public void onADReceive() {
            // Checked before received, so a null container reports 109 on every callback and never
            // marks the ad as received.
            if (container == null) {
                strategyModel.setError(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 109,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 109, "ad show view container error"), false, adBean);
                adBean.setEvent("6", System.currentTimeMillis());
                return;
            }
            // received is set before isTaskYes is checked. A refused result is therefore dropped
            // for good: no view is added and the listener is not told.
            if (!received) {
                LogUtils.debug(tag, "onADReceive");
                received = true;
                adBean.setEvent("22", System.currentTimeMillis());
                if (strategyModel.isTaskYes(adBean.getChannelNumber(), placementId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                    container.removeAllViews();
                    // addView uses layoutParamsOf, which reads container, so it relies on the null
                    // check above.
                    container.addView(gdtBannerAd.banner, layoutParamsOf(activity));
                    if (listener != null) {
                        listener.onReceive(adBean);
                    }
                }
            }
        }

        @Override
        public void onADExposure() {
            // Event "2" is recorded on every exposure, while the listener hears only the first.
            adBean.setEvent("2", System.currentTimeMillis());
            if (!exposed) {
                exposed = true;
                LogUtils.debug(tag, "onADExposure");
                if (listener != null) {
                    listener.onExposure(adBean);
                }
            }
        }

        @Override
        public void onADClosed() {
            LogUtils.debug(tag, "onADClosed");
            if (listener != null) {
                listener.onClosed(adBean);
            }
            // Runs after the listener is told. Until init() runs again, exec reports error 105.
            destroyAd();
        }

        @Override
        public void onADClicked() {
            adBean.setEvent("3", System.currentTimeMillis());
            LogUtils.debug(tag, "onADClicked");
            if (listener != null) {
                listener.onClicked(adBean);
            }
        }

        @Override
        public void onADLeftApplication() {
            LogUtils.debug(tag, "onADLeftApplication");
        }

        @Override
        public void onADCloseOverlay() {
            LogUtils.debug(tag, "onADCloseOverlay");
        }

        @Override
        public void onADOpenOverlay() {
            LogUtils.debug(tag, "onADOpenOverlay");
        }

        @Override
        public void onRequest() {
            // Passes the request event straight on, with no flag, so each request reaches the
            // listener.
            if (listener != null) {
                listener.onRequest(adBean);
            }
        }
    };

    // Root view width; height is the screen width divided by 6.4.
    private FrameLayout.LayoutParams layoutParamsOf(Activity window) {
        // Example: a display 1080 pixels wide gives 1080 / 6.4 = 168.75, which rounds to a height
        // of 169.
        Point point = new Point();
        window.getWindowManager().getDefaultDisplay().getSize(point);
        // The width is copied from the root view's layout params, so it can be a size constant as
        // well as a pixel count.
        return new FrameLayout.LayoutParams(container.getRootView().getLayoutParams().width, Math.round(point.x / 6.4f));
    }

    private void destroyAd() {
        // Clearing the reference makes repeated calls do nothing and makes exec report the missing
        // object.
        if (gdtBannerAd != null) {
            gdtBannerAd.destroy();
            gdtBannerAd = null;
        }
    }
}
