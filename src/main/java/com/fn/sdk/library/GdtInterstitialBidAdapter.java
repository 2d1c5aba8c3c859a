/*
 * Wraps an interstitial ad module for the bidding flow. init builds an FnGdtInterstitialAd wired
 * to gdtListener, exec asks it to request an ad, and gdtListener relays clicks, exposure, opening,
 * closing and caching to the NativeAdListener. On receipt, if strategyModel.isTaskYes accepts this
 * channel, the ad is shown at once or, for concurrent requests, registered so show or bindingShow
 * can display it later. Most failures record a bid error on strategyModel, log it and stamp event
 * "6" with the current time on adBean. init must run before exec or show, which do nothing while
 * gdtAd is null.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.gdt.listener.FnUnifiedInterstitialADListener;
import com.fn.sdk.gdt.moduleAd.FnGdtInterstitialAd;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;

public class GdtInterstitialBidAdapter extends BidChannel<GdtInterstitialBidAdapter>{

    private String appId = "";
    private String posId = "";
    private String logTag = "";

    private Activity activity;
    private String channelId = "";
    private AdBean adBean;
    private NativeAdListener bidListener;
    /**
     * Holds this adapter so the anonymous gdtListener can pass it to strategyModel.addModuleList;
     * inside the listener, a bare this is the listener.
     */
    private GdtInterstitialBidAdapter self;

    /**
     * Private, so every instance comes from the full constructor and has the adBean that every
     * callback dereferences.
     */
    private GdtInterstitialBidAdapter(){}

    /**
     * Stays null until init constructs the module; exec and showAds check it before use.
     */
    private FnGdtInterstitialAd gdtAd;

    public GdtInterstitialBidAdapter(Activity activity,
                              String logTag,
                              String appId,
                              String posId,
                              String channelId,
                              AdBean adBean,
                              NativeAdListener bidListener){
        this.activity = activity;
        this.appId = appId;
        this.logTag = logTag;
        this.posId = posId;
        this.channelId = channelId;
        this.adBean = adBean;
        this.bidListener = bidListener;
        this.self = this;
    }

    @Override
    public GdtInterstitialBidAdapter init() {
        try {

            // Event "1" is stamped before construction, so a failed init still has a start time
            // before the "6" stamp from its catch branch.
            adBean.setEvent("1", System.currentTimeMillis());
            // The listener field is initialized when the adapter is constructed, so it is already
            // non-null here and receives every callback from this module.
            gdtAd = new FnGdtInterstitialAd(activity, posId, adBean.getThirdAdsId(), gdtListener);
            gdtAd.init();
        } catch (NoSuchMethodException e) {
            strategyModel.setBidError(adBean.getChannelNumber(), channelId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "Channel interface error "+e.getMessage()), false, adBean);
            LogUtils.error(logTag, new ErrorInfo(106, "Channel interface error "+e.getMessage()));
            adBean.setEvent("6", System.currentTimeMillis());
        } catch (ClassNotFoundException e) {
            strategyModel.setBidError(adBean.getChannelNumber(), channelId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present "+e.getMessage()), false, adBean);
            LogUtils.error(logTag, new ErrorInfo(106, "No channel package at present "+e.getMessage()));
            adBean.setEvent("6", System.currentTimeMillis());
        } catch (IllegalAccessException | InvocationTargetException e) {
            strategyModel.setBidError(adBean.getChannelNumber(), channelId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error "+e.getMessage()), false, adBean);
            LogUtils.error(logTag, new ErrorInfo(106, "unknown error "+e.getMessage()));
            adBean.setEvent("6", System.currentTimeMillis());
        } catch (InstantiationException e) {
            strategyModel.setBidError(adBean.getChannelNumber(), channelId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "class init error "+e.getMessage()), false, adBean);
            LogUtils.error(logTag, new ErrorInfo(106, "class init error "+e.getMessage()));
            adBean.setEvent("6", System.currentTimeMillis());
        }

        return this;
    }

    @Override
    public GdtInterstitialBidAdapter exec() {

        // An empty third-party ad id stops exec before any request; unlike the init failures, this
        // records code 107 with the flag true.
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            strategyModel.setBidError(adBean.getChannelNumber(), channelId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 107, "adId empty error"), true, adBean);
            LogUtils.error(new ErrorInfo(107, "adId empty error"), true);
            adBean.setEvent("6", System.currentTimeMillis());
            return this;
        }
        // When init failed and gdtAd is null, nothing more happens here because init has already
        // recorded the error.
        if (gdtAd != null){

            gdtAd.exec();
        }
        return this;
    }

    @Override
    public GdtInterstitialBidAdapter show() {
        showAds();
        return this;
    }

    /**
     * Displays only when b is true; i and i1 are not used by this adapter.
     */
    @Override
    public GdtInterstitialBidAdapter bindingShow(boolean b, int i, int i1) {
        if (b) {
            showAds();
        }
        return this;
    }

    public void showAds() {
        // Both the module and its inner unifiedInterstitialAD must exist, otherwise the call is
        // silently ignored.
        if (gdtAd != null && gdtAd.unifiedInterstitialAD != null) {
            // runOnUiThread runs the task immediately when already on the UI thread and posts it
            // otherwise, so callers on any thread can use showAds.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gdtAd.show();
                }
            });
        }
    }

    /**
     * One listener per adapter; its callbacks read the adapter's adBean, channelId and bidListener
     * directly.
     */
    private final FnUnifiedInterstitialADListener gdtListener = new FnUnifiedInterstitialADListener() {
        @Override
        public void onADClicked() {
            LogUtils.debug(logTag, "onADClicked");
            if (bidListener != null) {
                bidListener.onClick(adBean);
            }
        }

        @Override
        public void adApiError() {
            strategyModel.setBidError(adBean.getChannelNumber(), channelId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false, adBean);
            LogUtils.error(logTag, new ErrorInfo(105, "ad api object null"));
            adBean.setEvent("6", System.currentTimeMillis());
        }

        @Override
        public void onADClosed() {
            LogUtils.debug(logTag, "onADClosed");
            if (bidListener != null) {
                bidListener.onClose(adBean);
            }
        }

        @Override
        public void onADExposure() {
            LogUtils.debug(logTag, "onADExposure");
            adBean.setEvent("2", System.currentTimeMillis());
            if (bidListener != null) {
                bidListener.onExposure(adBean);
            }
        }

        @Override
        public void onADLeftApplication() {
            LogUtils.debug(logTag, "onADLeftApplication");
        }

        @Override
        public void onADOpened() {
            LogUtils.debug(logTag, "onADOpened");
            if (bidListener != null) {
                bidListener.onOpen(adBean);
            }
        }

        @Override
        public void onADReceive() {
            LogUtils.debug(logTag, "onADReceive");

            // Event "22" is stamped before the null check, so it is recorded even when the receive
            // turns into an error below.
            adBean.setEvent("22", System.currentTimeMillis());

            if (gdtAd.unifiedInterstitialAD != null) {

                // Only a channel that strategyModel accepts for this ad id reports onCached and
                // shows or registers the ad; otherwise the receive is only logged and stamped.
                if (strategyModel.isTaskYes(adBean.getChannelNumber(), channelId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                    if (bidListener != null) {
                        bidListener.onCached(adBean);
                    }

                    // concurrent requests register the module instead of showing at once
                    if (!adBean.isConcurrent) {
                        // Calls the module directly on the callback's thread rather than through
                        // showAds; unifiedInterstitialAD was already checked non-null above.
                        gdtAd.show();

                    } else {
                        // The registered adapter is shown later through show or bindingShow.
                        strategyModel.addModuleList(self);
                    }
                }

                // Runs whether or not isTaskYes accepted the channel, registering the eCPM read
                // from the received ad together with channelId and adBean.
                if (strategyModel instanceof SafeAdTask)
                    strategyModel.addModuleList(gdtAd.unifiedInterstitialAD.getECPM(), channelId, adBean, GdtInterstitialBidAdapter.this);

            } else {
                // A receive callback without an inner ad object is treated as failure code 105.
                strategyModel.setBidError(adBean.getChannelNumber(), channelId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object empty error"), false, adBean);
                LogUtils.error(logTag, new ErrorInfo(105, "ad api object empty error"));
                adBean.setEvent("6", System.currentTimeMillis());
            }
        }

        @Override
        public void onRequest() {
            if (bidListener != null) {
                bidListener.onRequest(adBean);
            }
        }

        @Override
        public void onNoAD(int code, String msg) {
            // The SDK's code and message go only into the formatted text; the recorded code is
            // always 107, with the flag true.
            strategyModel.setBidError(adBean.getChannelNumber(), channelId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), code, msg), true, adBean);
            LogUtils.error(logTag, new ErrorInfo(107, String.format("onNoAD: on ad error, %d, %s", code, msg)));
            adBean.setEvent("6", System.currentTimeMillis());
        }

        @Override
        public void onRenderFail() {
            LogUtils.debug(logTag, "onRenderFail");
            // Render failure only logs and stamps "6"; no error is recorded on strategyModel.
            adBean.setEvent("6", System.currentTimeMillis());
        }

        @Override
        public void onRenderSuccess() {
            LogUtils.debug(logTag, "onRenderSuccess");
        }

        @Override
        public void onVideoCached() {
            // bidListener can get onCached twice per ad, once from onADReceive when accepted and
            // once here.
            LogUtils.debug(logTag, "onVideoCached");
            if (bidListener != null) {
                bidListener.onCached(adBean);
            }
        }
    };
}
