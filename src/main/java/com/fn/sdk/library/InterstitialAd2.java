/*
 * Wraps an interstitial ad from the ad SDK as a task for the strategy layer. initChannel must run
 * first: it checks that the SDK classes load, builds request parameters around a load listener,
 * and creates the request object that runAd then fires. When the load callback delivers the ad
 * object, the task stores it. It then either shows the ad at once or queues itself with the
 * strategy model for concurrent runs, and it also reports the eCPM to bidding strategies.
 * bindingShow later shows a queued ad on the UI thread and sends the win or loss notice, while
 * every callback records events and errors on the shared adBean and strategyModel.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;
import com.qumeng.advlib.api.AiClkAdManager;
import com.qumeng.advlib.core.AdRequestParam;
import com.qumeng.advlib.core.IMultiAdObject;
import com.qumeng.advlib.core.IMultiAdRequest;

import java.lang.reflect.InvocationTargetException;

public final class InterstitialAd2 extends AbstractAdTask<InterstitialAd2> {
    private NativeAdListener listener;
    private IMultiAdRequest adRequest;
    private AdRequestParam requestParam;
    /**
     * Stays null until onADLoaded stores the loaded ad, and while it is null bindingShow and show
     * do nothing.
     */
    private IMultiAdObject adObject;
    /**
     * Holds this instance so the anonymous load listener can hand the task itself to
     * addModuleList, since a plain this inside the listener would be the listener.
     */
    private InterstitialAd2 self;

    public InterstitialAd2(
            Activity activity,
            String sdkUserCode,
            String sdkAppId,
            String privateFlag,
            ViewGroup adContainer,
            String adId,
            AdBean adBean,
            NativeAdListener listener) {
        super(activity, sdkUserCode, sdkAppId, privateFlag, adContainer, adId, adBean);
        this.listener = listener;
        this.self = this;
    }

    @Override
    public void runAd() throws Throwable {
        // The listener may be null, so every call to it in this class is guarded.
        if (listener != null) {
            listener.onRequest(adBean);
        }
        // adRequest is null if initChannel was never called or createAdRequest returned null; then
        // nothing is requested and no load callback can arrive.
        if (adRequest != null) {
            adRequest.invokeADV(requestParam);
        }
    }

    @Override
    public InterstitialAd2 bindingShow(boolean isAuction, int biddingOfWinner, int lowestPriceLosers) {
        if (adObject != null) {
            // On the winner path, show is posted to the UI thread while the win notice is sent
            // right away from the calling thread.
            if (isAuction) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        InterstitialAd2.this.show();
                    }
                });
                // A non-positive price skips the notice: with biddingOfWinner 0 the ad is still
                // shown, but winNotice is not called.
                if (biddingOfWinner > 0) {
                    adObject.winNotice(biddingOfWinner);
                }
            } else {
                // A losing task is never shown; it reports the lowest price with empty strings for
                // the last two arguments.
                adObject.lossNotice(lowestPriceLosers, "", "");
            }
        }
        return this;
    }

    @Override
    public InterstitialAd2 show() {
        // Does nothing before the ad has loaded, and it returns this either way so calls can be
        // chained.
        if (adObject != null) {
            adObject.showInteractionAd(activity, new AdRequestParam.ADInteractionListener() {
                @Override
                public void onADExposed() {
                    // Records event "2" with the current time before telling the listener.
                    adBean.setEvent("2", System.currentTimeMillis());
                    if (listener != null) {
                        listener.onExposure(adBean);
                    }
                }

                @Override
                public void onAdClick() {
                    if (listener != null) {
                        listener.onClick(adBean);
                    }
                }

                @Override
                public void onAdClose(Bundle bundle) {
                    if (listener != null) {
                        listener.onClose(adBean);
                    }
                }

                @Override
                public void onAdFailed(String s) {
                    // A display failure goes to the strategy model as code 105, with the SDK
                    // message formatted with the channel name and number; the listener is not
                    // called.
                    adBean.setEvent("6", System.currentTimeMillis());
                    strategyModel.setBidError(
                            adBean.getChannelNumber(),
                            slotId,
                            adBean.getThirdAppId(),
                            adBean.getThirdAdsId(),
                            105,
                            ErrorFormatter.error(
                                    adBean.getChannelName(),
                                    adBean.getChannelNumber(),
                                    105,
                                    s
                            ), false, adBean);
                }
            });
        }
        return this;
    }

    @Override
    public boolean initChannel() throws NoSuchMethodException, ClassNotFoundException, InvocationTargetException, IllegalAccessException, InstantiationException {
        Bundle extraBundle = new Bundle();

        // fails early when the Qumeng SDK is not on the classpath
        Class.forName("com.qumeng.advlib.core.AdRequestParam");
        Class.forName("com.qumeng.advlib.core.IMultiAdObject");
        Class.forName("com.qumeng.advlib.core.IMultiAdRequest");

        // The slot comes from the bean's third-party ad id, and the load listener built here
        // drives everything that follows runAd.
        requestParam = new AdRequestParam.Builder()
                .adslotID(adBean.getThirdAdsId())
                .adType(2)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject adObject) {
                        // The ad is stored before the isTaskYes check, so bindingShow and show can
                        // still reach it when that check fails.
                        InterstitialAd2.this.adObject = adObject;
                        adBean.setEvent("22", System.currentTimeMillis());
                        if (strategyModel.isTaskYes(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                            if (listener != null) {
                                listener.onCached(adBean);
                            }
                            // A non-concurrent bean is opened and shown at once, while a
                            // concurrent one adds this task to the strategy model and leaves
                            // showing to a later bindingShow call.
                            if (!adBean.isConcurrent) {
                                if (listener != null) {
                                    listener.onOpen(adBean);
                                }
                                show();
                            } else {
                                strategyModel.addModuleList(self);
                            }
                        }
                        // bidding strategies also receive the eCPM of the loaded ad
                        if (strategyModel instanceof SafeAdTask) {
                            // This sits outside the isTaskYes branch, so a load that fails that
                            // check still reports its eCPM.
                            strategyModel.addModuleList(adObject.getECPM(), slotId, adBean, InterstitialAd2.this);
                        }
                    }

                    @Override
                    public void onAdFailed(String s) {
                        // A load failure uses the same code 105 as a display failure and makes no
                        // listener call.
                        adBean.setEvent("6", System.currentTimeMillis());
                        strategyModel.setBidError(
                                adBean.getChannelNumber(),
                                slotId,
                                adBean.getThirdAppId(),
                                adBean.getThirdAdsId(),
                                105,
                                ErrorFormatter.error(
                                        adBean.getChannelName(),
                                        adBean.getChannelNumber(),
                                        105,
                                        s
                                ),
                                false,
                                adBean);
                    }
                })
                .extraBundle(extraBundle)
                .build();
        // The result only says whether a request object exists; a missing SDK class throws from
        // Class.forName instead of returning false.
        adRequest = AiClkAdManager.getInstance().createAdRequest();
        return adRequest != null;
    }
}
