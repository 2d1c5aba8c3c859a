/*
 * Checks a media URL over HTTP or HTTPS, following 302 redirects, then runs the download as tasks
 * on a shared thread pool and reports every outcome through the callback object held in
 * DownloadInfo. start() validates the input and calls probeDownload(). That method finds the final
 * address, the length, whether ranges are supported and a hashed file name, creates the target
 * file at full size, and asks the callback whether the file already exists or fits the cache. Only
 * a true result leads on to startDownload(), which queues the tasks and records progress in shared
 * preferences.
 */
package app.ad.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.kuaiyou.utils.Constants;
import com.kuaiyou.utils.SharedPreferencesHelper;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

public class DownloadManager {
    /**
     * Holds the context of the first caller only, because later calls to getInstance never replace
     * it.
     */
    private static DownloadManager instance = null;
    private Context context;
    private static String TAG = "CustomDownloadManager";
    /**
     * Error codes passed as the last argument to onDownloadFailed.
     */
    public final static int ERROR_URLEXCEPTION = 1;
    public final static int ERROR_NETWORKEXCEPTION = 2;
    public final static int ERROR_STROGEEXCEPTION = 3;
    public final static int ERROR_WORKINPROGRESSEXCEPTION = 4;
    public final static int ERROR_LENGHT = 5;

    /**
     * Status values returned by getDownloadStatus; any value not listed here takes the READY
     * branch through the default label.
     */
    public final static int DOWNLOAD_STATUS_ERROR = -1;
    public final static int DOWNLOAD_STATUS_READY = 0;
    public final static int DOWNLOAD_STATUS_EXIST = 1;
    public final static int DOWNLOAD_STATUS_PROGRESS = 2;
    public final static int DOWNLOAD_STATUS_DONE = 3;

    /**
     * Created by the first startDownload call and sized to that job's task count; every later job
     * reuses it.
     */
    private ExecutorService executor;

    private DownloadManager(Context context) {
        this.context = context;
    }

    /**
     * The whole check runs under the class lock, so two threads calling at the same time still get
     * a single instance; the inner block re-enters the same lock.
     */
    public static DownloadManager getInstance(Context context) {
        synchronized (DownloadManager.class) {
            if (instance == null) {
                synchronized (DownloadManager.class) {
                    if (instance == null) {
                        instance = new DownloadManager(context);
                    }
                }
            }
        }
        return instance;
    }

    /**
     * The executor is not set to null here, so after this call startDownload skips execute for
     * every task.
     */
    public void destroy() {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
    }

    /**
     * An empty URL only logs and returns without any callback, while a missing callback throws
     * before any network work starts.
     */
    public void start(DownloadInfo downloadInfo) {
        if (TextUtils.isEmpty(downloadInfo.url)) {
            Log.i(TAG, "startDownload: url is null");
            return;
        }
        if (downloadInfo.downloadStatusInterface == null) {
            throw new IllegalStateException("download status interface is null");
        }
        if (probeDownload(downloadInfo)) {
            startDownload(downloadInfo);
        }
    }

