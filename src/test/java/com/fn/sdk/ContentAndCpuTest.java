package com.fn.sdk;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fn.sdk.api.contentalliance.AllianceListener;
import com.fn.sdk.api.contentalliance.FnContentAllianceAd;
import com.fn.sdk.api.contentalliance.FnContentAllianceData;
import com.fn.sdk.api.cpu.FnCpuAd;
import com.fn.sdk.api.cpu.FnCpuAdListener;
import com.fn.sdk.api.cpu.model.FnCpuData;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Loads the content-alliance and cpu ad types with listeners that keep the first argument of one
 * named callback, then checks what the app gets. A Kuaishou content page must show and report
 * exposure, and an ads id with no entries must give error code 110. A Baidu cpu view's text, text
 * size and background must follow the load channel, font size and dark mode set before loading.
 */
public class ContentAndCpuTest extends AdServerTestBase {

    /** A listener that keeps the first argument of the named callback. */
    @SuppressWarnings("unchecked")
    private static <T> T keeping(Class<T> type, String callback, AtomicReference<Object> kept) {
        // Every method of the interface lands in this handler; callbacks other than the named one
        // are ignored, and a later call of the named one overwrites the kept value.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().equals(callback)) kept.set(args[0]);
            return null;
        });
    }

    @Test
    public void contentAllianceServedByKuaishouHandsOutAPageThatShows() throws Exception {
        serve("video", entry("6", "app-6", "1006", 0));
        initSdk();
        AtomicReference<Object> data = new AtomicReference<>();
        new FnContentAllianceAd().loadAd(activity, "video", keeping(AllianceListener.class, "onLoadView", data));
        waitFor(() -> data.get() != null);

        // The item is a Fragment; attaching it under the activity's content view lets the test
        // check that its view is shown.
        Fragment page = (Fragment) ((FnContentAllianceData<?>) data.get()).getItem();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertTrue(page.getView().isShown());
        // The page's video, an ad, starts: its exposure is reported.
        report("v6/common/success", "video");
    }

    @Test
    public void contentAllianceWithNoEntriesTellsTheListener() throws Exception {
        // With no entries the strategy array is empty, which the listener must hear as code 110.
        serve("video");
        initSdk();
        AtomicReference<Object> code = new AtomicReference<>();
        new FnContentAllianceAd().loadAd(activity, "video", keeping(AllianceListener.class, "onError", code));
        waitFor(() -> code.get() != null);
        // The kept value is onError's first argument, the code.
        assertEquals(110, code.get());
    }

    @Test
    public void cpuAdServedByBaiduShowsTheChannelInTheChosenFontSizeAndDarkMode() throws Exception {
        serve("cpu", "16");
        initSdk();
        FnCpuAd cpuAd = new FnCpuAd();
        cpuAd.setDarkMode(true);
        cpuAd.setFontSize("LARGE");
        // The load channel 1080 is expected back as the view's text.
        cpuAd.setLoadChanel(1080);
        AtomicReference<Object> data = new AtomicReference<>();
        cpuAd.loadAd(activity, container, "cpu", keeping(FnCpuAdListener.class, "onLoad", data));
        waitFor(() -> data.get() != null);

        TextView content = (TextView) ((FnCpuData) data.get()).getViews();
        assertEquals("1080", content.getText().toString());
        // LARGE font size must come out as 20 sp converted to pixels with the activity's display
        // metrics, within 0.01.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, activity.getResources().getDisplayMetrics()),
                content.getTextSize(), 0.01);
        // Dark mode must give a black background.
        assertEquals(Color.BLACK, ((ColorDrawable) content.getBackground()).getColor());
        // The ad among the content is seen: its exposure is reported.
        report("v6/common/success", "cpu");
    }
}
