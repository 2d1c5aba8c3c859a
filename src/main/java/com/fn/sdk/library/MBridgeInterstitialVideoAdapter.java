/*
 * Drives one interstitial video ad through the MBridge SDK and reports its outcome to the strategy
 * model and a RewardVideoAdListener. init must come before exec: init builds the SDK handler by
 * reflection from sdkPackage and attaches interstitialListener, and exec, after checking the ad
 * id, signals onRequest and starts loading. The video is shown from the load-success callback, and
 * only if strategyModel still accepts the task, so show() itself does nothing. The listener
 * forwards play, click and close events and turns load or show failures into error records.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;
import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import java.lang.reflect.InvocationTargetException;

/**
 * mbridge 插屏视频
 */
public class MBridgeInterstitialVideoAdapter extends AdStrategy<MBridgeInterstitialVideoAdapter> {
    private Activity activity;
    private String logTag = "", unitKey = "", sdkPackage = "", sdkKey = "";
    /**
     * Null until init succeeds; exec treats null as error 105.
     */
    private MBInterstitialVideoHandler interstitialVideoHandler;
    private RewardVideoAdListener adEventListener;
    private AdBean adBean;

    private MBridgeInterstitialVideoAdapter() {
    }

    public MBridgeInterstitialVideoAdapter(Activity activity, String logTag,
                                           String unitKey, String sdkPackage, String sdkKey,
                                           AdBean adBean, RewardVideoAdListener adEventListener) {
        this.activity = activity;
        this.logTag = logTag;
        this.unitKey = unitKey;
        this.sdkPackage = sdkPackage;
        this.sdkKey = sdkKey;
        this.adBean = adBean;
        this.adEventListener = adEventListener;
    }

    @Override
    public MBridgeInterstitialVideoAdapter show() {
        return this;
    }

    @Override
    public MBridgeInterstitialVideoAdapter exec() {
        // TextUtils.isEmpty is true for a null id and for an empty one, so either case records
        // error 107 and returns before any request is signalled.
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            strategyModel.setError(adBean.getChannelNumber(), sdkKey, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107
                    , ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 107, "adId empty error")
                    , true, adBean);
            LogUtils.error(logTag, new ErrorInfo(107, "adId empty error"));

            return this;
        }
        // A null handler means init was not called or failed, so nothing is loaded and error 105
        // is recorded instead.
        if (interstitialVideoHandler != null) {
            if (null != adEventListener)
                adEventListener.onRequest(adBean);

            interstitialVideoHandler.load();
            LogUtils.error("xxxx", interstitialVideoHandler.getClass().toString());

        } else {
            strategyModel.setError(adBean.getChannelNumber(), sdkKey, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105
                    , ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null")
                    , false, adBean);
            LogUtils.error(logTag, new ErrorInfo(105, "ad api object null"));
        }
        return this;
    }

    @Override
    public MBridgeInterstitialVideoAdapter init() {
        // The null check makes repeated init calls keep the first handler rather than build a new
        // one.
        if (interstitialVideoHandler == null) {
            try {
                // With sdkPackage "com.mbridge.msdk", for example, this gives
                // "com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler".
                String clazzName = String.format("%s.%s.%s", sdkPackage, "interstitialvideo.out", "MBInterstitialVideoHandler");

                // The constructor takes the activity as Context, then the third-party ad id and
                // unit id from the bean.
                interstitialVideoHandler = (MBInterstitialVideoHandler) getInstanceConstructor(clazzName, Context.class, String.class, String.class)
                        .newInstance(activity, adBean.getThirdAdsId(), adBean.getThirdUnitId());
                // The setter is looked up through getStaticMethod but invoked on the new handler,
                // which attaches interstitialListener before exec can call load.
                getStaticMethod(clazzName, "setInterstitialVideoListener", InterstitialVideoListener.class).invoke(interstitialVideoHandler, interstitialListener);

            } catch (NoSuchMethodException | ClassNotFoundException e) {
                e.printStackTrace();
                strategyModel.setError(adBean.getChannelNumber(), sdkKey, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106
                        , ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage())
                        , false, adBean);
                LogUtils.error(logTag, new ErrorInfo(106, "No channel package at present " + e.getMessage()));

            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                e.printStackTrace();
                strategyModel.setError(adBean.getChannelNumber(), sdkKey, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106
                        , ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage())
                        , false, adBean);
                LogUtils.error(logTag, new ErrorInfo(106, "unknown error " + e.getMessage()));
            }

        }
        return this;
    }

    /**
     * Each callback reads adBean and the listener fields of the enclosing adapter, and every
     * forward to adEventListener is skipped when it is null.
     */
    public InterstitialVideoListener interstitialListener = new InterstitialVideoListener() {
        @Override
        public void onLoadSuccess(MBridgeIds mBridgeIds) {
            if (null != adEventListener)
                adEventListener.onLoaded(adBean);
        }

        @Override
        public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
            LogUtils.debug(logTag, "onInterstitialAdLoadSuccess");
            // A video is shown only when the strategy model still accepts the task for this
            // channel, key, app id and ad id. Otherwise the loaded video stays unshown and no
            // event is forwarded.
            if (strategyModel.isTaskYes(adBean.getChannelNumber(), sdkKey, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                interstitialVideoHandler.show();
            }
        }

        @Override
        public void onVideoLoadFail(MBridgeIds mBridgeIds, String s) {
            LogUtils.debug(logTag, "onAdFailed");
            // setError gets code 107, while the formatted message carries 123 along with the SDK's
            // text.
            strategyModel.setError(adBean.getChannelNumber(), sdkKey, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107
                    , ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 123, s)
                    , true, adBean);
            LogUtils.error(logTag, new ErrorInfo(107, String.format("onInterstitialAdLoadError: on ad error, %d, %s", 123, s)));
        }

        @Override
        public void onShowFail(MBridgeIds mBridgeIds, String s) {
            LogUtils.debug(logTag, "onAdFailed");
            strategyModel.setError(adBean.getChannelNumber(), sdkKey, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107
                    , ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 123, s)
                    , true, adBean);
            LogUtils.error(logTag, new ErrorInfo(107, String.format("onInterstitialAdLoadError: on ad error, %d, %s", 123, s)));
        }

        @Override
        public void onAdShow(MBridgeIds mBridgeIds) {
            LogUtils.debug(logTag, "onAdPresent");
            if (null != adEventListener)
                adEventListener.onPlayStart(adBean);
        }

        @Override
        public void onAdClose(MBridgeIds mBridgeIds, RewardInfo mbridgeRewardInfo) {
            LogUtils.debug(logTag, "onAdDismissed");
            if (null != adEventListener)
                adEventListener.onClose(adBean);
        }

        // End-card display is ignored.
        @Override
        public void onEndcardShow(MBridgeIds mBridgeIds) {

        }

        @Override
        public void onVideoComplete(MBridgeIds mBridgeIds) {
            if (null != adEventListener)
                adEventListener.onPlayEnd(adBean);
        }

        // Closing with an interstitial reward is ignored; only onAdClose forwards a close.
        @Override
        public void onAdCloseWithIVReward(MBridgeIds mBridgeIds, RewardInfo mbridgeRewardInfo) {

        }

        @Override
        public void onVideoAdClicked(MBridgeIds mBridgeIds) {
            LogUtils.debug(logTag, "onAdClick");
            if (null != adEventListener)
                adEventListener.onClick(adBean);
        }
    };
}
