package com.bravavik.android.jsbridge;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.fn.sdk.FnAdSDK;
import com.fn.sdk.R;
import com.fn.sdk.api.AdCallback;
import com.fn.sdk.api.message.FnMessageAd;
import com.fn.sdk.config.FnConfig;
import com.torvolio.ad.FlowActivity;
import com.torvolio.ad.SplashActivity;
import com.torvolio.ad.advertising.defaultAd.BannerAd.BannerAdListener;
import com.torvolio.ad.advertising.defaultAd.DrawRewardAd.DrawAdListener;
import com.torvolio.ad.advertising.defaultAd.RewardVideoAd.RewardListener;
import com.torvolio.ad.advertising.defaultAd.interstitialAd.InterstitialAdListener;
import com.bravavik.android.appreport.AppReport;
import com.bravavik.android.banner2.BannerAdManager;
import com.bravavik.android.banner2.BannerAdManager.Margin;
import com.bravavik.android.config2.AppConfig;
import com.bravavik.android.draw.DrawAdManager;
import com.bravavik.android.interstitial.InterstitialAdManager;
import com.bravavik.android.b3.SystemUtils;
import com.bravavik.android.reward.RewardVideoAdManager;
import com.bravavik.android.startup.StartupConfig;
import com.bravavik.android.statistics.StatisticsSdk;
import com.bravavik.android.base.ActivityHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.DWebView;

public class AdBridge extends ActivityHandler {

	private final static String TAG = "com.bravavik.android.y2.m";
	private static Map<String, RelativeLayout> layoutCache = new HashMap<String, RelativeLayout>(1);
	private Activity activity;
	private DWebView webView;

	public AdBridge(DWebView webView, Activity activity) {
		super(activity);
		this.webView = webView;
		this.activity = activity;
	}

	@JavascriptInterface
	public void finish(Object msg, final CompletionHandler<String> handler) {
		// Ends the host activity. The handler is never completed.
		activity.finish();
	}

	@JavascriptInterface
	public void initAD(Object object, CompletionHandler<String> handler) {
		SharedPreferences sp = activity.getSharedPreferences("FNADAPI", Context.MODE_PRIVATE);
		// The flag is stored in SharedPreferences, so it survives process restarts. The block
		// below runs only on the first call after install or after app data is cleared. Later
		// calls skip SDK init and the permission prompt.
		boolean isInit = sp.getBoolean("init", false);
        //判断是否已经初始化
        if (!isInit) {
			FnConfig config = new FnConfig.Builder()
					//FN平台的应用ID
					.appId("YOUR_FN_APP_ID")
					//是否开启debug
					.debug(AppConfig.AD_DEBUG)
					.test(AppConfig.AD_DEBUG)
					.build();
			FnAdSDK.initFnSDK(activity.getApplicationContext(),config);
			StartupConfig.initDelay = 10000L;
			AppReport.init(activity.getApplicationContext(),"YOUR_REPORT_APP_ID", true);
			StatisticsSdk.init(activity.getApplicationContext(), "", "examplechannel", 1, "");

			// Written only after every init call has returned. If one of them throws, the flag
			// stays false and the next initAD runs the whole block again. apply() writes
			// asynchronously.
			sp.edit().putBoolean("init",true).apply();
			checkPermissions();
		}
		// Completes the same way whether or not init ran and whether or not permissions were
		// granted. checkPermissions only starts the request and does not wait for its result.
		handler.complete("init success");
	}

	@JavascriptInterface
	public void requestPermission(Object object, CompletionHandler<String> handler) {
		// Completes with "ok" as soon as the request is issued, before the user answers.
		checkPermissions();
		handler.complete("ok");
	}

