/*
 * Exercises the SDK's two-step public calls and periodic upload against the local test server. It
 * covers reward load-only then show-only, a full-screen video whose later show finds nothing, a
 * banner click report, and the page draw ad in a DrawVideoFragment over two channels. It also
 * checks that the report timer uploads request rows and marks them reported. Each test records its
 * own listener events, and debug adds them to a failed wait's message.
 */
package com.fn.sdk;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fn.sdk.api.draw.FnDrawAdListener;
import com.fn.sdk.api.draw.FnDrawData;
import com.fn.sdk.api.draw.FnPageDrawAd;
import com.fn.sdk.api.fullScreenVideo.FnFullScreenAdListener;
import com.fn.sdk.api.fullScreenVideo.FnFullScreenVideoAd;
import com.fn.sdk.api.reward.FnRewardAd;
import com.fn.sdk.api.reward.FnRewardAdListener;
import com.fn.sdk.library.DbManager;
import com.fn.sdk.library.ReportDao;
import com.fn.sdk.library.ReportTimer;
import com.fn.sdk.widget.DrawVideoFragment;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import adserver.StandInAdServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The two-step jobs of the public API, over TouTiao (channel 7); the page draw ad also over Kuaishou (6); the
 * periodic upload of the requests.
 */
public class EngineJobsTest extends AdServerTestBase {

    /**
     * JUnit builds a new instance for each test method, so each test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    @Override
    protected String debug() {
        return events.toString();
    }

    @Test
    public void rewardLoadOnlyThenShowOnly() throws Exception {
        initSdk();
        // With isPreload set on the answer, the test expects the reward request to carry load_type
        // 2.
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
        // Loading alone must not expose the ad; exposure is expected only after showOnly.
        assertFalse(events.contains("expose"));
        // The test expects showOnly to return true for the ad that loadOnly cached.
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
        // After the channel has already played the video, showing again is expected to end in
        // error 112.
        waitFor(() -> events.contains("error 112"));
    }

    @Test
    public void bannerClickIsReported() throws Exception {
        initSdk();
        serve("banner", "7");
        load("bannerAd", "banner");
        // The banner listener's onReceive marks the banner as ready before its view is clicked.
        waitFor(() -> calls.contains("onReceive"));
        // The banner view is taken as the container's first child and clicked directly, without
        // the tapTarget search.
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
        // The page draw ad is a process-wide instance, so its ads id, reward flag and listener are
        // set before the fragment is added; the events below follow the fragment's addition.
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
        // A FrameLayout built in code has id -1 (View.NO_ID), so the fragment then goes into the
        // activity's content view instead.
        activity.getSupportFragmentManager().beginTransaction().add(container.getId() == -1 ? android.R.id.content : container.getId(), fragment).commitNow();
        waitFor(() -> events.contains("exposure"));
        // onRequest must be the first event, ahead of loaded and exposure.
        assertEquals("request", events.get(0));
        // The answer holds one entry, and the test expects one draw item from it.
        assertTrue(events.contains("loaded 1"));
        report("v6/common/success", "draw");
    }

    @Test
    public void requestsOfEveryTypeAreUploadedByTheReportTimerAndMarkedReported() throws Exception {
        // Process-wide state an earlier test's app leaves: its report database and the 10 s pause after its upload.
        ReflectionHelpers.setStaticField(DbManager.class, "instance", null);
        ReportDao.setLastReportTime(0);
        // The init answer changes is_regular_reporting from 1 to 2 and report_rate from 60 to 1,
        // which the test relies on to get an upload within the ten-second wait.
        data.getJSONObject("apps").getJSONObject(APP_ID).put("is_regular_reporting", 2);
        data.getJSONObject("apps").getJSONObject(APP_ID).put("report_rate", 1);
        initSdk();
        serve("splash", "7");
        serve("reward", "33");
        load("splashAd", "splash");
        load("rewardAd", "reward");
        JSONObject rows = new JSONObject();
        // Each pass rebuilds the map from every upload so far, keyed by the SDK ads id, so a row
        // sent again in a later upload overwrites the same key.
        waitFor(() -> {
            for (StandInAdServer.Request upload : server.received("v5/common/request")) {
                for (Object row : JSON.parseArray(upload.params.get("report_data"))) {
                    rows.put(((JSONObject) row).getString("fn_adsid"), ((JSONObject) row).getString("th_adsid"));
                }
            }
            // Done when both ads ids were uploaded and no row is left in state 1; the final check
            // expects both rows in state 2, the marked-reported state the test name refers to.
            return rows.size() == 2 && ReportDao.getRerortList(1).isEmpty();
        });
        // The timer is a shared instance; stopping it keeps it from running on into later tests.
        ReportTimer.getInstance().stop();
        // th_adsid is the served entry's third-party ads id, slot-7 and slot-33 as serve(adsId,
        // channel) builds them.
        assertEquals("slot-7", rows.getString("splash"));
        assertEquals("slot-33", rows.getString("reward"));
        assertEquals(2, ReportDao.getRerortList(2).size());
    }
}
