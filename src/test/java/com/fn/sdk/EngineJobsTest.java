package com.fn.sdk;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.fn.sdk.api.draw.FnDrawAdListener;
import com.fn.sdk.api.draw.FnDrawData;
import com.fn.sdk.api.draw.FnPageDrawAd;
import com.fn.sdk.api.fullScreenVideo.FnFullScreenAdListener;
import com.fn.sdk.api.fullScreenVideo.FnFullScreenVideoAd;
import com.fn.sdk.api.reward.FnRewardAd;
import com.fn.sdk.api.reward.FnRewardAdListener;
import com.fn.sdk.widget.DrawVideoFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The two-step jobs of the public API, over TouTiao (channel 7); the page draw ad also over Kuaishou (6). */
public class EngineJobsTest extends AdServerTestBase {

    private final List<String> events = new ArrayList<>();

    @Override
    protected String debug() {
        return events.toString();
    }

    @Test
    public void rewardLoadOnlyThenShowOnly() throws Exception {
        initSdk();
        serve("reward", "7").put("isPreload", 1);
        FnRewardAd.getInstance().loadOnly(activity, "reward", new FnRewardAdListener() {
            @Override public void onLoaded() { events.add("loaded"); }
            @Override public void onCached() { events.add("cached"); }
            @Override public void onShow() { events.add("show"); }
            @Override public void onExpose() { events.add("expose"); }
            @Override public void onReward(String orderId) { events.add("reward"); }
            @Override public void onClick() { }
            @Override public void onComplete() { }
            @Override public void onClose() { }
            @Override public void onError(int code, String msg, String detail) { events.add("error " + code); }
        });
        waitFor(() -> events.contains("loaded"));
        assertEquals("2", report("v6/reward/en64", "reward").params.get("load_type"));
        assertFalse(events.contains("expose"));
        assertTrue(FnRewardAd.getInstance().showOnly());
        waitFor(() -> events.contains("expose"));
        report("v6/common/success", "reward");
    }

    @Test
    public void fullScreenVideoLoadThenShow() throws Exception {
        initSdk();
        serve("full", "7");
        FnFullScreenVideoAd ad = new FnFullScreenVideoAd();
        ad.loadFullAd(activity, "full", new FnFullScreenAdListener() {
            @Override public void onLoad() { events.add("load"); }
            @Override public void onPlayStart() { events.add("start"); }
            @Override public void onPlayEnd() { }
            @Override public void onSkipped() { }
            @Override public void onClick() { }
            @Override public void onClose() { }
            @Override public void onError(int code, String msg, String detail) { events.add("error " + code); }
        });
        waitFor(() -> events.contains("load"));
        // The channel plays the video as soon as it is cached; a later show finds nothing left.
        waitFor(() -> events.contains("start"));
        report("v6/common/success", "full");
        ad.showFullAd();
        waitFor(() -> events.contains("error 112"));
    }

    @Test
    public void bannerClickIsReported() throws Exception {
        initSdk();
        serve("banner", "7");
        load("bannerAd", "banner");
        waitFor(() -> calls.contains("onReceive"));
        container.getChildAt(0).performClick();
        report("v6/common/click", "banner");
    }

    @Test
    public void pageDrawAdShowsItsVideosInTheFragment() throws Exception {
        showPageDraw(entry("7", "app-7", "slot-7", 0));
    }

    @Test
    public void pageDrawAdShowsAKuaishouDrawView() throws Exception {
        showPageDraw(entry("6", "app-6", "1006", 0));
    }

    /** Serves "draw" from this entry and shows it through FnPageDrawAd in a DrawVideoFragment. */
    private void showPageDraw(JSONObject entry) throws Exception {
        initSdk();
        serve("draw", entry);
        FnPageDrawAd page = FnPageDrawAd.getInstance();
        page.setDrawId("draw");
        page.setShowReward(true);
        page.setFnDrawAdListener(new FnDrawAdListener() {
            @Override public void onRequest() { events.add("request"); }
            @Override public void onLoaded(List<FnDrawData> list) { events.add("loaded " + list.size()); }
            @Override public void loadConfig(int videoTime, int videoCount) { }
            @Override public void onExposure(FnDrawData data) { events.add("exposure"); }
            @Override public void onClick(FnDrawData data) { }
            @Override public void onVideoPlayStart(FnDrawData data) { }
            @Override public void onVideoPlayPause(FnDrawData data) { }
            @Override public void onVideoPlayResume(FnDrawData data) { }
            @Override public void onVideoPlayEnd(FnDrawData data) { }
            @Override public void onVideoPlayError(FnDrawData data) { }
            @Override public void onReward() { events.add("reward"); }
            @Override public void onError(int code, String msg, String detail) { events.add("error " + code); }
        });
        Fragment fragment = new DrawVideoFragment();
        activity.getSupportFragmentManager().beginTransaction().add(container.getId() == -1 ? android.R.id.content : container.getId(), fragment).commitNow();
        waitFor(() -> events.contains("exposure"));
        assertEquals("request", events.get(0));
        assertTrue(events.contains("loaded 1"));
        report("v6/common/success", "draw");
    }
}
