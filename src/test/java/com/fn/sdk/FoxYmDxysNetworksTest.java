package com.fn.sdk;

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

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Every (channel, ad type) pair that F26 (Fox ADX), F27 (Ym) and F22 (pro.dxys) offer: the server
 * assigns the channel, and the public API call reaches its listener's success callbacks.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class FoxYmDxysNetworksTest extends AdServerTestBase {

    @Parameters(name = "{0} {1}")
    public static Collection<Object[]> pairs() {
        return Arrays.asList(new Object[][]{
                {"26", "splashAd", "onLoaded,onExposure"},
                {"26", "interstitialAd", "onCached,onExposure"},
                {"26", "rewardAd", "onLoaded,onExpose"},
                {"27", "splashAd", "onLoaded,onExposure"},
                {"27", "interstitialAd", "onCached,onExposure"},
                {"27", "rewardAd", "onLoaded,onExpose"},
                {"27", "fLowAd", "onLoaded,onExposure"},
                {"22", "splashAd", "onLoaded,onExposure"},
                {"22", "interstitialAd", "onCached,onExposure"},
                {"22", "rewardAd", "onLoaded,onExpose"},
        });
    }

    private final String channel;
    private final String adType;
    private final List<String> expected;
    private final List<String> calls = new ArrayList<>();

    public FoxYmDxysNetworksTest(String channel, String adType, String expected) {
        this.channel = channel;
        this.adType = adType;
        this.expected = Arrays.asList(expected.split(","));
    }

    /** A listener of that type that records its callbacks and shows the first flow view. */
    @SuppressWarnings("unchecked")
    private <T> T record(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.add(method.getName());
            if ("onLoaded".equals(method.getName()) && args != null && args[0] instanceof List) {
                container.addView(((List<FnFlowData<?>>) args[0]).get(0).getViews());
            }
            return null;
        });
    }

    @Test
    public void serverAssignsChannelAndApiReachesSuccessCallbacks() throws Exception {
        // Fox ADX code ids are numbers
        serve("code", entry(channel, "app-" + channel, "100" + channel, 0));
        initSdk();
        switch (adType) {
            case "splashAd":
                new FnSplashAd().loadAd(activity, container, "code", record(FnSplashAdListener.class));
                break;
            case "interstitialAd":
                new FnInterstitialAd().loadAd(activity, "code", record(FnInterstitialAdListener.class));
                break;
            case "rewardAd":
                FnRewardAd.getInstance().loadAd(activity, "code", record(FnRewardAdListener.class));
                break;
            case "fLowAd":
                new FnFLowAd().loadAd(activity, "code", record(FnFlowAdListener.class));
                break;
        }
        waitFor(() -> calls.containsAll(expected));
    }
}
