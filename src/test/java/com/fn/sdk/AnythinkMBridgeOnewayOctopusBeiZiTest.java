package com.fn.sdk;

import com.alibaba.fastjson.JSONObject;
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

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Anythink (10), MBridge (23), Oneway (8), Octopus (29) and BeiZi (30) through the public API. */
public class AnythinkMBridgeOnewayOctopusBeiZiTest extends AdServerTestBase {

    /** Channel, ad type, and the app callbacks a served ad reaches. */
    private static final String[][] CASES = {
            {"10", "splash", "onLoaded", "onExposure"},
            {"10", "interstitial", "onOpen", "onExposure"},
            {"10", "reward", "onLoaded", "onExpose"},
            {"10", "flow", "onLoaded"},
            {"23", "interstitial", "onCached", "onExposure"},
            {"23", "reward", "onLoaded", "onExpose"},
            {"23", "flow", "onLoaded"},
            {"23", "fullScreen", "onLoad", "onPlayStart"},
            {"8", "splash", "onLoaded", "onExposure"},
            {"8", "interstitial", "onCached", "onExposure"},
            {"8", "reward", "onLoaded", "onExpose"},
            {"29", "splash", "onLoaded", "onExposure"},
            {"29", "interstitial", "onCached", "onExposure"},
            {"29", "reward", "onLoaded", "onExpose"},
            {"30", "splash", "onLoaded", "onExposure"},
    };

    @Test
    public void eachChannelServesEveryAdTypeItOffers() throws Exception {
        initSdk();
        for (String[] c : CASES) {
            String adsId = c[0] + "-" + c[1];
            serve(adsId, c[0]).getJSONArray("strategyArr").getJSONObject(0).put("thirdUnitId", "unit-" + c[0]);
            final Calls calls = load(c[1], adsId);
            final List<String> expected = Arrays.asList(c).subList(2, c.length);
            waitFor(() -> calls.containsAll(expected) || calls.contains("onError"));
            assertTrue(Arrays.toString(c) + " got " + calls, calls.containsAll(expected) && !calls.contains("onError"));
        }
    }

    @Test
    public void sdkLoadErrorReachesTheAppListener() throws Exception {
        initSdk();
        // MBridge gets a placement but no unit id, and answers the load with its own error.
        JSONObject entry = entry("23", "app-23", "slot-23", 0);
        entry.put("thirdUnitId", "");
        serve("23-no-unit", entry);
        final Calls calls = load("reward", "23-no-unit");
        waitFor(() -> calls.contains("onError"));
        assertFalse(calls.contains("onLoaded"));
        assertTrue(calls.detail, calls.detail.contains("unit id empty"));
    }

    private Calls load(String type, String adsId) {
        Calls calls = new Calls();
        switch (type) {
            case "splash": new FnSplashAd().loadAd(activity, container, adsId, calls); break;
            case "interstitial": new FnInterstitialAd().loadAd(activity, adsId, calls); break;
            case "reward": FnRewardAd.getInstance().loadAd(activity, adsId, calls); break;
            case "flow": new FnFLowAd().loadAd(activity, container, adsId, calls); break;
            default: new FnFullScreenVideoAd().loadFullAd(activity, adsId, calls);
        }
        return calls;
    }

    /** Records the names of the app callbacks reached. */
    private static class Calls extends CopyOnWriteArrayList<String> implements FnSplashAdListener,
            FnInterstitialAdListener, FnRewardAdListener, FnFlowAdListener, FnFullScreenAdListener {
        volatile String detail = "";

        public void onLoaded() { add("onLoaded"); }
        public void onLoaded(List<FnFlowData> list) { add("onLoaded"); }
        public void onLoad() { add("onLoad"); }
        public void onCached() { add("onCached"); }
        public void onOpen() { add("onOpen"); }
        public void onShow() { add("onShow"); }
        public void onExposure() { add("onExposure"); }
        public void onExpose() { add("onExpose"); }
        public void onPlayStart() { add("onPlayStart"); }
        public void onPlayEnd() { add("onPlayEnd"); }
        public void onSkipped() { add("onSkipped"); }
        public void onReward(String orderId) { add("onReward"); }
        public void onComplete() { add("onComplete"); }
        public void onClick() { add("onClick"); }
        public void onClose() { add("onClose"); }
        public void onClose(FnFlowData flowData) { add("onClose"); }
        public void onError(int code, String msg, String detail) { this.detail = code + " " + msg + " " + detail; add("onError"); }
    }
}
