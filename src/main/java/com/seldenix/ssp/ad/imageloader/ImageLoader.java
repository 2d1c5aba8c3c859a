/*
 * Loads images by URL, checking a bitmap cache first and otherwise downloading on a fixed thread
 * pool. It also downloads a resource to local storage under a countdown timer. displayImage looks
 * up the cache on the calling thread and, on a miss, hands a BitmapLoadTask to the executor. That
 * task downloads, posts the result to the HandlerUtil handler for the listener, then stores the
 * bitmap. downloadLocal creates a new shared timer, queues a LocalDownloadTask that captures it,
 * and starts it; results return through nested callbacks that post to the same handler. One
 * instance is shared through getInstance, so the cache, pool and timer are process-wide.
 */
package com.seldenix.ssp.ad.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.seldenix.ssp.ad.imageloader.cache.ImageCache;
import com.seldenix.ssp.ad.utils.HandlerUtil;
import com.seldenix.ssp.ad.utils.LogX;
import com.bravavik.android.imagecache.DefaultImageCache;
import com.bravavik.android.tracking.AdCountDownTimer;
import com.bravavik.android.tracking.SdkInitializer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

    /** image cache ***********************/
    private ImageCache cache ;

    /** download timer ***********************/
    private static final int TIMEOUT_MILLIS = 3000;
    private static final int INTERVAL_MILLIS = 1000;

    /**
     * Holds only the timer made by the most recent downloadLocal call; volatile so a read through
     * getTimer on another thread sees the latest assignment.
     */
    private volatile AdCountDownTimer timer = null;


    /**
     * The pool size equals the processor count at creation, e.g. 8 cores gives 8 threads; further
     * tasks wait in the executor's queue.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());

    private static volatile ImageLoader instance;

    /**
     * Double-checked locking: the unlocked first check skips the lock once the instance exists,
     * and the second check inside the lock stops two threads that both saw null from each building
     * one; volatile makes the fully built object visible.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }

        return instance;
    }

    private ImageLoader() {
        // The cache depends on the SDK context being available when the singleton is first built;
        // if getInstance runs earlier, this instance keeps a null cache for its lifetime.
        Context ctx = SdkInitializer.getInstance().getContext();
        if (ctx != null) {
            cache = new DefaultImageCache(ctx);
        }
    }

    /**
     * With a null listener the cache-hit branch below is not taken, so a non-empty URL is
     * downloaded every time and the cache entry rewritten.
     */
    public void displayImage(String url) {
        displayImage(url, null);
    }

    public void displayImage(String url, ImageLoadListener listener) {
        try {
            // A null or empty URL fails at once on the calling thread, without touching the cache
            // or the pool.
            if (TextUtils.isEmpty(url)) {
                if (listener != null) {
                    listener.onFailed(url, new Exception("image url is empty"));
                }
                return;
            }

            Bitmap bitmap = cache == null ? null : cache.getBitmap(url);
            // A hit calls onSuccess synchronously on the caller's thread, while a miss reports
            // later through the handler.
            if (bitmap != null && listener != null) {
                //在缓存中直接回调
                listener.onSuccess(url, bitmap);
            } else {
                //不在缓存中，发起下载
                loadAsync(url, listener);
            }
        } catch (Exception e) {
            // Catches exceptions from the cache lookup or from submitting the task and reports
            // them on the calling thread; errors during the download itself are handled in
            // BitmapLoadTask.
            if (listener != null) {
                listener.onFailed(url, e);
            }
        }
    }

    public void displayImage(String url, ImageLoadListener listener,boolean isCacheEnable) {
        try {
            if (TextUtils.isEmpty(url)) {
                if (listener != null) {
                    listener.onFailed(url, new Exception("image url is empty"));
                }
                return;
            }

            // With caching off only the lookup is skipped; BitmapLoadTask still writes the
            // downloaded bitmap into the cache.
            if(isCacheEnable){
                Bitmap bitmap = cache == null ? null : cache.getBitmap(url);
                if (bitmap != null && listener != null) {
                    //在缓存中直接回调
                    listener.onSuccess(url, bitmap);
                } else {
                    //不在缓存中，发起下载
                    loadAsync(url, listener);
                }
            }else{
                //不使用缓存，直接下载
                loadAsync(url, listener);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailed(url, e);
            }
        }
    }

    private void loadAsync(String url, ImageLoadListener listener) {
        executor.submit(new BitmapLoadTask(this,url, listener));
    }
    /**
     * Each call replaces the shared timer, which runs for 3000 ms with a 1000 ms tick. The task
     * takes the timer when it is created, so it keeps the timer assigned by its own call.
     */
    public synchronized void downloadLocal(String url,String format,DownloadLocalListener listener) {
        timer = new AdCountDownTimer(TIMEOUT_MILLIS, INTERVAL_MILLIS);
        // Because the method is synchronized, no other call can replace timer between the
        // assignment above and the task constructor reading it here.
        executor.submit(new LocalDownloadTask(this,url,format,listener));
        timer.start();
    }


    /**
     * Runs on an executor thread: it downloads, hands the outcome to the handler, then caches a
     * successful bitmap.
     */
    private static class BitmapLoadTask implements Runnable {
        public final String url;
        private final ImageLoadListener listener;
        private final ImageLoader loader;


        public BitmapLoadTask(ImageLoader loader,String url, ImageLoadListener listener) {
            this.url = url;
            this.listener = listener;
            this.loader = loader;
        }

        @Override
        public void run() {
            Bitmap bitmap = null;
            Exception exception = null;
            try {
                // A thrown exception leaves bitmap null and is kept so the notifier can pass it to
                // onFailed.
                bitmap = DownLoadTask.download(url);
            } catch (Exception e) {
                e.printStackTrace();
                exception = e;
            }
            // The result is posted before the cache write below, so the listener can run before
            // the bitmap is cached, and a repeat request in that gap downloads again.
            HandlerUtil.getHandler().post(new BitmapResultNotifier(this, bitmap, exception));
            if (bitmap != null &&null != getCache(loader)) {
                getCache(loader).putBitmap(url, bitmap);
            }
        }

        private static class BitmapResultNotifier implements Runnable {
            private final BitmapLoadTask task;
            private final Bitmap bitmap;
            private final Exception exception;

            public BitmapResultNotifier(BitmapLoadTask task, Bitmap bitmap, Exception exception) {
                this.task = task;
                this.bitmap = bitmap;
                this.exception = exception;
            }

            @Override
            public void run() {
                if (bitmap != null) {
                    if (task.listener != null) {
                        task.listener.onSuccess(task.url, bitmap);
                    }
                } else {
                    if (task.listener != null) {
                        // A null result without an exception is reported with a generic exception,
                        // so onFailed is not handed a null.
                        if (exception != null){
                            task.listener.onFailed(task.url, exception);
                        }else {
                            task.listener.onFailed(task.url, new Exception("download image exception"));
                        }
                    }
                }
            }
        }
    }


    /**
     * Carries one downloadLocal request to the executor; the format argument of downloadLocal is
     * stored as localPath and passed to downloadLocalWithTimeOut as its second argument.
     */
    private static class LocalDownloadTask implements Runnable {
        private final String url;
        private final String localPath;
        private final DownloadLocalListener listener;
        private final ImageLoader loader;
        private final AdCountDownTimer timer;


        public LocalDownloadTask(ImageLoader loader,String url,String localPath,DownloadLocalListener listener){
            this.url = url;
            this.loader = loader;
            this.timer = getTimer(loader);
            this.localPath = localPath;
            this.listener = listener;
        }

        @Override
        public void run() {
            DownLoadTask.downloadLocalWithTimeOut(url,localPath,timer,new LocalDownloadCallback(this));
        }

        /**
         * Receives DownLoadTask results and re-posts each one to the HandlerUtil handler, which
         * then calls the listener.
         */
        private static class LocalDownloadCallback implements DownLoadTask.DownLoadTaskListener {

            private final LocalDownloadTask task;

            public LocalDownloadCallback(LocalDownloadTask task) {
                this.task = task;
            }

            @Override
            public void onFailed(Exception e) {
                LogX.d("DownLoadTask","callback onFailed e: "+e.getMessage());
                HandlerUtil.getHandler().post(new FailureNotifier(this,e));
            }

            @Override
            public void onSuccess(String content) {
                LogX.d("DownLoadTask","callback onSuccess content: "+content);
                HandlerUtil.getHandler().post(new SuccessNotifier(this,content));
            }

            private static class FailureNotifier implements Runnable {


                private final LocalDownloadCallback callback;

                private final Exception exception;

                public FailureNotifier(LocalDownloadCallback callback, Exception exception) {
                    this.callback = callback;
                    this.exception = exception;
                }

                @Override
                public void run() {
                    // The listener receives the task's own URL, not anything produced by
                    // DownLoadTask.
                    if (callback.task.listener != null) {
                        callback.task.listener.onFailed(callback.task.url, exception);
                    }
                }
            }

            private static class SuccessNotifier implements Runnable {

                private final LocalDownloadCallback callback;
                private final String content;

                public SuccessNotifier(LocalDownloadCallback callback, String content) {
                    this.callback = callback;
                    this.content = content;
                }

                @Override
                public void run() {
                    if (callback.task.listener != null) {
                        // The string DownLoadTask passed to onSuccess is forwarded unchanged as
                        // the listener's second argument.
                        callback.task.listener.onSuccess(callback.task.url, content);
                    }
                }
            }
        }
    }


    public interface ImageLoadListener {
        void onFailed(String url, Exception e);

        void onSuccess(String url, Bitmap bitmap);
    }

    public interface DownloadLocalListener {
        void onFailed(String url, Exception e);

        void onSuccess(String url, String path);
    }

    /**
     * Used by the static nested tasks to read the loader's timer and cache; getTimer returns
     * whatever timer the latest downloadLocal call set.
     */
    public static AdCountDownTimer getTimer(ImageLoader loader) {
        return loader.timer;
    }

    public static ImageCache getCache(ImageLoader loader) {
        return loader.cache;
    }

}
