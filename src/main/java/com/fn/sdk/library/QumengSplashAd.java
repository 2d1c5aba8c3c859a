/*
 * Builds a splash request parameter that holds its own load listener, and then fires it from
 * runAd. The load listener keeps the returned ad object and then shows it at once, adds the task
 * to the strategy's concurrent list, or registers its eCPM for bidding. initChannel must run
 * before runAd because it creates both requestParam and adRequest; if adRequest is null, runAd
 * does nothing. After bidding, bindingShow shows the winner on the UI thread and sends win or loss
 * notices.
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

/**
 * Splash ad task for the Qumeng channel. It loads through AiClkAdManager, then either shows into
 * container at once or waits for the strategy to pick it.
 */
public final class QumengSplashAd extends AbstractAdTask<QumengSplashAd> {

	private BannerAdListener3 listener;

	private IMultiAdRequest adRequest;
	private AdRequestParam requestParam;
	private IMultiAdObject adObject;

	private QumengSplashAd self;

	public QumengSplashAd(Activity activity, String appId, String tags, String adsId, ViewGroup display, String channelNumber, AdBean adBean, BannerAdListener3 listener) {
		super(activity, appId, tags, adsId, display, channelNumber, adBean);
		this.listener = listener;
		this.self = this;
	}

	@Override
	public boolean initChannel() throws NoSuchMethodException, ClassNotFoundException, InvocationTargetException, IllegalAccessException, InstantiationException {
		Bundle bundle = new Bundle();
		// Each Class.forName throws ClassNotFoundException when the SDK is absent, so init fails
		// before any request is built.
		Class.forName("com.qumeng.advlib.core.AdRequestParam");
		Class.forName("com.qumeng.advlib.core.IMultiAdObject");
		Class.forName("com.qumeng.advlib.core.IMultiAdRequest");
		requestParam = new AdRequestParam.Builder()
				.adslotID(adBean.getThirdAdsId())
				.adType(6)
				.adLoadListener(new AdRequestParam.ADLoadListener() {
					@Override
					public void onADLoaded(IMultiAdObject adObject) {
						// Kept first so that show() and bindingShow() have the ad no matter which
						// branch follows.
						QumengSplashAd.this.adObject = adObject;
						adBean.setEvent("22", System.currentTimeMillis());
						if (strategyModel.isTaskYes(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
							if (listener != null) listener.onLoaded(adBean);
							// A non-concurrent run shows immediately. A concurrent run adds the
							// task to the strategy's list, where it waits for bindingShow().
							if (!adBean.isConcurrent) {
								// 非并发
								show();
							} else {
								// 并发跑
								strategyModel.addModuleList(self);
							}
						}
						// Runs whether or not isTaskYes passed: a SafeAdTask strategy also
						// receives the ad's eCPM together with slotId and this task.
						if (strategyModel instanceof SafeAdTask) {
							strategyModel.addModuleList(adObject.getECPM(), slotId, adBean, QumengSplashAd.this);
						}
					}

					@Override
					public void onAdFailed(String s) {
						adBean.setEvent("6", System.currentTimeMillis());
						strategyModel.setBidError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 105, s), false, adBean);
					}
				})
				.extraBundle(bundle)
				.build();
		adRequest = AiClkAdManager.getInstance().createAdRequest();
		// Init succeeds only if the manager returned a request object.
		return null != adRequest;
	}

	@Override
	public void runAd() throws Throwable {
		if (listener != null) listener.onRequest(adBean);
		if (null != adRequest) adRequest.invokeADV(requestParam);
	}

	@Override
	public QumengSplashAd show() {
		// Without a loaded ad nothing is attached to container, and the task is returned
		// unchanged.
		if (null != adObject) {
			adObject.showSplashView(container, new IMultiAdObject.SplashEventListener() {
				@Override
				public void onObShow() {
					adBean.setEvent("2", System.currentTimeMillis());
					if (listener != null) listener.onExposure(adBean);
				}

				@Override
				public void onObClicked() {
					if (listener != null) listener.onClick(adBean);
				}

				// Both the timeout and the skip end in onClose, so the listener sees a close
				// either way.
				@Override
				public void onObTimeOver() {
					if (listener != null) listener.onClose(adBean);
				}

				@Override
				public void onObSkip() {
					if (listener != null) listener.onClose(adBean);
				}
			});
		}
		return self;
	}

	@Override
	public QumengSplashAd bindingShow(boolean isWin, int price, int ePrice) {
		if (adObject != null) {
			// The winner's show is posted to the UI thread. A win notice is sent only for a
			// positive price, so price 0 still shows the ad but sends no notice.
			if (isWin) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						show();
					}
				});
				if (price > 0) adObject.winNotice(price);
			} else {
				// A loss sends ePrice with two empty strings, and the ad is not shown.
				adObject.lossNotice(ePrice, "", "");
			}
		}
		return self;
	}

}
