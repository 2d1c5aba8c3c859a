/*
 * Downloads an image on a background thread and turns it into an array of bitmaps plus per-frame
 * delays. loadImage starts an ImageDownloader, which first asks the server, following redirects,
 * whether the address serves image/gif. If it does, the bytes are checked for a GIF signature and
 * decoded frame by frame through a BitmapPool-backed decoder; otherwise a single bitmap is
 * decoded. Results land in the inherited mStandardBitmap array and in GifInfo.gifDelay, and the
 * run ends with the callback's onImageDownloadEnd, so the size getters are meaningful only after
 * that callback.
 */
package gif.loader;

import static com.kuaiyou.utils.CommonUtils.logInfo;
import static com.kuaiyou.utils.gif.StreamUtils.isToBytes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import lombok.SneakyThrows;

import sdk.ad.core.media.fill.gif.base.callback.DownloadCallback;

import com.kuaiyou.utils.gif.GifDecoder;
import com.kuaiyou.utils.gif.GifHeader;
import com.kuaiyou.utils.gif.GifHeaderParser;
import com.kuaiyou.utils.gif.StandardGifDecoder;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

public class GifImageLoader extends ImageBase {

    /**
     * Holds the frame delays; run writes into whichever instance getGifInfo returns at that
     * moment, so a setGifInfo call during a run can split the result across objects.
     */
    private GifInfo mGifInfo = new GifInfo();

    /**
     * Invoked by run without a null check, so it must be set before loadImage.
     */
    private DownloadCallback mCallBack;


    public GifInfo getGifInfo() {
        return mGifInfo;
    }


    @Override
    public float getImageDensity() {
        // Returns 0 while no frames are loaded; otherwise reports the density of the first frame
        // only.
        if (mStandardBitmap == null) {
            logInfo("getImageDensity mStandardBitmap is null");
            return 0;
        }
        return mStandardBitmap[0].getDensity();
    }

    @SneakyThrows
    @Override
    public int getImageHeight() {
        if (mStandardBitmap == null || mStandardBitmap.length <= 0) {
            throw new Exception("mStandardBitmap is fail");
        }
        // The first frame's height is divided by ten to the power mScaleExponent and truncated,
        // e.g. height 305 with exponent 1 gives 305 / 10 = 30, while exponent 0 leaves 305
        // unchanged.
        return (int) (mStandardBitmap[0].getHeight() / Math.pow(10, mScaleExponent));
    }

    @Override
    public float getImageScale() {
        if (mStandardBitmap == null) {
            logInfo("getImageScale mStandardBitmap is null");
            return 0;
        }
        // The cast happens before the division so the ratio is not integer-truncated, e.g. height
        // 200 and width 400 give 0.5 rather than 0.
        return (float) mStandardBitmap[0].getHeight() / mStandardBitmap[0].getWidth();
    }


    @SneakyThrows
    @Override
    public int getImageWidth() {
        if (mStandardBitmap == null || mStandardBitmap.length <= 0) {
            throw new Exception("mStandardBitmap is fail");
        }
        return (int)(mStandardBitmap[0].getWidth() / Math.pow(10, mScaleExponent));
    }


    @Override
    public void loadImage() {
        // Each call starts its own thread, and the result arrives only through mCallBack.
        new Thread(new ImageDownloader(mImageUrl)).start();
    }

    /**
     * Allocates a fresh object for every request, and its release methods do nothing, so buffers
     * are simply left to the garbage collector.
     */
    public static class  BitmapPool implements GifDecoder.BitmapProvider {
        private BitmapPool() {}

        @Override
        @NonNull
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(@NonNull Bitmap bitmap) {}

        @Override
        @NonNull
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(@NonNull byte[] bytes) {}

        @Override
        @NonNull
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(@NonNull int[] array) {}
    }

    public class ImageDownloader implements Runnable {

        private String mImagePath;
        /**
         * 0 means decode as one still bitmap, 1 means decode as an animated GIF; it becomes 1 only
         * when isGifUrl returns true.
         */
        private int mImageType = 0;

        public ImageDownloader(String path) {
            mImagePath = path;
        }


