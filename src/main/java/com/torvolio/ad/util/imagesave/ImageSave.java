/*
 * Calls onBegin on the caller's thread, then on a new thread decodes the text to a bitmap and
 * writes it as a PNG named IMG_ plus the current millisecond time. save inserts through MediaStore
 * on Android 10 and later, and before that writes a file in the public Pictures folder and
 * requests a media scan. Every listener call after onBegin runs on that background thread, so a
 * listener that touches views must post back to the UI thread.
 */
package com.torvolio.ad.util.imagesave;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Saves a base64 picture from the page to the gallery (Pictures), off the UI thread.
 */
public class ImageSave {

    public interface OnImageLoadListener {
        void onBegin();

        void onSuccess(String path);

        void onError(String msg);
    }

    public ImageSave() {
    }

    /**
     * base64 may carry a "data:image/..;base64," prefix. onSuccess gets the saved picture's
     * content uri (Android 10+) or file path.
     */
    public void imageBase64DownLoad(final Activity activity, final String base64, final OnImageLoadListener listener) {
        listener.onBegin();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (TextUtils.isEmpty(base64)) {
                        listener.onError("图片为空");
                        return;
                    }
                    // Only the text after the first comma is decoded, so data:image/png;base64,XYZ
                    // yields XYZ; text without a comma is decoded whole.
                    String data = base64.contains(",") ? base64.substring(base64.indexOf(',') + 1) : base64;
                    // Base64.decode throws IllegalArgumentException on bad input, which the catch
                    // below turns into onError.
                    byte[] bytes = Base64.decode(data, Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    // decodeByteArray returns null for bytes that are not a decodable image.
                    if (bitmap == null) {
                        listener.onError("图片解析失败");
                        return;
                    }
                    listener.onSuccess(save(activity, bitmap, "IMG_" + System.currentTimeMillis() + ".png"));
                } catch (Exception e) {
                    // String.valueOf turns a null message into the text null instead of passing
                    // null on.
                    listener.onError(String.valueOf(e.getMessage()));
                }
            }
        }).start();
    }

    private String save(Activity activity, Bitmap bitmap, String name) throws Exception {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = activity.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // insert returns null when no row is created; throwing here sends the message to
            // onError.
            if (uri == null) {
                throw new Exception("保存失败");
            }
            try (OutputStream out = resolver.openOutputStream(uri)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return uri.toString();
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The result of mkdirs is ignored; if the folder cannot be made, FileOutputStream throws
        // and onError reports it.
        dir.mkdirs();
        File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Both scan callbacks are null, so the path is returned without waiting for the scan.
        MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()}, null, null);
        return file.getAbsolutePath();
    }
}
