/*
 * Checks FnMessageAd through AdCallback. A load before Umeng init fails with sdk init error. After
 * initWithUmeng a load shows a notification, and sending its tap intent reports clicked. events
 * records each callback in order, so its string form checks both order and count.
 */
package com.fn.sdk.umeng;

import android.app.NotificationManager;
import android.content.Context;

import com.fn.sdk.api.AdCallback;
import com.fn.sdk.api.message.FnMessageAd;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FnMessageAdTest extends UmengTestBase {
    private final List<String> events = new ArrayList<>();
    private final AdCallback callback = new AdCallback() {
        @Override public void onShow() { events.add("show"); }
        @Override public void onClicked() { events.add("clicked"); }
        @Override public void onFailure(String reason) { events.add("failure: " + reason); }
    };

    @Test
    public void failsBeforeUmengInitThenShowsAndReportsTheTap() throws Exception {
        // No wait before the check: the failure must be reported within loadAd itself.
        new FnMessageAd().loadAd(activity, callback);
        assertEquals("[failure: sdk init error]", events.toString());

        events.clear();
        initWithUmeng();
        new FnMessageAd().loadAd(activity, callback);
        waitFor(() -> !events.isEmpty());
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Sends the first posted notification's content intent, as a tap would.
        shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
        // Two events: the show, then the click.
        waitFor(() -> events.size() == 2);
        assertEquals("[show, clicked]", events.toString());
    }
}