        // Follows redirects and checks whether the server reports an image/gif content type
        private Boolean isGifUrl(String path) {

            // A null or blank path yields null rather than false; run treats both the same through
            // Boolean.TRUE.equals.
            if (path == null) {
                return null;
            }

            if (path.trim().equals("")) {
                return null;
            }

            HttpURLConnection httpConn = null;

            try {
                URL url = new URL(path);
                int responseCode = -1;
                boolean redirect = true;
                Set<String> visited = new HashSet<String>();
                // The redirect flag forces the first request; later passes happen only while the
                // last response was 301 or 302.
                while (redirect || 302 == responseCode || 301 == responseCode) {
                    redirect = false;
                    // stop when a redirect leads back to an address already requested
                    if (!visited.add(url.toString()))
                        break;
                    if (httpConn != null) {
                        httpConn.disconnect();
                    }
                    if ("https".equalsIgnoreCase(url.getProtocol())) {
                        httpConn = (HttpsURLConnection) url.openConnection();
                    } else {
                        httpConn = (HttpURLConnection) url.openConnection();
                    }
                    // Both timeouts are 15000 ms, i.e. 15 seconds.
                    httpConn.setConnectTimeout(1000 * 15);
                    httpConn.setReadTimeout(1000 * 15);
                    responseCode = httpConn.getResponseCode();
                    // The Location header replaces url whenever present, but the loop only
                    // requests it again after a 301 or 302.
                    final String location = httpConn.getHeaderField("Location");
                    if (!TextUtils.isEmpty(location)) {
                        url = new URL(location);
                    }
                }
                // Headers come from the last connection opened, which is still live here because
                // disconnect runs only in finally.
                Map<String, List<String>> headers = httpConn.getHeaderFields();
                Set<Map.Entry<String, List<String>>> entries = headers.entrySet();
                for (Map.Entry<String, List<String>> entry : entries) {
                    if (entry == null || entry.getKey() == null) {
                        continue;
                    }
                    // The header name must contain the exact text Content-Type, and a value such
                    // as "image/gif; charset=x" still matches because values are tested by
                    // substring.
                    if (entry.getKey().contains("Content-Type")) {
                        List<String> contentTypes = entry.getValue();
                        for (String type : contentTypes) {
                            if (type.contains("image/gif")) {
                                return true;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any network or URL error falls through to false.
                e.printStackTrace();
            } finally {
                if (httpConn != null) {
                    httpConn.disconnect();
                }
            }
            return false;
        }

        @Override
        public void run() {

            logInfo("path" + mImagePath);
            // Each isGifUrl call makes its own requests, so one run contacts the server up to
            // three times.
            logInfo("validUrl" + isGifUrl(mImagePath));
            if (Boolean.TRUE.equals(isGifUrl(mImagePath))) {
                mImageType = 1;
            }

            InputStream input = null;
            try {
                logInfo("mImagePath: " + mImagePath);
                input = (InputStream) com.kuaiyou.utils.CommonUtils.getInputStreamOrPath(
                        GifImageLoader.this.mLoadType, mImagePath, 0);

                logInfo("ImageReaderNet" + isGifUrl(mImagePath));

                if (mImageType == 0) {
                    mStandardBitmap = new Bitmap[1];
                    // BitmapFactory returns null for data it cannot decode, in which case the
                    // single slot holds null.
                    mStandardBitmap[0] = BitmapFactory.decodeStream(input);

                    // A still image gets a single zero delay, so gifDelay always has one entry per
                    // bitmap.
                    getGifInfo().gifDelay = new int[1];
                    getGifInfo().gifDelay[0] = 0;

                } else if (mImageType == 1) {
                        BitmapPool bitmapPool = new BitmapPool();
                        // The whole stream is read into memory because the header parser and
                        // decoder both work on a byte array.
                        byte[] data = isToBytes(input);

                        // Data shorter than 10 bytes, or data not starting with the GIF signature,
                        // ends the run after calling mCallBack, without decoding frames.
                        if (data.length < 10) {
                            mCallBack.onImageDownloadEnd();
                            return;
                        }

                        // make sure it's a gif
                        if (data[0] == 'G' && data[1] == 'I' && data[2] == 'F') {

                        } else {
                            logInfo("gif 不是标准格式请联系运营");
                            mCallBack.onImageDownloadEnd();
                            return;
                        }
                        GifHeaderParser reader = new GifHeaderParser();
                        reader.setData(data);
                        GifHeader header = reader.parseHeader();
                        GifDecoder decoder = new StandardGifDecoder(bitmapPool);
                        decoder.setData(header, data);

                        // One delay per frame, in the same order as the bitmaps stored below.
                        getGifInfo().gifDelay = new int[decoder.getFrameCount()];

                        for (int i = 0; i < getGifInfo().gifDelay.length ; i++) {
                            getGifInfo().gifDelay[i] = decoder.getDelay(i);
                        }

                        logInfo("gif to bitmap, frame count: " + decoder.getFrameCount());


                        int n = decoder.getFrameCount();
                        Bitmap[] viewBmps = new Bitmap[n];
                        // Each pass advances the decoder and then reads the frame it now points
                        // at, so n passes fill the n slots in frame order.
                        for (int i=0; i < n; i++) {
                            decoder.advance();
                            viewBmps[i] = decoder.getNextFrame();
                        }

                        mStandardBitmap = viewBmps;

                        logInfo("gif to bitmap, frame count: length: " + mStandardBitmap.length);
                        if (mStandardBitmap != null && mStandardBitmap.length > 0) {
                            setImageSize(mStandardBitmap[0].getWidth());
                            setImageSize((int)(mStandardBitmap[0].getHeight() / Math.pow(10, mScaleExponent)));
                        }

                } else {
                    logInfo("雨点填充图不支持 该格式");
                }
                // Reached after either decoding branch, so a finished download and a decoded still
                // image signal completion the same way.
                mCallBack.onImageDownloadEnd();
            } catch (Exception e) {
                e.printStackTrace();
                // Failures signal completion too, so the callback alone cannot tell success from
                // failure; the getters must be checked afterwards.
                mCallBack.onImageDownloadEnd();
            } finally {
                // Runs also after the early returns for short or non-GIF data, so the stream is
                // closed on every path.
                if (input != null) {
                    try {
                        input.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    public void setCallBack(DownloadCallback callBack) {
        mCallBack = callBack;
    }

    public void setGifInfo(GifInfo info) {
        mGifInfo = info;
    }

    /**
     * Inner, non-static class, so each instance is tied to a GifImageLoader.
     */
    public class GifInfo {

        public int[] gifDelay;

    }

    /**
     * Stores the context and path through the superclass; nothing loads until loadImage is called.
     */
    public GifImageLoader(Context context, String imagePath) {

        super(context, imagePath);

    }
}