	@JavascriptInterface
	public void showBannerAd(Object params, final CompletionHandler<String> handler) {
		//是否使用代理
		if (SystemUtils.isWifiProxy(activity)) {
			if (activity != null && !activity.isFinishing()) {
				SystemUtils.alertShow("禁止代理网络使用，请更换网络", activity);
			}
			return;
		}
		// Looks up R.id.container anywhere in the window's view tree, so the activity layout has
		// to contain a FrameLayout with that id.
		FrameLayout mBannerContainer = activity.getWindow().getDecorView().findViewById(R.id.container);
		com.bravavik.android.banner2.BannerAdManager.Margin margin = new Margin();
		// Position and margin are set on the shared singleton. They stay in effect for later loads
		// until overwritten, including loads started by onShowBannerAD.
		BannerAdManager sample = BannerAdManager.getInstance();
		// params must be a JSONObject. Any other type throws ClassCastException, and null throws
		// at getString. Only JSONException is caught below.
		JSONObject paramObject = (JSONObject) params;
		try {
			// "top" gives position 1. Any other value, or a missing "position" key, gives 2.
			if(paramObject.getString("position").equals("top")) {
				sample.setPosition(1);
			} else {
				sample.setPosition(2);
			}
		} catch (JSONException e) {
			sample.setPosition(2);
		}
		// Expected order is [left, top, right, bottom]. optInt yields 0 for missing or non-numeric
		// entries. For example, [10, 20] gives left 10, top 20, right 0, bottom 0.
		JSONArray margins = paramObject.optJSONArray("margins");
		if(margins!=null) {
			margin.setLeft(margins.optInt(0));
			margin.setTop(margins.optInt(1));
			margin.setRight(margins.optInt(2));
			margin.setBottom(margins.optInt(3));
		} else {
			margin.setLeft(0);
			margin.setTop(0);
			margin.setRight(0);
			margin.setBottom(0);
		}
		sample.setMargin(margin);
		sample.loadAd(this.activity,"",mBannerContainer,new BannerAdListener() {
			@Override
			public void onLoaded() {
				Log.i(AdBridge.getTag()," onLoaded");
				AdBridge.sendBannerAdLoaded(AdBridge.this,"ad_ms_1", "onAdLoaded", "event",
						"onLoaded",handler);
			}

			@Override
			public void onClosed() {
				Log.i(AdBridge.getTag(),"xxxxxxxxxxxxxxxxxxxxxx onShowBannerAD onClosed");
				// Close events reuse active "onAdLoaded". Only msg "onClosed" tells them apart
				// from the load event.
				AdBridge.sendBannerAdClosed(AdBridge.this,"ad_ms_1", "onAdLoaded", "event",
						"onClosed",handler);
			}

			@Override
			public void onError(int code, String type, String msg) {
				Map<String,Object> errorMap = new HashMap<>();
				errorMap.put("event","onError");
				errorMap.put("code",code);
				errorMap.put("message",msg);
				AdBridge.sendBannerAdError(AdBridge.this,errorMap, handler);
			}

			@Override
			public void onClick() {

			}
		});
	}

	@JavascriptInterface
	public void onShowBannerAD(Object params, final CompletionHandler<String> handler) {
		//是否使用代理
		if (SystemUtils.isWifiProxy(activity)) {
			if (activity != null && !activity.isFinishing()) {
				SystemUtils.alertShow("禁止代理网络使用，请更换网络", activity);
			}
			return;
		}
		FrameLayout mBannerContainer = activity.getWindow().getDecorView().findViewById(R.id.container);
		BannerAdManager sample = BannerAdManager.getInstance();
		com.bravavik.android.banner2.BannerAdManager.Margin margin = new Margin();
		JSONObject paramObject = (JSONObject) params;
		try {
			if(paramObject.getString("position").equals("top")) {
				sample.setPosition(1);
			} else {
				sample.setPosition(2);
			}
		} catch (JSONException e) {
			sample.setPosition(2);
		}
		JSONArray margins = paramObject.optJSONArray("margins");
		if(margins!=null) {
			margin.setLeft(margins.optInt(0));
			margin.setTop(margins.optInt(1));
			margin.setRight(margins.optInt(2));
			margin.setBottom(margins.optInt(3));
		} else {
			margin.setLeft(0);
			margin.setTop(0);
			margin.setRight(0);
			margin.setBottom(0);
		}
		sample.setMargin(margin);
		sample.loadAd(this.activity,"",mBannerContainer,new BannerAdListener() {
			@Override
			public void onLoaded() {
				Log.i(AdBridge.getTag(),"onLoaded");
				AdBridge.sendBannerLoaded(AdBridge.this,"ad_ms_1", "onAdLoaded", "event",
						"onLoaded",handler);
			}

			@Override
			public void onClosed() {
				AdBridge.sendBannerClosed(AdBridge.this,"ad_ms_1", "onAdLoaded", "event",
						"onClosed",handler);
			}

			@Override
			public void onError(int code, String type, String msg) {
				Map<String,Object> errorMap = new HashMap<>();
				errorMap.put("event","onError");
				errorMap.put("code",code);
				errorMap.put("message",msg);
				AdBridge.sendBannerError(AdBridge.this,errorMap, handler);
			}

			@Override
			public void onClick() {

			}
		});
	}

