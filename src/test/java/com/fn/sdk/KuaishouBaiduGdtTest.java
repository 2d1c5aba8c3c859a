package com.fn.sdk;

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
 * Every (channel, ad type) pair that F6 (Kuaishou), F16 (Baidu) and F4 (GDT) offer: the server
 * assigns the channel, and the public API call reaches its listener's success callbacks.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class KuaishouBaiduGdtTest extends AdServerTestBase {

    @Parameters(name = "{0} {1}")
    public static Collection<Object[]> pairs() {
        return Arrays.asList(new Object[][]{
                {"6", "splashAd", "onLoaded,onExposure"},
                {"6", "rewardAd", "onLoaded,onExpose"},
                {"6", "interstitialAd", "onCached,onExposure"},
                {"6", "fLowAd", "onLoaded,onExposure"},
                {"6", "drawAd", "onLoaded"},
                {"6", "fullScreenVideoAd", "onLoad,onPlayStart"},
                {"6", "videoAd", "onLoadView,onPageEnter"},
                {"16", "splashAd", "onLoaded,onExposure"},
                {"16", "rewardAd", "onLoaded,onExpose"},
                {"16", "interstitialAd", "onCached,onExposure"},
                {"16", "fLowAd", "onLoaded,onExposure"},
                {"16", "cpuAd", "onLoad"},
                {"4", "splashAd", "onLoaded,onExposure"},
                {"4", "bannerAd", "onReceive,onExposure"},
                {"4", "rewardAd", "onLoaded,onExpose"},
                {"4", "interstitialAd", "onCached,onExposure"},
                {"4", "fLowAd", "onLoaded,onExposure"},
                {"4", "drawAd", "onLoaded,onExposure"},
                {"4", "fullScreenVideoAd", "onLoad,onPlayStart"},
        });
    }

    private final String channel;
    private final String adType;
    private final List<String> expected;
    private final List<String> calls = new ArrayList<>();

    public KuaishouBaiduGdtTest(String channel, String adType, String expected) {
        this.channel = channel;
        this.adType = adType;
        this.expected = Arrays.asList(expected.split(","));
    }

    /** A listener of that type that records its callbacks and, like an app, shows the first item loaded. */
    @SuppressWarnings("unchecked")
    private <T> T record(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.add(method.getName());
            Object first = method.getName().equals("onLoaded") && args != null && args[0] instanceof List ? ((List<?>) args[0]).get(0) : null;
            if (first instanceof FnFlowData) container.addView(((FnFlowData<?>) first).getViews());
            if (first instanceof FnDrawData && ((FnDrawData<?>) first).getItemView() != null) container.addView(((FnDrawData<?>) first).getItemView());
            return null;
        });
    }

    @Test
    public void serverAssignsChannelAndApiReachesSuccessCallbacks() throws Exception {
        // Kuaishou position ids are numbers
        serve("code", entry(channel, "app-" + channel, "100" + channel, 0));
        initSdk();
        switch (adType) {
            case "splashAd":
                new FnSplashAd().loadAd(activity, container, "code", record(FnSplashAdListener.class));
                break;
            case "bannerAd":
                new FnBannerAd().loadAd(activity, container, "code", record(FnBannerAdListener.class));
                break;
            case "rewardAd":
                FnRewardAd.getInstance().loadAd(activity, "code", record(FnRewardAdListener.class));
                break;
            case "interstitialAd":
                new FnInterstitialAd().loadAd(activity, "code", record(FnInterstitialAdListener.class));
                break;
            case "fLowAd":
                new FnFLowAd().loadAd(activity, "code", record(FnFlowAdListener.class));
                break;
            case "drawAd":
                new FnDrawAd().loadAd(activity, "code", record(FnDrawAdListener.class));
                break;
            case "fullScreenVideoAd":
                new FnFullScreenVideoAd().loadFullAd(activity, "code", record(FnFullScreenAdListener.class));
                break;
            case "videoAd":
                new FnContentAllianceAd().loadAd(activity, "code", record(AllianceListener.class));
                break;
            case "cpuAd":
                new FnCpuAd().loadAd(activity, container, "code", record(FnCpuAdListener.class));
                break;
        }
        waitFor(() -> calls.containsAll(expected));
    }
}
