/*
 * Gets and puts bitmaps by string key for image loading.
 */
package com.seldenix.ssp.ad.imageloader.cache;

import android.graphics.Bitmap;

public interface ImageCache {
    Bitmap getBitmap(String key);

    void putBitmap(String key, Bitmap bitmap);
}
