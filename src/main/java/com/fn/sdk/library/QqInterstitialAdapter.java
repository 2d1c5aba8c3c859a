/*
 * Drives an interstitial from the SDK's UnifiedInterstitialAD through the AdStrategy flow. init
 * builds the SDK object by reflection with unifiedListener, exec reports onRequest and calls
 * loadFullScreenAD, and onADReceive shows the ad full screen once strategyModel.isTaskYes accepts
 * the channel. show() returns without acting, so display happens only from that receive callback.
 * Errors go to strategyModel.setError, are logged and stamp event "6" on adBean, and close, no-ad
 * and render failure each destroy the SDK object.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class QqInterstitialAdapter extends AdStrategy<QqInterstitialAdapter> {
	private String logTag = "";
	private String adSlotId = "";
	private String sdkTag = "";
	private Activity activity;
	private String channelId = "";
	private AdBean adBean;
	private RewardVideoAdListener adListener;

	private QqInterstitialAdapter() {}

	public QqInterstitialAdapter(Activity activity, String logTag, String appId, String sdkTag, String channelId, AdBean adBean, RewardVideoAdListener rewardVideoAdListener){
		this.logTag = logTag;
		this.adSlotId = appId;
		this.sdkTag = sdkTag;
		this.activity = activity;
		this.channelId = channelId;
		this.adBean = adBean;
		this.adListener = rewardVideoAdListener;
	}

	private UnifiedInterstitialAD unifiedAd;

	@Override
	public QqInterstitialAdapter init() {
		try {
			// Repeated init calls keep the first SDK object, so event "1" is stamped only on the
			// first successful build.
			if (unifiedAd == null) {
				adBean.setEvent("1", System.currentTimeMillis());
				// the SDK class is looked up by reflection
				@SuppressWarnings("JavaReflectionMemberAccess")
				Constructor constructor = getInstanceConstructor("com.qq.e.ads.interstitial2.UnifiedInterstitialAD", Activity.class, String.class, UnifiedInterstitialADListener.class);

				// The third-party ad id from adBean and unifiedListener are the constructor's
				// String and listener arguments.
				unifiedAd = (UnifiedInterstitialAD) constructor.newInstance(activity, adBean.getThirdAdsId(), unifiedListener);
			}
		} catch (NoSuchMethodException e) {
			strategyModel.setError(adBean.getChannelNumber(), channelId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present "+e.getMessage()), false, adBean);
			LogUtils.error(logTag, new ErrorInfo(106, "No channel package at present "+e.getMessage()));
			adBean.setEvent("6", System.currentTimeMillis());
		} catch (ClassNotFoundException e) {
			strategyModel.setError(adBean.getChannelNumber(), channelId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "Channel interface error "+e.getMessage()), false, adBean);
			LogUtils.error(logTag, new ErrorInfo(106, "Channel interface error "+e.getMessage()));
			adBean.setEvent("6", System.currentTimeMillis());
		} catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
			strategyModel.setError(adBean.getChannelNumber(), channelId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error "+e.getMessage()), false, adBean);
			LogUtils.error(logTag, new ErrorInfo(106, "unknown error "+e.getMessage()));
			adBean.setEvent("6", System.currentTimeMillis());
		}
		return this;
	}

	@Override
	public QqInterstitialAdapter exec() {
		// An empty ad id stops exec before any request and records code 107 with the flag true.
		if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
			strategyModel.setError(adBean.getChannelNumber(), channelId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "adId empty error"), true, adBean);
			LogUtils.error(logTag, new ErrorInfo(107, "adId empty error"));
			adBean.setEvent("6", System.currentTimeMillis());
			return this;
		}
		if (unifiedAd != null) {
			// onRequest is reported before loading starts, so listeners see it ahead of any
			// receive or error callback.
			if (adListener != null)
				adListener.onRequest(adBean);
			unifiedAd.loadFullScreenAD();
		} else {
			// Reached when init failed, since unifiedAd is only set by a successful reflective
			// construction.
			strategyModel.setError(adBean.getChannelNumber(), channelId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false, adBean);
			LogUtils.error(logTag, new ErrorInfo(105, "ad api object null"));
			adBean.setEvent("6", System.currentTimeMillis());
		}
		return this;
	}

	@Override
	public QqInterstitialAdapter show() {
		return this;
	}

	/**
	 * Guards against close or error callbacks arriving when no SDK object was built.
	 */
	private void destroyAd() {
		if (unifiedAd != null)
			unifiedAd.destroy();
	}

	private final UnifiedInterstitialADListener unifiedListener = new UnifiedInterstitialADListener() {
		@Override
		public void onADClicked() {
			// Clicks stamp event "3" before notifying the listener.
			adBean.setEvent("3", System.currentTimeMillis());
			LogUtils.debug(logTag, "onADClicked");
			if (adListener != null) {
				adListener.onClick(adBean);
			}
		}

		@Override
		public void onADClosed() {
			LogUtils.debug(logTag, "onADClosed");
			if (adListener != null) {
				adListener.onClose(adBean);
			}
			// The close is reported before the SDK object is destroyed, so listeners still see a
			// live ad during onClose.
			destroyAd();
		}

		@Override
		public void onADExposure() {
			adBean.setEvent("2", System.currentTimeMillis());
			LogUtils.debug(logTag, "onAdShow");
			if (adListener != null) {
				// Exposure is reported through the reward listener's onPlayStart, after stamping
				// event "2".
				adListener.onPlayStart(adBean);
			}
		}

		@Override
		public void onADLeftApplication() {
			LogUtils.debug(logTag, "onADLeftApplication");
		}

		@Override
		public void onADOpened() {
			LogUtils.debug(logTag, "onADOpened");
		}

		@Override
		public void onADReceive() {
			adBean.setEvent("22", System.currentTimeMillis());
			if (adListener != null) {
				// onLoaded fires for every received ad, even when the isTaskYes check below
				// declines to show it.
				adListener.onLoaded(adBean);
			}
			LogUtils.debug(logTag, "onADReceive");
			// Shows only when strategyModel accepts this channel for the ad id and the SDK object
			// exists.
			if (strategyModel.isTaskYes(adBean.getChannelNumber(), channelId, adBean.getThirdAppId(), adBean.getThirdAdsId()) && unifiedAd != null) {
				unifiedAd.showFullScreenAD(activity);
			}
		}

		@Override
		public void onNoAD(AdError adError) {
			// Records code 105 with the flag true while the SDK's own code and message go into the
			// formatted text and the log.
			strategyModel.setError(adBean.getChannelNumber(), channelId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), adError.getErrorCode(), adError.getErrorMsg()), true, adBean);
			LogUtils.error(logTag, new ErrorInfo(adError.getErrorCode(), adError.getErrorMsg()));
			destroyAd();
			adBean.setEvent("6", System.currentTimeMillis());
		}

		@Override
		public void onRenderFail() {
			// Render failure is recorded as code 107 with the flag true, then the SDK object is
			// destroyed and "6" stamped.
			strategyModel.setError(adBean.getChannelNumber(), channelId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 107, "onRenderFail"), true, adBean);
			LogUtils.error(logTag, new ErrorInfo(107, String.format("onError: on ad error, %d, %s", 107, "onRenderFail")));
			destroyAd();
			adBean.setEvent("6", System.currentTimeMillis());
		}

		@Override
		public void onRenderSuccess() {
			LogUtils.debug(logTag, "onRenderSuccess");
		}

		@Override
		public void onVideoCached() {
			LogUtils.debug(logTag, "onVideoCached");
		}
	};

}
