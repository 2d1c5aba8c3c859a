package com.fn.sdk;

import com.fn.sdk.api.banner.FnBannerAd;
import com.fn.sdk.api.banner.FnBannerAdListener;
import com.fn.sdk.api.draw.FnDrawAd;
import com.fn.sdk.api.draw.FnDrawAdListener;
import com.fn.sdk.api.flow.FnFLowAd;
import com.fn.sdk.api.flow.FnFlowAdListener;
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

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every ad type TouTiao (channel 7) offers, loaded through the public API over the TouTiao stand-in,
 * reaches its listener's success callback; an empty third-party ad id ends in error 107.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class TouTiaoNetworkTest extends AdServerTestBase {

    interface Load {
        void load(TouTiaoNetworkTest t, String adsId, Object listener);
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> types() {
        return Arrays.asList(new Object[][]{
                {"splash", "slot-7", "onLoaded", FnSplashAdListener.class, (Load) (t, id, l) -> new FnSplashAd().loadAd(t.activity, t.container, id, (FnSplashAdListener) l)},
                {"reward", "slot-7", "onLoaded", FnRewardAdListener.class, (Load) (t, id, l) -> FnRewardAd.getInstance().loadAd(t.activity, id, (FnRewardAdListener) l)},
                {"interstitial", "slot-7", "onCached", FnInterstitialAdListener.class, (Load) (t, id, l) -> new FnInterstitialAd().loadAd(t.activity, id, (FnInterstitialAdListener) l)},
                {"feed", "slot-7", "onLoaded", FnFlowAdListener.class, (Load) (t, id, l) -> new FnFLowAd().loadAd(t.activity, t.container, id, (FnFlowAdListener) l)},
                {"draw", "slot-7", "onLoaded", FnDrawAdListener.class, (Load) (t, id, l) -> new FnDrawAd().loadAd(t.activity, id, (FnDrawAdListener) l)},
                {"fullScreenVideo", "slot-7", "onLoad", FnFullScreenAdListener.class, (Load) (t, id, l) -> new FnFullScreenVideoAd().loadFullAd(t.activity, id, (FnFullScreenAdListener) l)},
                {"banner", "slot-7", "onReceive", FnBannerAdListener.class, (Load) (t, id, l) -> new FnBannerAd().loadAd(t.activity, t.container, id, (FnBannerAdListener) l)},
                {"splash, empty third-party ad id", "", "onError 107 .*adId empty error.*", FnSplashAdListener.class, (Load) (t, id, l) -> new FnSplashAd().loadAd(t.activity, t.container, id, (FnSplashAdListener) l)},
        });
    }

    private final String thirdAdsId;
    private final String expected;
    private final Class<?> listenerType;
    private final Load load;
    /** Callbacks the app listener got: the method name, for onError with its code and detail. */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    public TouTiaoNetworkTest(String name, String thirdAdsId, String expected, Class<?> listenerType, Load load) {
        this.thirdAdsId = thirdAdsId;
        this.expected = expected;
        this.listenerType = listenerType;
        this.load = load;
    }

    @Test
    public void channel7AnswersTheAppListener() throws Exception {
        serve("tt-ads", entry("7", "app-7", thirdAdsId, 0));
        initSdk();
        load.load(this, "tt-ads", Proxy.newProxyInstance(listenerType.getClassLoader(), new Class<?>[]{listenerType},
                (proxy, m, args) -> calls.add(m.getName().equals("onError") ? "onError " + args[0] + " " + args[2] : m.getName())));
        waitFor(() -> calls.stream().anyMatch(c -> c.matches(expected)));
    }
}