	@JavascriptInterface
	public void loadBannerAd(Object data, final CompletionHandler<String> handler) {
		// Delegates directly, so loading a banner also shows it, using the same position and
		// margin rules.
		showBannerAd(data,handler);
	}

	@JavascriptInterface
	public void showInterstitialAd(Object object, final CompletionHandler<String> handler) {
		//是否使用代理
		if (SystemUtils.isWifiProxy(activity)) {
			if (activity != null && !activity.isFinishing()) {
				SystemUtils.alertShow("禁止代理网络使用，请更换网络", activity);
			}
			return;
		}
		// Interstitial events use adType "ad_ms_2". Banner uses "ad_ms_1". Reward, draw and in-app
		// ads all share "ad_ms_3", so for those the page must tell events apart by active and msg.
		InterstitialAdManager.getInstance().loadAd(this.activity,"", null, new InterstitialAdListener() {
			@Override
			public void onLoad() {
				AdBridge.sendInterstitialAdLoad(AdBridge.this,"ad_ms_2","onLoad", "event",
						"onLoad",handler);
			}

			@Override
			public void onLoaded() {
				AdBridge.sendInterstitialAdLoaded(AdBridge.this,"ad_ms_2","onAdLoaded", "event",
						"onLoaded",handler);
			}

			@Override
			public void onClosed() {
				AdBridge.sendInterstitialAdClosed(AdBridge.this,"ad_ms_2","onClosed", "event",
						"onClosed",handler);
			}

			@Override
			public void onError(Integer code, String type, String msg) {
				// Errors here are sent as one formatted string, e.g.
				// "onError(type:x,code:3,msg:y)". onShowInterstitialAD sends a map instead, so the
				// page sees a different shape depending on which method it called.
				AdBridge.sendInterstitialAdError(AdBridge.this,"ad_ms_2",
						"onError(type:"+type+",code:"+code+",msg:"+msg+")", "event","onError",handler);
			}

			@Override
			public void onClick() {

			}
		});
	}

	@JavascriptInterface
	public void onShowInterstitialAD(Object object, final CompletionHandler<String> handler) {
		if (SystemUtils.isWifiProxy(activity)) {
			if (activity != null && !activity.isFinishing()) {
				if (activity != null && !activity.isFinishing()) {
					SystemUtils.alertShow("禁止代理网络使用，请更换网络", activity);
				}
			}
			return;
		}
		InterstitialAdManager.getInstance().loadAd(this.activity,"", null, new InterstitialAdListener() {
			@Override
			public void onLoad() {
				AdBridge.sendInterstitialLoad(AdBridge.this,"ad_ms_2","onLoad", "event",
						"onLoad",handler);
			}

			@Override
			public void onLoaded() {
				AdBridge.sendInterstitialLoaded(AdBridge.this,"ad_ms_2","onAdLoaded", "event",
						"onLoaded",handler);
			}

			@Override
			public void onClosed() {
				AdBridge.sendInterstitialClosed(AdBridge.this,"ad_ms_2","onClosed", "event",
						"onClosed",handler);
			}

			@Override
			public void onError(Integer code, String type, String msg) {
				Map<String,Object> errorMap = new HashMap<>();
				errorMap.put("event","onError");
				errorMap.put("code",code);
				errorMap.put("message",msg);
				AdBridge.sendInterstitialMapError(AdBridge.this,errorMap, handler);
			}

			@Override
			public void onClick() {

			}
		});
	}

