/*
 * Creates the SDK banner in runAd with one listener that covers request, ready, no-ad, exposure,
 * click and close. Each callback records an event code on adBean and forwards to
 * BannerAdListener2. initAdApi only checks that three SDK classes can be loaded. Once ready, the
 * task is handed to the strategy model only when running concurrently; no show method is defined
 * here.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;
import com.talnobex.appsdkdex.ads.WMAdBanner;
import com.talnobex.common.Ilistener.XAdBannerListener;

import java.lang.reflect.InvocationTargetException;

/**
 * Banner task for the Talnobex channel. The SDK banner is given the displayLayout passed to the
 * constructor.
 */
public final class TalnobexBannerAd extends AdTask<TalnobexBannerAd> {

	private BannerAdListener2 listener;
	private WMAdBanner banner;

	private TalnobexBannerAd self;

	public TalnobexBannerAd(Activity activity, String appId, String tags, String adsId, ViewGroup displayLayout, String channelNumber, AdBean adBean, BannerAdListener2 listener) {
		super(activity, appId, tags, adsId, displayLayout, channelNumber, adBean);
		this.listener = listener;
		this.self = this;
	}

	@Override
	public boolean initAdApi() throws NoSuchMethodException, ClassNotFoundException, InvocationTargetException, IllegalAccessException, InstantiationException {
		// 检查SDK相关类是否存在
		Class.forName("com.talnobex.common.bean.BannerBean");
		// A missing class throws ClassNotFoundException, which stops init before runAd can build
		// the banner.
		Class.forName("com.talnobex.appsdkdex.ads.WMAdBanner");
		Class.forName("com.talnobex.common.Ilistener.XAdBannerListener");
		return true;
	}

	@Override
	public void runAd() throws Exception {
		// The banner is built with container and a null fourth argument. The object is kept in a
		// field so that onAdClose can destroy it.
		banner = new WMAdBanner(activity, adBean.getThirdAdsId(), container, null, new XAdBannerListener() {
			@Override
			public void onAdReady() {
				adBean.setEvent("22", System.currentTimeMillis());
				if (listener != null) listener.onReceive(adBean);
				// If the strategy accepts a non-concurrent task, nothing more happens here beyond
				// onReceive.
				if (strategyModel.isTaskYes(adBean.getChannelNumber(), adType, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
					// 并发
					if (adBean.isConcurrent) strategyModel.addModuleList(self);
				}
			}

			@Override
			public void onNoAd(String s) {
				adBean.setEvent("6", System.currentTimeMillis());
				strategyModel.setBidError(adBean.getChannelNumber(), adType, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 105, s), false, adBean);
			}

			@Override
			public void onAdRequest() {
				// Event "1" is recorded here, when the SDK reports its request, rather than in
				// initAdApi.
				adBean.setEvent("1", System.currentTimeMillis());
				if (listener != null) listener.onRequest(adBean);
			}

			@Override
			public void onExposure() {
				adBean.setEvent("2", System.currentTimeMillis());
				if (listener != null) listener.onExposure(adBean);
			}

			@Override
			public void onClick() {
				adBean.setEvent("3", System.currentTimeMillis());
				if (listener != null) listener.onClicked(adBean);
			}

			@Override
			public void onAdClose() {
				if (listener != null) listener.onClosed(adBean);
				// The banner is destroyed only after the listener has been told it closed.
				banner.destroy();
			}
		});
	}

}
