/*
 * Runs a zxing CaptureManager inside a plain activity and forwards each lifecycle and permission
 * callback to it. The first decode or a timeout becomes a result intent. The manager is created in
 * onCreate, and every later lifecycle method relies on it existing.
 */
package com.bravavik.android.o8;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.client.android.R;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * Camera QR scanner (zxing-android-embedded) answering in ScanHelper's result format.
 */
public class ScanActivity extends Activity {
    public static final String RESULT_TYPE = "result_type";
    public static final String RESULT_DATA = "result_data";
    public static final int TYPE_SUCCESS = 1;
    public static final int TYPE_FAILED = 2;

    private CaptureManager capture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zxing_capture);
        DecoratedBarcodeView barcodeView = findViewById(R.id.zxing_barcode_scanner);
        // returnResult and returnResultTimeout are overridden so that the answer uses the
        // RESULT_TYPE and RESULT_DATA extras declared above.
        capture = new CaptureManager(this, barcodeView) {
            @Override
            protected void returnResult(BarcodeResult rawResult) {
                String text = rawResult.getText();
                // A decode without text answers TYPE_FAILED with a null RESULT_DATA.
                answer(text == null ? TYPE_FAILED : TYPE_SUCCESS, text);
            }

            @Override
            protected void returnResultTimeout() {
                answer(TYPE_FAILED, "");
            }

            private void answer(int type, String data) {
                Intent intent = new Intent();
                intent.putExtra(RESULT_TYPE, type);
                intent.putExtra(RESULT_DATA, data);
                // RESULT_OK is set for both success and failure, so the caller tells them apart
                // only by RESULT_TYPE.
                setResult(RESULT_OK, intent);
                closeAndFinish();
            }
        };
        // initializeFromIntent reads the scan settings from the launching intent and the saved
        // state. It must run before decode starts scanning.
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the manager sees the answer to its own camera permission request.
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