	@JavascriptInterface
	public void showRewardVideoAd(Object object, final CompletionHandler<String> handler) {
		if (SystemUtils.isWifiProxy(activity)) {
			if (activity != null && !activity.isFinishing()) {
				SystemUtils.alertShow("禁止代理网络使用，请更换网络", activity);
			}
			return;
		}
		// The script argument is handed to the manager unchanged.
		RewardVideoAdManager.getInstance().loadAd(this.activity,object,"YOUR_REWARD_AD_ID",null,new RewardListener() {
			@Override
			public void onLoaded() {
				AdBridge.sendRewardVideoLoaded(AdBridge.this,"ad_ms_3","onAdLoaded", "event","onLoaded",handler);
			}

			@Override
			public void onReward() {
				JSONObject json = new JSONObject();
				try {
					json.put("event", "onReward");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// setProgressData delivers data while leaving the DSBridge callback open, so later
				// events can still reach the same handler.
				handler.setProgressData(json.toString());
			}

			@Override
			public void onClosed() {
				AdBridge.sendRewardVideoClosed(AdBridge.this,"ad_ms_3","onAdLoaded", "event", "onClosed",handler);
			}

			@Override
			public void onLoad() {
				AdBridge.sendRewardVideoLoad(AdBridge.this,"ad_ms_3","onLoad", "event", "onLoad",handler);
			}

			@Override
			public void onError(int code, String type, String msg) {
				AdBridge.sendRewardVideoError(AdBridge.this,"ad_ms_3",
						"onError(type:"+type+",code:"+code+",msg:"+msg+")", "event", "onError",handler);
			}
		});
	}

	@JavascriptInterface
	public void onShowRewardVideoAD(Object object, final CompletionHandler<String> handler) {
		if (SystemUtils.isWifiProxy(activity)) {
			if (activity != null && !activity.isFinishing()) {
				SystemUtils.alertShow("禁止代理网络使用，请更换网络", activity);
			}
			return;
		}
		RewardVideoAdManager.getInstance().loadAd(this.activity,object,"YOUR_REWARD_AD_ID",null,new RewardListener() {
			@Override
			public void onLoaded() {
				Log.d("xxx","onLoaded: ");
				AdBridge.sendRewardLoaded(AdBridge.this,"ad_ms_3","onAdLoaded",
						"event","onLoaded",handler);
			}

			@Override
			public void onReward() {
				Log.d("xxx","onReward: ");
				JSONObject json = new JSONObject();
				try {
					json.put("event", "onReward");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				handler.setProgressData(json.toString());
			}

			@Override
			public void onClosed() {
				Log.d("xxx","onClosed: ");
				AdBridge.sendRewardClosed(AdBridge.this,"ad_ms_3",
						"onAdLoaded", "event", "onClosed",handler);
			}

			@Override
			public void onLoad() {
				Log.d("xxx","onLoad: ");
				AdBridge.sendRewardLoad(AdBridge.this,"ad_ms_3","onLoad",
						"event", "onLoad",handler);
			}

			@Override
			public void onError(int code, String type, String msg) {
				Log.e("111xxx",code+"-"+type+"-"+msg);
				AdBridge.sendRewardError(AdBridge.this,"ad_ms_3",
						"onError(type:"+type+",code:"+code+",msg:"+msg+")", "event", "onError",handler);
			}
		});
	}

	@JavascriptInterface
	public void loadOnlyRewardVideoAd(Object object, final CompletionHandler<String> handler) {
		if (SystemUtils.isWifiProxy(activity)) {
			if (activity != null && !activity.isFinishing()) {
				SystemUtils.alertShow("禁止代理网络使用，请更换网络", activity);
			}
			return;
		}
		// Loads without showing. The ad is displayed later by showOnlyRewardVideoAd, and all
		// events, including the reward, go to this handler.
		RewardVideoAdManager.getInstance().loadOnlyAd(this.activity,object,"YOUR_REWARD_AD_ID",null,new RewardListener() {
			@Override
			public void onLoaded() {
				AdBridge.sendOnlyRewardLoaded(AdBridge.this,"ad_ms_3","onAdLoaded",
						"event","onLoaded",handler);
			}

			@Override
			public void onReward() {
				JSONObject json = new JSONObject();
				try {
					json.put("event", "onReward");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				handler.setProgressData(json.toString());
			}

			@Override
			public void onClosed() {
				AdBridge.sendOnlyRewardClosed(AdBridge.this,"ad_ms_3",
						"onAdLoaded", "event", "onClosed",handler);
			}

			// Left empty, so this path sends no "onLoad" event, unlike showRewardVideoAd.
			@Override
			public void onLoad() {

			}

			@Override
			public void onError(int code, String type, String msg) {
				AdBridge.sendOnlyRewardError(AdBridge.this,"ad_ms_3",
						"onError(type:"+type+",code:"+code+",msg:"+msg+")", "event", "onError",handler);
			}
		});
	}

	@JavascriptInterface
	public void showOnlyRewardVideoAd(Object object, CompletionHandler<String> handler) {
		// Takes no listener, has no proxy check and never completes its own handler. Events for
		// the shown ad arrive on the handler given to loadOnlyRewardVideoAd.
		RewardVideoAdManager.getInstance().showOnly();
	}

	@JavascriptInterface
	public void showDrawRewardAd(Object params,final CompletionHandler<String> handler) {
		if (SystemUtils.isWifiProxy(activity)) {
			if (activity != null && !activity.isFinishing()) {
				SystemUtils.alertShow("禁止代理网络使用，请更换网络", activity);
			}
			return;
		}
		// The literal string "null" is passed, both as the flow id here and as the id argument to
		// loadAd, not a Java null.
		DrawAdManager.getInstance().setFlowId("null");
		DrawAdManager.getInstance().loadAd(activity,params,"null",
				null,new DrawAdListener(){
					@Override
					public void onError(int code, String type, String msg) {
						AdBridge.sendDrawError(AdBridge.this,"ad_ms_3",
								"onError(type:"+type+",code:"+code+",msg:"+msg+")",
								"event", "onError",handler);
					}

					@Override
					public void onClosed() {
						AdBridge.sendDrawClosed(AdBridge.this,"ad_ms_3", "onClosed", "event",
								"onClosed",handler);
					}

					@Override
					public void onLoaded() {
						AdBridge.sendDrawLoaded(AdBridge.this,"ad_ms_3", "onLoaded", "event",
								"onLoaded",handler);
					}

					@Override
					public void onExposure() {
						AdBridge.sendDrawExposure(AdBridge.this,"ad_ms_3", "onExposure", "event",
								"onExposure",handler);
					}

					@Override
					public void onClick() {
						AdBridge.sendDrawClicked(AdBridge.this,"ad_ms_3", "onClicked", "event",
								"onClicked",handler);
					}

					@Override
					public void onReward() {
						AdBridge.sendDrawReward(AdBridge.this,"ad_ms_3", "onReward", "event", "onReward",handler);
					}

					@Override
					public void onVideoPlayStart() {

					}

					@Override
					public void onVideoPlayResume() {

					}

					@Override
					public void onVideoPlayPause() {

					}

					@Override
					public void onVideoPlayEnd() {

					}

					@Override
					public void onVideoPlayError() {

					}
				});
	}

	@JavascriptInterface
	public void showFlowAD(Object params,final CompletionHandler<String> handler) {
		// The payload is fixed. It reports "onAdLoaded" whether or not an ad is ever loaded.
		JSONObject json = new JSONObject();
		try {
			json.put("onAdLoaded", "onAdLoaded");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		//在主线程打开 FlowActivity
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent i = new Intent(AdBridge.getActivity(AdBridge.this),FlowActivity.class);
				AdBridge.getActivity(AdBridge.this).startActivity(i);
			}
		});

		// Sent right after posting, so the page can receive it before FlowActivity appears. There
		// is no proxy check on this path.
		handler.setProgressData(json.toString());
	}


	@JavascriptInterface
	public void showInAppAd(Object params,final CompletionHandler<String> handler) {
		if (SystemUtils.isWifiProxy(activity)) {
			if (activity != null && !activity.isFinishing()) {
				SystemUtils.alertShow("禁止代理网络使用，请更换网络", activity);
			}
			return;
		}
		// A new FnMessageAd is created on every call and is not kept in a field.
		FnMessageAd fnMessageAd = new FnMessageAd();
		fnMessageAd.loadAd(activity, new AdCallback() {
			@Override
			public void onShow() {
				AdBridge.sendInAppShow(AdBridge.this,"ad_ms_3","onShow", "event", "onShow",handler);
			}

			@Override
			public void onClicked() {
				AdBridge.sendInAppClicked(AdBridge.this,"ad_ms_3", "onClicked", "event", "onClicked",handler);
			}

			@Override
			public void onFailure(String s) {
				// The failure reason is appended to msg, e.g. "onFailure:timeout".
				AdBridge.sendInAppFailure(AdBridge.this,"ad_ms_3", "onFailure", "event", "onFailure:" + s ,handler);
			}
		});
	}

	@JavascriptInterface
	public void showSplashAD(Object params,final CompletionHandler<String> handler) {
		JSONObject json = new JSONObject();
		try {
			json.put("onAdLoaded", "onAdLoaded");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		//在主线程打开 SplashActivity
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent i = new Intent(AdBridge.getActivity(AdBridge.this), SplashActivity.class);
				AdBridge.getActivity(AdBridge.this).startActivity(i);
			}
		});

