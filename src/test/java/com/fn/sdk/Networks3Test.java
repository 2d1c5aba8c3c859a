package com.fn.sdk;

import com.fn.sdk.api.banner.FnBannerAd;
import com.fn.sdk.api.banner.FnBannerAdListener;
import com.fn.sdk.api.flow.FnFLowAd;
import com.fn.sdk.api.flow.FnFlowAdListener;
import com.fn.sdk.api.flow.model.FnFlowData;
import com.fn.sdk.api.interstitial.FnInterstitialAd;
import com.fn.sdk.api.interstitial.FnInterstitialAdListener;
import com.fn.sdk.api.reward.FnRewardAd;
import com.fn.sdk.api.reward.FnRewardAdListener;
import com.fn.sdk.api.splash.FnSplashAd;
import com.fn.sdk.api.splash.FnSplashAdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * Qumeng 31, Kuaiyou 11, Talnobex 33, JJ 32, Yd 5, Wannuosili 15 and CloudCode 13: the server
 * names the channel, the public API call reaches the listener's success callbacks.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class Networks3Test extends AdServerTestBase {

    @Parameters(name = "{0} {1}")
    public static Collection<Object[]> rows() {
        return Arrays.asList(new Object[][]{
                {"31", "splash", "onLoaded onExposure"},
                {"31", "interstitial", "onCached onOpen onExposure"},
                {"31", "reward", "onLoaded onShow onExpose"},
                {"31", "flow", "onExposure"},
                {"11", "splash", "onLoaded onExposure"},
                {"11", "interstitial", "onOpen onExposure"},
                {"11", "flow", "onLoaded"},
                {"33", "splash", "onLoaded onExposure"},
                {"33", "interstitial", "onOpen onExposure"},
                {"33", "reward", "onLoaded onShow onExpose"},
                {"33", "flow", "onLoaded onExposure"},
                {"33", "banner", "onReceive onExposure"},
                {"32", "reward", "onLoaded onShow onExpose"},
                {"5", "reward", "onLoaded onShow onExpose"},
                {"15", "reward", "onLoaded onShow onExpose"},
                {"13", "interstitial", "onCached onExposure"},
        });
    }

    private final String channel;
    private final String type;
    private final String expected;

    public Networks3Test(String channel, String type, String expected) {
        this.channel = channel;
        this.type = type;
        this.expected = expected;
    }

    @Test
    public void serverAssignedChannelReachesSuccessCallbacks() throws Exception {
        initSdk();
        serve("ads-" + type, channel);
        Recorder rec = load(type, "ads-" + type);
        waitFor(() -> rec.events.containsAll(Arrays.asList(expected.split(" "))));
        assertTrue(rec.events.toString(), !rec.events.contains("onError"));
    }

    private Recorder load(String type, String adsId) {
        Recorder rec = new Recorder();
        switch (type) {
            case "splash": new FnSplashAd().loadAd(activity, container, adsId, rec); break;
            case "interstitial": new FnInterstitialAd().loadAd(activity, adsId, rec); break;
            case "reward": FnRewardAd.getInstance().loadAd(activity, adsId, rec); break;
            case "flow": new FnFLowAd().loadAd(activity, container, adsId, rec); break;
            default: new FnBannerAd().loadAd(activity, container, adsId, rec);
        }
        return rec;
    }

    /** Records the names of the callbacks the app listener gets. */
    static class Recorder implements FnSplashAdListener, FnInterstitialAdListener, FnRewardAdListener,
            FnFlowAdListener, FnBannerAdListener {
        final List<String> events = new ArrayList<>();
        final List<String> errors = new ArrayList<>();

        @Override public void onLoaded() { events.add("onLoaded"); }
        @Override public void onLoaded(List<FnFlowData> list) { events.add("onLoaded"); }
        @Override public void onCached() { events.add("onCached"); }
        @Override public void onOpen() { events.add("onOpen"); }
        @Override public void onShow() { events.add("onShow"); }
        @Override public void onExposure() { events.add("onExposure"); }
        @Override public void onExpose() { events.add("onExpose"); }
        @Override public void onReceive() { events.add("onReceive"); }
        @Override public void onReward(String orderId) { events.add("onReward"); }
        @Override public void onClick() { events.add("onClick"); }
        @Override public void onClicked() { events.add("onClicked"); }
        @Override public void onComplete() { events.add("onComplete"); }
        @Override public void onClose() { events.add("onClose"); }
        @Override public void onClose(FnFlowData flowData) { events.add("onClose"); }
        @Override public void onClosed() { events.add("onClosed"); }
        @Override public void onError(int code, String msg, String detail) {
            events.add("onError");
            errors.add(code + " " + msg + " " + detail);
        }
    }
}
