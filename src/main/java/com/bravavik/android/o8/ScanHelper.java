package com.bravavik.android.o8;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the QR scanner; its result comes back to the activity's onActivityResult with extras
 * "result_type" (1 decoded, 2 not decoded) and "result_data" (the text).
 */
public class ScanHelper {

    public static void startScan(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ScanActivity.class), requestCode);
    }
}
