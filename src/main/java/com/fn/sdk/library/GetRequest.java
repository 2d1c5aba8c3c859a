/*
 * Performs one HTTP GET on the calling thread and reports the outcome through an Android Handler
 * message, an HttpCallback, or both. The caller builds it with a URL and one sink, may chain
 * setHeader and setRequestId, and then calls run. performGet checks the HTTP status, parses the
 * body as JSON and compares its code field with NetworkConstants.codeResponseSuccess, packing each
 * result into an HttpData. Every outcome sends a ResultCode value as the message what, and the
 * callback receives onSuccess or onError.
 */
package com.fn.sdk.library;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class GetRequest {
    private static final String TAG = "com.fn.sdk.library.af";
    public String url;//http get方式请求地址
    public HttpClient.HttpCallback callback;
    public Handler handler;
    private Map<String, String> headers;
    public String requestId;
    /**
     * run passes this to performGet; at 1 or more, a socket timeout is reported at once instead of
     * being retried.
     */
    public int retryCount=1;//当前重试计数

    public void run() {
        HttpClient.error(TAG,"开始请求");
        performGet(url, this.handler, retryCount);
    }
    /**
     * A null map is replaced by an empty one, so applyHeaders still adds its two fixed headers. A
     * non-null map is stored as is, not copied, and the method returns this for chaining.
     */
    public GetRequest setHeader(Map<String, String> params){
        if (params == null){
            headers =new HashMap<>();
        } else {
            headers = params;
        }
        return this;
    }

    public GetRequest setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public GetRequest(String url,Handler handler){
        this.url = url;
        this.handler = handler;
    }
    public GetRequest(String url,HttpClient.HttpCallback callback){
        this.url = url;
        this.callback = callback;

    }

    /**
     * Writes Connection and Charset into the stored map itself, so the map given to setHeader
     * gains those entries, then copies every entry onto the connection. If setHeader was never
     * called the map is null and no headers are set.
     */
    private  void applyHeaders(HttpURLConnection httpURLConnection) {
        if (null!=httpURLConnection&&headers!=null){
            headers.put("Connection","Keep-Alive");
            headers.put("Charset", "UTF-8");
            for(Map.Entry<String, String> entry : headers.entrySet()) {
                httpURLConnection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
    }
    /**
     * get方式请求
     * @param url
     * @param handler
     * @param retry
     */
    private synchronized  void performGet(String url, Handler handler, int retry){
        // Holds this instance's lock for the whole call, including any recursive retry, so
        // concurrent calls on one GetRequest run one after another. conn and is are declared here
        // so the finally block can release them.
        HttpURLConnection conn = null;
        InputStream is = null;
        HttpData httpData = new HttpData();
        try {
            long start = System.nanoTime();
            String method = "GET";
            URL url1 = new URL(url);
            // 初始化 HttpURLConnection
            conn = (HttpURLConnection) url1.openConnection();
            conn.setRequestMethod(method);
            conn.setUseCaches(false);
            conn.setConnectTimeout(NetworkConstants.connectionTime);
            conn.setReadTimeout(NetworkConstants.readTimeout);
            conn.setDoInput(true);
            applyHeaders(conn);
            long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);

            // getResponseCode sends the request and waits for the status, bounded by the connect
            // and read timeouts set above.
            HttpClient.debug(TAG, "<-- method: [get] url=[" + url + "]  " + conn.getResponseCode() + " "
                    + conn.getResponseMessage() + " (" + tookMs + "ms）");
            HttpClient.debug(TAG,"xxxxxxxxxx=>"+conn.getResponseCode());
            // Any status other than 200, such as 404, is reported as CODE_ERROR with the HTTP
            // status and reason phrase, and no body is read.
            if (conn.getResponseCode() != 200){
                httpData.setDetail(conn.getResponseMessage());
                httpData.setResponseCode(conn.getResponseCode());
                httpData.setJsonStr("");
                if (handler != null){
                    Message message = new Message();
                    message.obj = httpData;
                    message.what = ResultCode.CODE_ERROR;
                    handler.sendMessage(message);
                }
                if (this.callback != null){
                    this.callback.onError(requestId, httpData.getResponseCode(), httpData.getDetail());
                }
                return;
            }
            is = conn.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String readLine;
            // readLine strips line breaks, so a body spread over several lines is joined into one
            // string before parsing.
            while ((readLine=bufferedReader.readLine())!=null){
                sb.append(readLine);//拼接响应内容
            }
//            【处理返回数据，看看msg与code】
            JSONObject jsonObject = new JSONObject(sb.toString());
            // getInt and getString throw JSONException if code or message is missing, which ends
            // in the generic catch with code -1.
            int code = jsonObject.getInt("code");
            String msg = jsonObject.getString("message");
            // Example: a body with code 1001 yields CODE_RESPONSE_ERROR carrying 1001 and the
            // server's message; only 1000 continues to the success path.
            if (NetworkConstants.codeResponseSuccess != code) {//读取code返回数据情况不是1000则返回错误
                httpData.setDetail(msg);
                httpData.setResponseCode(code);
                httpData.setJsonStr("");
                if (handler != null){
                    Message message = new Message();
                    message.obj = httpData;
                    message.what = ResultCode.CODE_RESPONSE_ERROR;
                    handler.sendMessage(message);
                }
                if (this.callback !=null){
                    this.callback.onError(requestId, httpData.getResponseCode(), httpData.getDetail());
                }
                return;
            }
            HttpClient.error(TAG, jsonObject.toString());
             // The sign field is optional: a missing sign is caught here, so the success path
             // still runs with sign left unset.
             try {
                 String sign = jsonObject.getString("sign");
                 httpData.setSign(sign);
             }catch (Exception e){
                 e.printStackTrace();
             }
                // On success, detail holds the HTTP reason phrase, responseCode holds the server
                // code (1000) and jsonStr holds the whole raw body for later parsing.
                httpData.setDetail(conn.getResponseMessage());
                httpData.setResponseCode(code);
                httpData.setJsonStr(sb.toString());
                if (handler != null){
                    Message message = new Message();
                    message.obj = httpData;
                    message.what = ResultCode.CODE_OK;
                    handler.sendMessage(message);
                }
                if (this.callback != null){
                    this.callback.onSuccess(requestId, httpData);
                }
        }catch (SocketTimeoutException e){
            // With retry at 1 or more, the timeout is reported as code -2 with CODE_TIME_OUT, and
            // run passes retryCount, which is 1 by default. Below 1 the method calls itself with
            // retry + 1, so 0 becomes 1 and at most one more attempt follows.
            if (retry >= 1){
                HttpClient.error(TAG,"请求超时"+e.getMessage());
                httpData.setDetail("请求超时,请稍稍检测网络后重试");
                httpData.setResponseCode(-2);
                if (handler != null){
                    Message message = new Message();
                    message.obj = httpData;
                    message.what = ResultCode.CODE_TIME_OUT;
                    handler.sendMessage(message);
                }
                if (this.callback != null){
                    this.callback.onError(requestId, httpData.getResponseCode(), httpData.getDetail());
                }
            }else {
                int count = retry + 1;
                HttpClient.debug(TAG,"超时重试["+count+"]");
                performGet(url, handler, count);
            }
        }catch (Exception e){
            e.printStackTrace();
            HttpClient.debug(TAG,"Network exception, please try again later:"+e.getMessage());
            httpData.setDetail("网络异常,请稍后重试");
            httpData.setResponseCode(-1);
            httpData.setJsonStr("");
            if (handler != null){
                Message message = new Message();
                message.obj = httpData;
                message.what = ResultCode.CODE_ERROR;
                handler.sendMessage(message);
            }
            if (this.callback != null){
                this.callback.onError(requestId, httpData.getResponseCode(), httpData.getDetail());
            }
        }finally {
            // Runs on every path, including the early returns; it disconnects the connection and
            // then closes the stream if one was opened.
            if (conn != null) {
                conn.disconnect();
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

}
