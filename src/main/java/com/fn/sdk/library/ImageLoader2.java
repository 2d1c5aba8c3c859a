/*
 * Downloads images on newly started threads and hands them to ImageCallback, optionally stretched
 * to an exact width and height. setImageURL and getImageLoad first ask getRedirectUrl for a
 * Location header and load from it when present, otherwise from the given URL. setImageURL decodes
 * straight from the stream, while getImageLoad first reads Content-Length bytes into a buffer.
 * Callbacks run on the worker thread, so callers must switch threads themselves before touching
 * views, whereas getPicture fetches and decodes on the calling thread.
 */
package com.fn.sdk.library;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoader2 {

    /**
     * onLoad can receive null when the bytes do not decode to an image; onError carries the
     * IOException message.
     */
    public interface ImageCallback {
        void onLoad(Bitmap bitmap);
        void onError(String error);
    }

    public static void setImageURL(final URL urlpath,
                                   final int imgw, final int imgh, final ImageCallback callback) {
        new Thread(new Runnable() {
            public void run() {
                String url = "";
                try {
                    // getRedirectUrl returns null when the response has no Location header. The
                    // empty check below then falls back to the original URL, as the catch does
                    // when the redirect probe fails.
                    url = getRedirectUrl(urlpath.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                    url = urlpath.toString();
                }
                ;
                if (!TextUtils.isEmpty(url)) {
                } else {
                    url = urlpath.toString();
                }
                URL imageUrl = null;
                Bitmap txtbmp = null;
                try {
                    imageUrl = new URL(url);
                    InputStream is = imageUrl.openStream();
                    txtbmp = BitmapFactory.decodeStream(is);
                    is.close();
                    // Scaling runs when a bitmap was decoded and both dimensions are positive.
                    if (txtbmp != null && imgw > 0 && imgh > 0) {
                        txtbmp = zoomImage(txtbmp, imgw, imgh);
                    }
                    if (callback != null) {
                        callback.onLoad(txtbmp);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError(e.getMessage());
                    }
                }
            }
        }).start();
    }

    public static void getImageLoad(final URL urlpath, final int imgw, final int imgh,
                                         final ImageCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = null;
                try {
                    url = getRedirectUrl(urlpath.toString());
                    Log.e("--------", "$$$"+url);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(url)) {
                    url = urlpath.toString();
                }
                URL myfileUrl = null;
                Bitmap bitmap = null;
                HttpURLConnection conn = null;
                InputStream is = null;
                try {
                    myfileUrl = new URL(url);
                    conn = (HttpURLConnection) myfileUrl
                            .openConnection();
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.setRequestMethod("GET");
                    is = conn.getInputStream();
                    // Content-Length is -1 when the server does not send it; then nothing is
                    // decoded and onLoad gets null. Otherwise the data is copied in 512-byte
                    // chunks into a buffer of exactly that length, so 2048 bytes take at least
                    // four reads.
                    int length = conn.getContentLength();
                    if (length != -1) {
                        byte[] bs = new byte[length];
                        byte[] temp = new byte[512];
                        int readLen = 0;
                        int destPos = 0;
                        while ((readLen = is.read(temp)) > 0) {
                            System.arraycopy(temp, 0, bs, destPos, readLen);
                            destPos += readLen;
                        }
                        is.close();
                        bitmap = BitmapFactory.decodeByteArray(bs, 0, bs.length);
                    }
                    if (bitmap != null && imgw > 0 && imgh > 0) {
                        bitmap = zoomImage(bitmap, imgw, imgh);
                    }
                    if (callback != null) {
                        callback.onLoad(bitmap);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError(e.getMessage());
                    }
                } finally {
                    // The finally block closes the stream and disconnects on every path, including
                    // when an exception other than IOException escapes.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Scales each axis on its own, so the aspect ratio is not kept: a 200x100 bitmap asked for
     * 100x100 gets factors 0.5 and 1.0 and comes out 100x100. createBitmap with filtering applies
     * the matrix to the whole source.
     */
    public static Bitmap zoomImage(Bitmap bgimage, double newWidth,
                                   double newHeight) {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
                (int) height, matrix, true);
        return bitmap;
    }

    /**
     * Connects with a 50-second timeout, decodes only when the response code is 200, and prints
     * any exception; the decoded bitmap stays local to the method.
     */
    public static void getPicture(final URL imgUrl) {
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            URL url = imgUrl;
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(50000);
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() == 200) {
                is = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(is);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Turning off redirect following makes getHeaderField perform the request and report the
     * Location of the 3xx response itself rather than of its target. A response without that
     * header gives null. The connect timeout is 5 seconds, and connection failures surface as
     * IOException.
     */
    public static String getRedirectUrl(String url) throws IOException {
        URL localUrl = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) localUrl.openConnection();
        conn.setInstanceFollowRedirects(false);
        conn.setConnectTimeout(5000);
        String location = conn.getHeaderField("Location");
        conn.disconnect();

        return location;
    }
}
