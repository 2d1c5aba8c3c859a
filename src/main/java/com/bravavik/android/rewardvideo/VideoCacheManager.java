/*
 * Lazily creates one process-wide ExoPlayer disk cache and chooses its folder. getInstance builds
 * the SimpleCache on its first call, in a StoryCache folder under getMediaCacheFile; later calls
 * return the same object whatever context they pass.
 */
package com.bravavik.android.rewardvideo;

import android.content.Context;
import android.os.Environment;

import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

public class VideoCacheManager {
    private static SimpleCache cache;

    public static SimpleCache getInstance(Context context) {
        if (cache == null) {
            // The least-recently-used cap is 512 × 1024 × 1024 = 536,870,912 bytes, which still
            // fits in an int.
            cache = new SimpleCache(new File(getMediaCacheFile(context), "StoryCache"), new LeastRecentlyUsedCacheEvictor(512 * 1024 * 1024));
        }
        return cache;
    }

    public static File getMediaCacheFile(Context context) {
        File file;
        String pathStr;
        // Uses the app's external files folder when storage is mounted, otherwise an exoPlayer
        // folder in internal files.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            pathStr = File.separator + context.getExternalFilesDir("exoPlayer").getAbsolutePath();
        } else {
            pathStr = File.separator + context.getFilesDir().getAbsolutePath() + File.separator + "exoPlayer";
        }
        file = new File(pathStr);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }
}
