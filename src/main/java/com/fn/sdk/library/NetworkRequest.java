/*
 * Sends one form-encoded POST and reports the outcome to an Android Handler, an HttpCallback, or
 * both. run calls sendRequest, which builds the body and sets headers, then wraps the reply in an
 * HttpData. A 200 reply is parsed as JSON, and its code field chooses between success (1000) and a
 * business error. Handler messages use what 200 for success, 202 for a business error, 201 for an
 * HTTP error or other exception, and 203 for a timeout. Call setHeader and setRequestId before
 * run, since run reads both.
 */
package com.fn.sdk.library;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class NetworkRequest {

    private static final String TAG = "com.fn.sdk.library.ag";

    /**
     * Passed back unchanged to every listener callback so a listener can tell requests apart. It
     * stays null unless setRequestId is called.
     */
    public String requestId;

    public String url;

    public Map<String, String> params;

    /**
     * Only timeouts read this value. At 1 or above, the first timeout is reported at once. A value
     * of 0 retries once and -1 retries twice, because each retry adds one until the value reaches
     * 1.
     */
    public int retryCount = 1;

    public Handler handler;

    private Map<String, String> headers;

    public HttpClient.HttpCallback listener;

    public NetworkRequest(String url, Map<String, String> params, Handler handler) {
        this.url = url;
        this.params = params;
        this.handler = handler;

    }

    public NetworkRequest(String url, Map<String, String> params, HttpClient.HttpCallback listener) {
        this.url = url;
        this.params = params;
        this.listener = listener;
    }

    /**
     * Synchronized on the instance, so two threads running the same object send one after the
     * other. A retry re-enters on the same thread, which already holds the lock.
     */
    private synchronized void sendRequest(String url, Map<String, String> params, Handler handler, int retryCount) {
        HttpData httpData = new HttpData();
        URL postUrl;
        HttpURLConnection connection = null;
        InputStream is = null;
        BufferedReader reader;
        StringBuilder response;
        // This runs before the try block, so a null params map throws to the caller of run instead
        // of reaching the handler or listener.
        StringBuffer sb = buildParams(params);
        byte[] mPostData = sb.toString().getBytes();
        try {
            long s = System.nanoTime();
            postUrl = new URL(url);
            connection = (HttpURLConnection) postUrl.openConnection();
            connection.setRequestMethod("POST");
            connection.setUseCaches(true);
            // Connecting and reading each time out after 3 seconds. Either timeout raises
            // SocketTimeoutException, which the retry branch below handles.
            connection.setConnectTimeout(3 * 1000);
            connection.setReadTimeout(3 * 1000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // This must come before getOutputStream, because request properties can no longer be
            // set once the connection is open for writing.
            setHeaders(connection);
            OutputStream outStream = connection.getOutputStream();
            outStream.write(mPostData);
            // The measured time covers connecting and writing the body. It stops before
            // getResponseCode, so the server's processing time is not included.
            long e = System.nanoTime();
            long milliseconds = TimeUnit.NANOSECONDS.toMillis(e - s);
            HttpClient.debug(TAG, "<-- method: [post] url=[" + url + "]" + "  " + connection.getResponseCode() + " " + connection.getResponseMessage() + " (" + milliseconds + "ms）");
            if (connection.getResponseCode() == 200) {
                is = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(is));
                response = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
                String json = response.toString();
                // A body that is not JSON, or lacks code or message, throws JSONException. The
                // generic catch then reports it with code -1.
                JSONObject jsdata = new JSONObject(json);
                int code = jsdata.getInt("code");
                String msg = jsdata.getString("message");
                // 业务码 1000 表示成功
                if (1000 == code) {
                    HttpClient.error(TAG, jsdata.toString());
                    if (!TextUtils.isEmpty("sign")) {
                        try {
                            // sign is optional: if it is missing, this catch leaves it null and
                            // the request still counts as a success.
                            httpData.setSign(jsdata.getString("sign"));
                        } catch (Exception e1) {
                        }
                    }
                    httpData.setDetail(connection.getResponseMessage());
                    // On success, responseCode holds the business code, so listeners see 1000
                    // rather than HTTP 200, while detail holds the HTTP reason phrase.
                    httpData.setResponseCode(code);
                    httpData.setJsonStr(response.toString());
                    // When both are set, both are notified: the Message goes through the handler's
                    // queue, while the listener runs directly on this thread.
                    if (handler != null) {
                        Message message = new Message();
                        message.obj = httpData;
                        message.what = 200;
                        handler.sendMessage(message);
                    }
                    if (this.listener != null) {
                        this.listener.onSuccess(requestId, httpData);
                    }
                } else {
                    // For example, a reply with code 2001 and some message text gives responseCode
                    // 2001, that text as detail, and what 202.
                    httpData.setDetail(msg);
                    httpData.setResponseCode(code);
                    httpData.setJsonStr("");
                    if (handler != null) {
                        Message message = new Message();
                        message.obj = httpData;
                        message.what = 202;
                        handler.sendMessage(message);
                    }
                    if (this.listener != null) {
                        this.listener.onError(requestId, httpData.getResponseCode(), httpData.getDetail());
                    }
                }
            } else {
                // A non-200 status never reads the body; the code becomes the HTTP status, and
                // detail embeds both status and reason phrase.
                httpData.setDetail("服务开了个小差,请稍后重试![code:" + connection.getResponseCode() + ", message:" + connection.getResponseMessage() + "] ");
                httpData.setResponseCode(connection.getResponseCode());
                httpData.setJsonStr("");
                if (handler != null) {
                    Message message = new Message();
                    message.obj = httpData;
                    message.what = 201;
                    handler.sendMessage(message);
                }
                if (this.listener != null) {
                    this.listener.onError(requestId, httpData.getResponseCode(), httpData.getDetail());
                }
            }

        } catch (SocketTimeoutException e) {
            if (retryCount >= 1) {
                HttpClient.error(TAG, "请求超时[" + retryCount + "]" + e.getMessage());
                httpData.setDetail("请求超时,请检测网络后重试");
                httpData.setResponseCode(-2);
                if (handler != null) {
                    Message message = new Message();
                    message.obj = httpData;
                    message.what = 203;
                    handler.sendMessage(message);
                }
                if (this.listener != null) {
                    this.listener.onTimeOut(this.requestId, httpData.getResponseCode(), httpData.getDetail());
                }

            } else {
                // Incrementing before the recursive call is what ends the retries, since the next
                // timeout finds the count one higher.
                retryCount++;
                HttpClient.error(TAG, "超时重试[" + retryCount + "]");
                sendRequest(url, params, handler, retryCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
            HttpClient.debug(TAG, "Network exception, please try again later: " + e.getMessage());
            httpData.setDetail("网络异常,请稍后重试");
            httpData.setResponseCode(-1);
            httpData.setJsonStr("");
            if (handler != null) {
                Message message = new Message();
                message.obj = httpData;
                message.what = 201;
                handler.sendMessage(message);
            }

            if (this.listener != null) {
                // Exceptions other than timeouts also go to onTimeOut, with code -1, while the
                // handler sees what 201. A listener can tell the two cases apart by the code: -2
                // for a timeout, -1 for anything else.
                this.listener.onTimeOut(this.requestId, httpData.getResponseCode(), httpData.getDetail());
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public void run() {
        HttpClient.error(TAG, "开始请求");
        sendRequest(url, params, handler, retryCount);
    }

    public NetworkRequest setHeader(Map<String, String> headers) {
        if (headers == null) {
            // A null map becomes an empty one, so setHeaders still adds its two default headers.
            this.headers = new HashMap<>();
        } else {
            this.headers = headers;
        }

        return this;
    }

    public NetworkRequest setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    /**
     * 封装请求参数
     */
    private StringBuffer buildParams(Map<String, String> params) {
        StringBuffer builder = new StringBuffer();
        Set<Map.Entry<String, String>> entrys = params.entrySet();
        Iterator<Map.Entry<String, String>> iterator = entrys.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String key = entry.getKey();
            String value = entry.getValue();
            // Pairs are joined in the map's iteration order with '&' only between them. For
            // example, a then b gives a=1&b=2, and an empty map gives an empty body.
            builder.append(key).append('=').append(value);
            if (iterator.hasNext()) {
                builder.append('&');
            }
        }
        return builder;
    }

    /**
     * set header for the request
     */
    private void setHeaders(HttpURLConnection connection) {
        if (connection != null && this.headers != null) {
            // These entries are written into the map given to setHeader, so that caller's map
            // gains them, and they replace any values it held under the same keys.
            this.headers.put("Connection", "Keep-Alive");
            this.headers.put("Charset", "UTF-8");

            for (Map.Entry<String, String> entry : this.headers.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
    }
}
