// Stand-in for the Baidu Mobads SDK (com.baidu.mobads.sdk.api), which no registry here serves: the content
// view shows the channel id in the requested font size, light or dark; requestData answers
// onContentImpression, then onAdImpression for the ad among the content, on the main thread (loadDataError for an
// empty appsid); once the ad is in, a click on the view reports onAdClick.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.Map;

public class CpuAdView extends TextView {

    private final String appsid;
    private final CpuAdViewInternalStatusListener listener;

    public CpuAdView(Context context, String appsid, int channelId, CPUWebAdRequestParam param,
                     CpuAdViewInternalStatusListener listener) {
        super(context);
        this.appsid = appsid;
        this.listener = listener;
        setText(String.valueOf(channelId));
        setTextSize(param.fontSize.sp);
        setTextColor(param.darkMode ? Color.WHITE : Color.BLACK);
        setBackgroundColor(param.darkMode ? Color.BLACK : Color.WHITE);
    }

    public void requestData() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(appsid)) listener.loadDataError("empty appsid");
            else {
                listener.onContentImpression("1");
                listener.onAdImpression("1");
                setOnClickListener(v -> listener.onAdClick());
            }
        });
    }

    public interface CpuAdViewInternalStatusListener {
        void loadDataError(String message);

        void onAdClick();

        void onAdImpression(String impressionAdNums);

        void onContentClick();

        void onContentImpression(String impressionContentNums);

        void onExitLp();

        void onLpContentStatus(Map<String, Object> data);
    }
}