    /**
     * Returns true only when the download should go ahead; failure paths report through the
     * callback and then return false, including the in-progress and error statuses that break out
     * of the switch.
     */
    private Boolean probeDownload(DownloadInfo downloadInfo) {
        Log.i(TAG, "checkUrl" + downloadInfo.url);
        // The caller's filePath is always replaced with the fixed video directory.
        downloadInfo.filePath = Constants.DOWNLOAD_VIDEO_PATH;
        HttpURLConnection connect = null;
        RandomAccessFile raf = null;
        try {
            int redirectCode = 0;
            // the first request always runs; later ones only follow 302 redirects
            boolean redirect = true;

            // HTML creatives are reported as finished at once, and no request is made for them.
            if (downloadInfo.isHtml) {
                if (null != downloadInfo.downloadStatusInterface)
                    downloadInfo.downloadStatusInterface.onDownloadFinished(downloadInfo.pos, downloadInfo.creativePos, downloadInfo.url);
                return false;
            } else {
                Log.i(TAG, "checkUrl 1" + downloadInfo.url);
            }

            URL url;
            url = new URL(downloadInfo.url);
            Set<String> visited = new HashSet<String>();
            // The first pass always runs; later passes run only while the last response was 302.
            while (redirect || 302 == redirectCode) {
                // stop when a 302 leads back to an address already requested
                if (!visited.add(url.toString()))
                    break;
                if (null != connect)
                    connect.disconnect();
                if (url.getProtocol().startsWith("https"))
                    connect = (HttpsURLConnection) url.openConnection();
                else
                    connect = (HttpURLConnection) url.openConnection();
                connect.setConnectTimeout(10000);
                connect.setReadTimeout(10000);
                redirectCode = connect.getResponseCode();
                // Location is read from every response, but the new address is requested only when
                // the code was 302.
                String location = connect.getHeaderField("Location");
                if (!TextUtils.isEmpty(location))
                    url = new URL(location);
                redirect = false;
            }
            // A loop that stops on a revisited address still ends with 302, so it is reported as a
            // URL failure just like any status of 400 or above.
            if (redirectCode >= 400 || 302 == redirectCode) {
                if (null != downloadInfo.downloadStatusInterface)
                    downloadInfo.downloadStatusInterface.onDownloadFailed(downloadInfo.pos, downloadInfo.creativePos, ERROR_URLEXCEPTION);
                return false;
            }
            // getContentLength gives -1 when the server sends no length.
            downloadInfo.lenght = connect.getContentLength();
            // The path of the final URL is used, so after redirects the name comes from the last
            // address; for "/v/clip.mp4" the segment "clip.mp4" becomes its String.hashCode
            // written as decimal text, which may be negative.
            String fileName = connect.getURL().getPath();
            if (fileName.contains("/")) {
                fileName = fileName.substring(fileName.lastIndexOf("/") + 1, fileName.length());
            }
            fileName = fileName + "";
            fileName = ((fileName).hashCode()) + "";
            // Range support is judged only by whether an Accept-Ranges header is present, whatever
            // its value.
            downloadInfo.isSupportMultiThread = connect.getHeaderFields().keySet().contains("Accept-Ranges");
            if (null != downloadInfo.downloadStatusInterface) {
                // The callback decides whether a storage path is available; a false answer is
                // reported as ERROR_LENGHT.
                if (downloadInfo.downloadStatusInterface.getDownloadPath(downloadInfo.url, fileName)) {
                    downloadInfo.fileName = fileName;
                } else {
                    downloadInfo.downloadStatusInterface.onDownloadFailed(downloadInfo.pos, downloadInfo.creativePos, ERROR_LENGHT);
                    return false;
                }
            } else {
                return false;
            }
            // Only a 200 reply creates the file; other statuses below 400, such as 206, skip this
            // step and go straight to the status check.
            if (redirectCode == 200) {
                if (downloadInfo.lenght <= 0) {
                    downloadInfo.downloadStatusInterface.onDownloadFailed(downloadInfo.pos, downloadInfo.creativePos, ERROR_URLEXCEPTION);
                    return false;
                }
                // The file is created at its full length before any task is queued, and it is
                // closed again in the finally block.
                raf = new RandomAccessFile(new File(downloadInfo.filePath, downloadInfo.fileName), "rwd");
                raf.setLength(downloadInfo.lenght);
            }
            int status = downloadInfo.downloadStatusInterface.getDownloadStatus(downloadInfo.url, fileName, downloadInfo.lenght);
            switch (status) {
                case DOWNLOAD_STATUS_EXIST:
                    com.kuaiyou.utils.LogUtils.logInfo("status=DOWNLOAD_STATUS_EXIST");
                    // The path is built by plain string joining, so the directory constant must
                    // end with a separator to match the File built from it above.
                    downloadInfo.downloadStatusInterface.onDownloadExist(downloadInfo.pos, downloadInfo.creativePos, downloadInfo.filePath + fileName);
                    return false;
                case DOWNLOAD_STATUS_READY:
                default:
                    // A READY status becomes a start only if the cache can hold the length;
                    // otherwise it is reported as a storage error.
                    if (downloadInfo.downloadStatusInterface.checkCacheSize(downloadInfo.lenght)) {
                        downloadInfo.downloadStatusInterface.onDownloadStart(downloadInfo.pos, downloadInfo.creativePos);
                        return true;
                    } else {
                        com.kuaiyou.utils.LogUtils.logInfo("status=retry too times or del failed");
                        downloadInfo.downloadStatusInterface.onDownloadFailed(downloadInfo.pos, downloadInfo.creativePos, ERROR_STROGEEXCEPTION);
                        return false;
                    }
                // Unlike the cases above, these two cases break instead of returning, then reach
                // the final return false.
                case DOWNLOAD_STATUS_PROGRESS:
                    com.kuaiyou.utils.LogUtils.logInfo("status=DOWNLOAD_STATUS_PROGRESS");
                    downloadInfo.downloadStatusInterface.onDownloadFailed(downloadInfo.pos, downloadInfo.creativePos, ERROR_WORKINPROGRESSEXCEPTION);
                    break;
                case DOWNLOAD_STATUS_ERROR:
                    com.kuaiyou.utils.LogUtils.logInfo("status=DOWNLOAD_STATUS_ERROR");
                    downloadInfo.downloadStatusInterface.onDownloadFailed(downloadInfo.pos, downloadInfo.creativePos, ERROR_STROGEEXCEPTION);
                    break;
            }
        } catch (Throwable e) {
            // Any throwable, including a malformed URL or a file error, is reported as a network
            // error.
            e.printStackTrace();
            if (null != downloadInfo.downloadStatusInterface)
                downloadInfo.downloadStatusInterface.onDownloadFailed(downloadInfo.pos, downloadInfo.creativePos, ERROR_NETWORKEXCEPTION);
        } finally {
            // Runs on every path, including the true return, so the file and connection are both
            // released before startDownload begins.
            try {
                if (null != raf) {
                    raf.close();
                }
                if (null != connect)
                    connect.disconnect();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return false;
    }

    private void startDownload(DownloadInfo info) {
        boolean error = false;
        Log.i(TAG, "startDownload");
        try {
            List<DownloadTask> tasks = new DownloadTaskBuilder().setmDownloadInfo(info).build();
            if (executor == null)
                executor = Executors.newFixedThreadPool(tasks.size());
            // The record takes the form "<time>_<length>_2" and is then overwritten with a "_3"
            // suffix; execute returns without waiting, so "_3" means the tasks were queued, not
            // that they finished.
            SharedPreferencesHelper.commitSharedPreferencesValue(context, "local_dw_video", info.fileName, System.currentTimeMillis() + "_" + info.lenght + "_2");
            for (DownloadTask downloadTask : tasks) {
                if (!executor.isShutdown())
                    executor.execute(downloadTask);
            }
            SharedPreferencesHelper.commitSharedPreferencesValue(context, "local_dw_video", info.fileName, System.currentTimeMillis() + "_" + info.lenght + "_3");
            // The total grows by this file's length and is reduced by the same amount if the file
            // is later removed below.
            SharedPreferencesHelper.addSharedPreferencesValue(context, "local_dw_video", "total_size", info.lenght);
        } catch (Throwable error0) {
                error0.printStackTrace();
                error = true;
                if (null != info.downloadStatusInterface)
                    info.downloadStatusInterface.onDownloadFailed(info.pos, info.creativePos, ERROR_NETWORKEXCEPTION);
        } finally {
            // remove the partly written file and its bookkeeping after a failure
            if (error) {
                try {
                    if (!TextUtils.isEmpty(info.fileName)) {
                        File f = new File(info.filePath+info.fileName);
                        // The preference entries are removed only when the file existed and was
                        // actually deleted.
                        if (f.exists() && f.delete()) {
                            SharedPreferencesHelper.deleteSharedPreferencesValue(context, "local_dw_video", info.fileName);
                            SharedPreferencesHelper.minusSharedPreferencesValue(context, "local_dw_video", "total_size", info.lenght);
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
