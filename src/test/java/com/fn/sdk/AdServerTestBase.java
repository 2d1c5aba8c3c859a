package com.fn.sdk;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fn.sdk.api.banner.FnBannerAd;
import com.fn.sdk.api.banner.FnBannerAdListener;
import com.fn.sdk.api.contentalliance.AllianceListener;
import com.fn.sdk.api.contentalliance.FnContentAllianceAd;
import com.fn.sdk.api.cpu.FnCpuAd;
import com.fn.sdk.api.cpu.FnCpuAdListener;
import com.fn.sdk.api.draw.FnDrawAd;
import com.fn.sdk.api.draw.FnDrawAdListener;
import com.fn.sdk.api.draw.FnDrawData;
import com.fn.sdk.api.flow.FnFLowAd;
import com.fn.sdk.api.flow.FnFlowAdListener;
import com.fn.sdk.api.flow.model.FnFlowData;
import com.fn.sdk.api.fullScreenVideo.FnFullScreenAdListener;
import com.fn.sdk.api.fullScreenVideo.FnFullScreenVideoAd;
import com.fn.sdk.api.interstitial.FnInterstitialAd;
import com.fn.sdk.api.interstitial.FnInterstitialAdListener;
import com.fn.sdk.api.reward.FnRewardAd;
import com.fn.sdk.api.reward.FnRewardAdListener;
import com.fn.sdk.api.splash.FnSplashAd;
import com.fn.sdk.api.splash.FnSplashAdListener;
import com.fn.sdk.config.FnConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import adserver.StandInAdServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in ad server on 127.0.0.1, points the SDK at it, and inits the SDK as the app
 * does. Tests say which channel serves an ads id with {@link #serve}. The SDK is tested without the
 * app's own application class, which inits the SDK with its own app id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class AdServerTestBase {
    protected static final String APP_ID = "test-app";

    protected StandInAdServer server;
    protected JSONObject data;
    protected FragmentActivity activity;
    protected FrameLayout container;
    /** The app listener callbacks {@link #load} reached, by name; an error as "onError code msg detail". */
    protected final List<String> calls = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        data = new JSONObject();
        JSONObject app = new JSONObject();
        app.put("is_regular_reporting", 1);
        app.put("report_rate", 60);
        app.put("list", new JSONArray());
        data.put("apps", new JSONObject());
        data.getJSONObject("apps").put(APP_ID, app);
        data.put("ads", new JSONObject());
        data.put("applets", new JSONObject());
        server = new StandInAdServer(data).start(0);
        System.setProperty("fn.api.host", server.baseUrl());
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("fn.api.host");
    }

    /** Inits the SDK the way FnApplication does and waits for the init answer. */
    protected void initSdk() throws Exception {
        FnAdSDK.initFnSDK(RuntimeEnvironment.getApplication(),
                new FnConfig.Builder().appId(APP_ID).debug(true).test(true).build());
        server.await("v5/common/init", 5000);
        idle();
    }

    /** One strategy entry: this channel, third-party ids and price. */
    protected static JSONObject entry(String channel, String thirdAppId, String thirdAdsId, int price) {
        JSONObject entry = new JSONObject();
        entry.put("channelIdentifier", channel);
        entry.put("appId", APP_ID);
        entry.put("thirdAppId", thirdAppId);
        entry.put("thirdAdsId", thirdAdsId);
        entry.put("adPrice", price);
        return entry;
    }

    /** Serves adsId with the given answer fields and fixed-price entries. */
    protected JSONObject serve(String adsId, JSONObject... entries) {
        JSONObject ad = new JSONObject();
        ad.put("runWay", 0);
        ad.put("strategyIdentifier", 2);
        ad.put("parallelNumber", 1);
        ad.put("globalTimeOut", 5000);
        ad.put("bidTimeOut", 3000);
        JSONArray arr = new JSONArray();
        for (JSONObject e : entries) {
            e.put("adsId", adsId);
            arr.add(e);
        }
        ad.put("strategyArr", arr);
        ad.put("bidArr", new JSONArray());
        data.getJSONObject("ads").put(adsId, ad);
        return ad;
    }

    /** Serves adsId from one channel with non-empty third-party ids. */
    protected JSONObject serve(String adsId, String channel) {
        return serve(adsId, entry(channel, "app-" + channel, "slot-" + channel, 0));
    }

    /** Waits for the server to receive a request to path for adsId, and returns it. */
    protected StandInAdServer.Request report(String path, String adsId) throws Exception {
        final StandInAdServer.Request[] found = new StandInAdServer.Request[1];
        waitFor(() -> {
            for (StandInAdServer.Request request : server.received(path)) {
                if (adsId.equals(request.params.get("ads_id"))) {
                    found[0] = request;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Loads adsId through the public API of adType (the dispatcher's ad type names). */
    protected void load(String adType, String adsId) {
        switch (adType) {
            case "splashAd": new FnSplashAd().loadAd(activity, container, adsId, record(FnSplashAdListener.class)); break;
            case "bannerAd": new FnBannerAd().loadAd(activity, container, adsId, record(FnBannerAdListener.class)); break;
            case "rewardAd": FnRewardAd.getInstance().loadAd(activity, adsId, record(FnRewardAdListener.class)); break;
            case "interstitialAd": new FnInterstitialAd().loadAd(activity, adsId, record(FnInterstitialAdListener.class)); break;
            case "fLowAd": new FnFLowAd().loadAd(activity, container, adsId, record(FnFlowAdListener.class)); break;
            case "drawAd": new FnDrawAd().loadAd(activity, adsId, record(FnDrawAdListener.class)); break;
            case "fullScreenVideoAd": new FnFullScreenVideoAd().loadFullAd(activity, adsId, record(FnFullScreenAdListener.class)); break;
            case "videoAd": new FnContentAllianceAd().loadAd(activity, adsId, record(AllianceListener.class)); break;
            case "cpuAd": new FnCpuAd().loadAd(activity, container, adsId, record(FnCpuAdListener.class)); break;
            default: throw new IllegalArgumentException(adType);
        }
    }

    /** The first error callback recorded, or null. */
    protected String error() {
        for (String call : calls) {
            if (call.startsWith("onError")) {
                return call;
            }
        }
        return null;
    }

    /** A listener that records its callbacks and, like an app, shows the first feed or draw view. */
    @SuppressWarnings("unchecked")
    private <T> T record(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            String name = method.getName();
            calls.add("onError".equals(name) ? "onError " + args[0] + " " + args[1] + " " + args[2] : name);
            Object first = "onLoaded".equals(name) && args != null && args[0] instanceof List
                    && !((List<?>) args[0]).isEmpty() ? ((List<?>) args[0]).get(0) : null;
            View view = first instanceof FnFlowData ? ((FnFlowData<?>) first).getViews()
                    : first instanceof FnDrawData ? ((FnDrawData<?>) first).getItemView() : null;
            if (view != null && view.getParent() == null) {
                container.addView(view);
            }
            return null;
        });
    }

    /** The full-screen ad's dialog while it is shown, else null. */
    protected static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** What a user would tap: the first shown view with a click listener, in the shown dialog or else the container. */
    protected View tapTarget() {
        Dialog dialog = shownDialog();
        return clickable(dialog != null ? dialog.getWindow().getDecorView() : container);
    }

    private static View clickable(View view) {
        if (view.hasOnClickListeners() && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickable(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not reached " + debug());
    }

    /** What a failed wait prints besides its own message. */
    protected String debug() {
        return "";
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
