/*
 * Starts GET and POST requests on a cached thread pool so network work runs off the caller's
 * thread. Each request gets a new 32-character id made from a UUID with its dashes removed. The
 * worker then builds a GetRequest or NetworkRequest with device headers from ApiClient, the id and
 * the caller's callback. Results come back through HttpCallback on the worker thread, tagged with
 * that id. The class also holds a stack-walking helper that formats up to two caller frames.
 */
package com.fn.sdk.library;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpClient<T> {
    private ExecutorService executor;
    private HttpCallback callback;
    private static HttpClient instance;
    private static final String TAG = "HttpClient";

    /**
     * Creates the instance on the first call; later calls return that same object.
     */
    public static HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    /**
     * get方式请求
     */
    public void get(String url, HttpCallback callback) {
        debug("请求url[get]", url);
        debug(TAG, String.format("请求[get] url=>%s", url));
        // The field keeps only the latest callback, but the worker receives the callback passed to
        // this call, so earlier requests are unaffected.
        this.callback = callback;
        String requestId = UUID.randomUUID().toString().replace("-", "");
        executor.execute(() -> executeGet(url, callback, requestId));
    }

    public HttpClient() {
        // A cached pool creates threads as needed and reuses idle ones, so simultaneous requests
        // each get their own thread.
        executor = Executors.newCachedThreadPool();
    }

    /**
     * post
     */
    public void post(String url, Map<String, String> params, HttpCallback callback) {
        debug(TAG, String.format("请求[post] url=>%s , param=>%s", url, String.valueOf(params)));
        if (params == null) {
            params = new HashMap<>();
        }
        String requestId = UUID.randomUUID().toString().replace("-", "");
        // The id is also sent as a requestId parameter, and a non-null map from the caller is
        // modified in place.
        params.put("requestId", requestId);
        this.callback = callback;
        // The lambda needs an effectively final variable, and params may have been reassigned
        // above.
        Map finalParams = params;
        executor.execute(() -> executePost(url, finalParams, callback, requestId));
    }

    /**
     * post方式请求
     */
    private static void executePost(String url, Map param, HttpCallback callback, String requestId) {
        // Device parameters are sent as request headers, not as body fields.
        Map<String, String> deviceParam = ApiClient.getDeviceParam();
        NetworkRequest networkRequest = new NetworkRequest(url, param, callback);
        networkRequest.setHeader(deviceParam).setRequestId(requestId).run();
    }
    /**
     * @param url      请求url
     * @param callback 请求回调
     * @param requestId
     */
    private static void executeGet(String url, HttpCallback callback, String requestId) {
        Map<String, String> deviceParam = ApiClient.getDeviceParam();
        GetRequest request = new GetRequest(url, callback);
        request.setHeader(deviceParam).setRequestId(requestId).run();
    }

    public static void debug(String tag, String msg) {
    }

    /**
     * 获取调用者的方法调用链
     *
     * @return StringBuilder.toString
     */
    private static String getCallerTrace() {
        try {
            StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();
            int index = findCallerIndex(traceElements);
            // At most two frames above the caller index are printed; near the end of the array the
            // count shrinks so the index stays in range.
            int num = 2;//最多输出两层调用者
            if (index + num > traceElements.length) {
                num = traceElements.length - index - 1;
            }
            StringBuilder stringBuilder = new StringBuilder();
            String prefix = "    ";
            // Loops from the outer frame inward, indenting each line four more spaces; for
            // example, index 4 prints frame 6 and then frame 5.
            for (int i = num; i > 0; i--) {
                int step = i + index;
                if (step < traceElements.length) {
                    stringBuilder.append("\n")
                            .append(prefix)
                            .append(simpleClassName(traceElements[step].getClassName()))
                            .append(".")
                            .append(traceElements[step].getMethodName())
                            .append(" ")
                            .append("(")
                            .append(traceElements[step].getFileName())
                            .append(":")
                            .append(traceElements[step].getLineNumber())
                            .append(")");
                    prefix += "    ";
                }
            }
            return stringBuilder.toString();
        } catch (Exception e) {
            Log.w(SdkBuildConfig.LIBRARY_PACKAGE_NAME, e);
        }
        return "";

    }

    /**
     * 溯源 工具类的作用
     *
     * @param traceElements
     * @return
     */
    private static int findCallerIndex(StackTraceElement[] traceElements) {
        // Scanning from index 3, returns the index one before the first frame whose class is not
        // HttpClient, for example 5 if frame 6 is the first outside; returns -1 if no such frame
        // exists.
        for (int i = 3; i < traceElements.length; i++) {
            if (!traceElements[i].getClassName().equals(HttpClient.class.getName())) {
                return i - 1;    //[调用者]的index
            }
        }
        return -1;
    }

    private static String simpleClassName(String fullClassName) {
        // With no dot in the name, lastIndexOf gives -1 and the whole name is returned.
        int index = fullClassName.lastIndexOf(".");
        return fullClassName.substring(index + 1);
    }


    public static void error(String TAG, String msg) {
    }

    /**
     * GetRequest passes its request id as the first argument of onSuccess and onError, and it
     * reports timeouts and non-success codes through onError as well.
     */
    public interface HttpCallback {
        void onSuccess(String url, HttpData data);

        void onError(String url, int code, String msg);

        void onResponseError(String url, int code, String msg);

        void onTimeOut(String url, int code, String msg);
    }

}
