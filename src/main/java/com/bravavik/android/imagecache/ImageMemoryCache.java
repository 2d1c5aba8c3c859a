/*
 * Keeps decoded bitmaps in memory by string key, evicting the least recently used ones once their
 * total byte size passes a limit fixed at construction.
 */
package com.bravavik.android.imagecache;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import com.seldenix.ssp.ad.imageloader.cache.ImageCache;

/**
 *    ImageLoder 内存缓存区
 */
public class ImageMemoryCache implements ImageCache {
    private LruCache<String,Bitmap> cache;

    private final int maxSize;

    public ImageMemoryCache(){

        // The limit is the smaller of one eighth of the max heap and 10 MB: a 64 MB heap gives 8
        // MB, and a 256 MB heap gives 10 MB.
        long maxMemory = Runtime.getRuntime().maxMemory()/8;
        // 1Kb = 1024字节 1mb=1024kb
        maxSize = 10*1024*1024 > maxMemory ? (int) maxMemory : 10 * 1024 * 1024;
        initCache();
    }

    private void initCache() {
        // sizeOf returns bytes, so the limit counts bytes rather than entries.
        cache = new LruCache<String, Bitmap>(maxSize){

            //在每次存入缓存的时候调用
            @Override
            public int sizeOf(String key, Bitmap bitmap) {
                // 返回每张图片已占的字节数
                return bitmap.getRowBytes()*bitmap.getHeight();
            }

        };
    }


    @Override
    public Bitmap getBitmap(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        } else {
            return cache.get(key);
        }
    }

    @Override
    public void putBitmap(String key, Bitmap bitmap) {
        if (!TextUtils.isEmpty(key) && null != bitmap) {
            cache.put(key, bitmap);
        }
    }
}
