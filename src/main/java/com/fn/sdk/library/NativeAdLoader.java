/*
 * Wraps AnyThink native ads in the AdTask lifecycle and renders them into the task's container.
 * initAdApi only confirms the native classes load; runAd stamps a request event, tells the
 * listener, builds the ATNative with its network listener and sends the request. A successful load
 * notifies onLoaded and, when strategyModel.isTaskYes agrees, calls show. show enters the ad
 * scenario, checks readiness, attaches click and video listeners, and for express ads renders a
 * new ATNativeAdView into the container; a not-ready ad becomes a 105 bid error. show relies on
 * atNative, which only runAd assigns, so runAd has to come first.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;

public final class NativeAdLoader extends AdTask<NativeAdLoader> {

    /**
     * Created in runAd, not initAdApi; show dereferences it without a null check.
     */
    private ATNative atNative;

    /**
     * Set only by the constructor and may be null; every call passes null as its first argument
     * because no view is handed back.
     */
    private FlowAdListener listener;

    // Accessors used by the anonymous listeners.
    public static AdBean getAdBean(NativeAdLoader loader) {
        return loader.adBean;
    }

    public static FlowAdListener getListener(NativeAdLoader loader) {
        return loader.listener;
    }

    public static AdBean getLoadedAdBean(NativeAdLoader loader) {
        return loader.adBean;
    }

    public static AdBean getTaskAdBean(NativeAdLoader loader) {
        return loader.adBean;
    }

    /**
     * Returns adType, used as the slot argument for isTaskYes.
     */
    public static String getAdSlotId(NativeAdLoader loader) {
        return loader.adType;
    }

    public static AdBean getShowAdBean(NativeAdLoader loader) {
        return loader.adBean;
    }

    public static AdBean getRequestAdBean(NativeAdLoader loader) {
        return loader.adBean;
    }

    public static BaseStrategy getTaskManager(NativeAdLoader loader) {
        return loader.strategyModel;
    }

    public static AdBean getChannelAdBean(NativeAdLoader loader) {
        return loader.adBean;
    }

    public static AdBean getCloseAdBean(NativeAdLoader loader) {
        return loader.adBean;
    }

    public static String getSlotKey(NativeAdLoader loader) {
        return loader.adType;
    }

    public static AdBean getErrorAdBean(NativeAdLoader loader) {
        return loader.adBean;
    }

    public static AdBean getFailAdBean(NativeAdLoader loader) {
        return loader.adBean;
    }

    public static AdBean getNativeAdBean(NativeAdLoader loader) {
        return loader.adBean;
    }

    public static AdBean getBidAdBean(NativeAdLoader loader) {
        return loader.adBean;
    }

    public static AdBean getPlayAdBean(NativeAdLoader loader) {
        return loader.adBean;
    }

    public static BaseStrategy getTaskManagerOnError(NativeAdLoader loader) {
        return loader.strategyModel;
    }

    public static AdBean getClickAdBean(NativeAdLoader loader) {
        return loader.adBean;
    }

    public static AdBean getSelectAdBean(NativeAdLoader loader) {
        return loader.adBean;
    }

    public static AdBean getViewAdBean(NativeAdLoader loader) {
        return loader.adBean;
    }

    public static AdBean getVideoAdBean(NativeAdLoader loader) {
        return loader.adBean;
    }

    @Override
    public boolean initAdApi() throws NoSuchMethodException, ClassNotFoundException, InvocationTargetException, IllegalAccessException, InstantiationException {
        // Only checks that the classes exist; the ATNative itself is built in runAd because its
        // constructor needs the network listener.
        Class.forName("com.anythink.nativead.api.ATNative");
        Class.forName("com.anythink.nativead.api.ATNativeNetworkListener");
        return true;
    }

    @Override
    public void runAd() throws Exception {
        // Event "1" is stamped before the request and the listener gets the same bean through
        // onRequest.
        adBean.setEvent("1", System.currentTimeMillis());
        if (listener != null) listener.onRequest(adBean);

        // The network listener goes into the constructor, so load results are wired up before
        // makeAdRequest runs.
        atNative = new ATNative(activity, adBean.getThirdAdsId(), new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                getAdBean(NativeAdLoader.this).setEvent("22", System.currentTimeMillis());
                // onLoaded gets null for the view because nothing is rendered until show.
                if (getListener(NativeAdLoader.this) != null) getListener(NativeAdLoader.this).onLoaded(null, getLoadedAdBean(NativeAdLoader.this));
                if (getTaskManager(NativeAdLoader.this).isTaskYes(getTaskAdBean(NativeAdLoader.this).getChannelNumber(), getAdSlotId(NativeAdLoader.this), getShowAdBean(NativeAdLoader.this).getThirdAppId(), getRequestAdBean(NativeAdLoader.this).getThirdAdsId())) {
                    // The anonymous listener has no show of its own, so this calls the loader's
                    // show on the callback's thread.
                    show();
                }
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                // Load failure stamps "6" and reports a 105 bid error carrying adError.toString();
                // the listener is not informed.
                getChannelAdBean(NativeAdLoader.this).setEvent("6", System.currentTimeMillis());
                getTaskManagerOnError(NativeAdLoader.this).setBidError(
                        getCloseAdBean(NativeAdLoader.this).getChannelNumber(),
                        getSlotKey(NativeAdLoader.this),
                        getErrorAdBean(NativeAdLoader.this).getThirdAppId(),
                        getFailAdBean(NativeAdLoader.this).getThirdAdsId(),
                        105,
                        ErrorFormatter.error(getNativeAdBean(NativeAdLoader.this).getChannelName(), getBidAdBean(NativeAdLoader.this).getChannelNumber(), 105, adError.toString()),
                        false,
                        getPlayAdBean(NativeAdLoader.this)
                );
            }
        });

        atNative.makeAdRequest();
    }

    @Override
    public NativeAdLoader show() {

        // The scenario is entered with the ad id before readiness is checked.
        ATNative.entryAdScenario(adBean.getThirdAdsId(), "");

        // If no ad is ready, nothing is rendered and the else branch records the failure.
        if (atNative.checkAdStatus().isReady()) {

            NativeAd nativeAd = atNative.getNativeAd();

            nativeAd.setNativeEventListener(new ATNativeEventListener() {

                // Impressions are not recorded here; exposure is stamped only from onAdVideoStart.
                @Override
                public void onAdImpressed(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {

                }

                @Override
                public void onAdClicked(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                    // Clicks stamp "3" and notify onClick with a null view.
                    getClickAdBean(NativeAdLoader.this).setEvent("3", System.currentTimeMillis());
                    if (getListener(NativeAdLoader.this) != null) {
                        getListener(NativeAdLoader.this).onClick(null, getSelectAdBean(NativeAdLoader.this));
                    }
                }

                @Override
                public void onAdVideoStart(ATNativeAdView atNativeAdView) {
                        // Video start counts as the exposure: "2" is stamped and onExposure fires.
                        getViewAdBean(NativeAdLoader.this).setEvent("2", System.currentTimeMillis());
                        if (getListener(NativeAdLoader.this) != null) {
                            getListener(NativeAdLoader.this).onExposure(null, getVideoAdBean(NativeAdLoader.this));
                        }
                }

                @Override
                public void onAdVideoProgress(ATNativeAdView atNativeAdView, int i) {

                }

                @Override
                public void onAdVideoEnd(ATNativeAdView atNativeAdView) {

                }
            });

            // Only express ads are rendered; for any other ad this method attaches listeners but
            // adds nothing to the container.
            if (nativeAd.isNativeExpress()) {
                // A new view per show, sized to wrap its content in both directions.
                ATNativeAdView atAdView = new ATNativeAdView(activity);
                atAdView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                ));
                // Order matters: the ad renders into the view, the view joins the container, and
                // prepare then binds the ad to the attached view.
                nativeAd.renderAdContainer(atAdView, null);
                container.addView(atAdView);
                nativeAd.prepare(atAdView, null);
            }

        } else {
            // Not ready: stamps "6" and reports a 105 bid error with a fixed message; the listener
            // is not told.
            adBean.setEvent("6", System.currentTimeMillis());
            strategyModel.setBidError(
                    adBean.getChannelNumber(),
                    adType,
                    adBean.getThirdAppId(),
                    adBean.getThirdAdsId(),
                    105,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 105, "checkAdStatus().isReady is false"),
                    false,
                    adBean
            );
        }

        return this;
    }


    /**
     * All shared state goes to AdTask; only the listener is kept here.
     */
    public NativeAdLoader(Activity activity, String sdkVersion, String sdkName, String slotKey, ViewGroup container, String adType, AdBean adBean, FlowAdListener listener) {
        super(activity, sdkVersion, sdkName, slotKey, container, adType, adBean);
        this.listener = listener;
    }

}
