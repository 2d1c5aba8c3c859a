package com.fn.sdk;

import android.widget.TextView;

import com.fn.sdk.sdk.model.f4.GdtNativeADUnifiedAdInfoView;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** A GDT (channel 4) draw ad shows the title and action of the ad loaded for its slot. */
public class GdtDrawAdTest extends AdServerTestBase {

    @Test
    public void drawAdShowsTheTitleAndActionOfItsAd() throws Exception {
        serve("draw", "4");
        initSdk();
        load("drawAd", "draw");
        waitFor(() -> calls.contains("onExposure"));
        GdtNativeADUnifiedAdInfoView info = container.findViewById(R.id.ad_info_view);
        for (int i = 0; i < 2; i++) {
            String text = ((TextView) info.getChildAt(i)).getText().toString();
            assertTrue(text, text.contains("slot-4"));
        }
    }
}
