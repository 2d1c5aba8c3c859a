// Stand-in for the Dormelor ad SDK (com.dormelor.sdk, a renamed package), which no registry here serves: reports and image loads;
// an image load answers with a plain bitmap.
package com.dormelor.sdk.library;

import android.content.Context;
import android.graphics.Bitmap;

import com.dormelor.sdk.event.http.databean.ReportData;

import java.net.URL;

public class AdHelper {

    public static void sendReport(int type, ReportData data) {
    }

    public static void trackExposure(VideoParam param) {
    }

    public static void trackClick(VideoParam param) {
    }

    public static void loadBitmap(URL url, int width, int height, BitmapCallback callback) {
        callback.onLoaded(Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888));
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