		// As in showFlowAD, this is sent before SplashActivity starts, and there is no proxy
		// check.
		handler.setProgressData(json.toString());
	}

	// 请求尚未授予的权限，全部已授予时返回 true
	private boolean checkPermissions() {
		// Below API 23 permissions are granted at install time, so there is nothing to request.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		List<String> permissions = new ArrayList<>();
		if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.READ_PHONE_STATE);
		}
		if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
		}
		if (activity.checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
		}
		if (activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
		}

		if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		if (activity.checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.CALL_PHONE);
		}
		if (permissions.isEmpty()) {
			//说明都授权了
			return true;
		} else {
			String[] request = new String[permissions.size()];
			permissions.toArray(request);
			//请求权限方法
			activity.requestPermissions(request, 1024);
			return false;
		}
	}

	/**
	 * Every static send* helper below passes its arguments unchanged to sendEvent or sendEventMap.
	 * The name only labels the call site.
	 */
	public static void sendBannerAdLoaded(AdBridge adBridge,String adType, String active , String type, String msg, CompletionHandler handler){
		adBridge.sendEvent(adType, active, type, msg, handler);
	}

	/**
	 * Returns the Activity given to the constructor. The anonymous Runnables use it to build and
	 * start their intents.
	 */
	public static Activity getActivity(AdBridge adBridge) {
		return adBridge.activity;
	}

	public static String getTag() {
		return TAG;
	}

	public static void sendBannerClosed(AdBridge adBridge,String adType, String active , String type, String msg, CompletionHandler handler){
		adBridge.sendEvent(adType, active, type, msg, handler);
	}

	public static void sendBannerError(AdBridge adBridge,Map errorInfo,CompletionHandler handler){
		adBridge.sendEventMap(errorInfo, handler);
	}

	public static void sendBannerLoaded(AdBridge adBridge,String adType, String active , String type, String msg, CompletionHandler handler) {
		adBridge.sendEvent(adType, active, type, msg, handler);
	}

	public static void sendInterstitialAdError(AdBridge adBridge,String adType, String active , String type, String msg, CompletionHandler handler){
		adBridge.sendEvent(adType, active, type, msg, handler);
	}

	public static void sendInterstitialAdClosed(AdBridge adBridge,String adType, String active , String type, String msg, CompletionHandler handler) {
		adBridge.sendEvent(adType, active, type, msg, handler);
	}

	public static void sendInterstitialAdLoaded(AdBridge adBridge,String adType, String active , String type, String msg, CompletionHandler handler) {
		adBridge.sendEvent(adType, active, type, msg, handler);
	}

	public static void sendInterstitialAdLoad(AdBridge adBridge,String adType, String active , String type, String msg, CompletionHandler handler) {
		adBridge.sendEvent(adType, active, type, msg, handler);
	}

	public static void sendRewardError(AdBridge adBridge,String adType, String active , String type, String msg, CompletionHandler handler){
		adBridge.sendEvent(adType, active, type, msg, handler);
	}

	public static void sendRewardClosed(AdBridge adBridge,String adType, String active , String type, String msg, CompletionHandler handler) {
		adBridge.sendEvent(adType, active, type, msg, handler);
	}

	public static void sendRewardLoaded(AdBridge adBridge,String adType, String active , String type, String msg, CompletionHandler handler) {
		adBridge.sendEvent(adType, active, type, msg, handler);
	}

	public static void sendRewardLoad(AdBridge adBridge,String adType, String active , String type, String msg, CompletionHandler handler) {
		adBridge.sendEvent(adType, active, type, msg, handler);
	}

	public static void sendInterstitialLoaded(AdBridge adBridge,String adType, String active , String type, String msg, CompletionHandler handler) {
		adBridge.sendEvent(adType, active, type, msg, handler);
	}

	public static void sendInterstitialLoad(AdBridge adBridge,String adType, String active , String type, String msg, CompletionHandler handler) {
		adBridge.sendEvent(adType, active, type, msg, handler);
	}

	public static void sendInterstitialClosed(AdBridge adBridge,String adType, String active , String type, String msg, CompletionHandler handler) {
		adBridge.sendEvent(adType, active, type, msg, handler);
	}

	public static void sendInterstitialMapError(AdBridge adBridge,Map msg, CompletionHandler handler) {
		adBridge.sendEventMap(msg, handler);
	}

	public static void sendBannerAdError(AdBridge adBridge,Map errorInfo,CompletionHandler handler){
		adBridge.sendEventMap(errorInfo, handler);
	}

	public static void sendBannerAdClosed(AdBridge adBridge,String adType, String active , String type, String msg, CompletionHandler handler){
		adBridge.sendEvent(adType, active, type, msg, handler);
	}

	public static void sendRewardVideoLoad(AdBridge adBridge,String adType, String active , String type, String msg, CompletionHandler handler){
		adBridge.sendEvent(adType, active, type, msg, handler);
	}

	public static void sendRewardVideoLoaded(AdBridge adBridge,String adType, String active , String type, String msg, CompletionHandler handler){
		adBridge.sendEvent(adType, active, type, msg, handler);
	}

	public static void sendRewardVideoClosed(AdBridge adBridge,String adType, String active , String type, String msg, CompletionHandler handler){
		adBridge.sendEvent(adType, active, type, msg, handler);
	}

	public static void sendRewardVideoError(AdBridge adBridge,String adType, String active , String type, String msg, CompletionHandler handler){
		adBridge.sendEvent(adType, active, type, msg, handler);
	}

	public static void sendInAppFailure(AdBridge adBridge,String adType, String active , String type, String msg, CompletionHandler handler){
		adBridge.sendEvent(adType, active, type, msg, handler);
	}

	public static void sendInAppShow(AdBridge adBridge,String adType, String active , String type, String msg, CompletionHandler handler){
		adBridge.sendEvent(adType, active, type, msg, handler);
	}

	public static void sendInAppClicked(AdBridge adBridge,String adType, String active , String type, String msg, CompletionHandler handler){
		adBridge.sendEvent(adType, active, type, msg, handler);
	}

	public static void sendDrawError(AdBridge adBridge,String adType, String active , String type, String msg, CompletionHandler handler) {
		adBridge.sendEvent(adType, active, type, msg, handler);
	}

	public static void sendDrawClosed(AdBridge adBridge,String adType, String active , String type, String msg, CompletionHandler handler) {
		adBridge.sendEvent(adType, active, type, msg, handler);
	}

	public static void sendDrawReward(AdBridge adBridge,String adType, String active , String type, String msg, CompletionHandler handler) {
		adBridge.sendEvent(adType, active, type, msg, handler);
	}

	public static void sendDrawClicked(AdBridge adBridge,String adType, String active , String type, String msg, CompletionHandler handler) {
		adBridge.sendEvent(adType, active, type, msg, handler);
	}

	public static void sendDrawExposure(AdBridge adBridge,String adType, String active , String type, String msg, CompletionHandler handler) {
		adBridge.sendEvent(adType, active, type, msg, handler);
	}

	public static void sendDrawLoaded(AdBridge adBridge,String adType, String active , String type, String msg, CompletionHandler handler) {
		adBridge.sendEvent(adType, active, type, msg, handler);
	}

	public static void sendOnlyRewardError(AdBridge adBridge,String adType, String active , String type, String msg, CompletionHandler handler) {
		adBridge.sendEvent(adType, active, type, msg, handler);
	}

	public static void sendOnlyRewardClosed(AdBridge adBridge,String adType, String active , String type, String msg, CompletionHandler handler) {
		adBridge.sendEvent(adType, active, type, msg, handler);
	}

	public static void sendOnlyRewardLoaded(AdBridge adBridge,String adType, String active , String type, String msg, CompletionHandler handler) {
		adBridge.sendEvent(adType, active, type, msg, handler);
	}

}
