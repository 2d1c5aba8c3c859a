/*
 * Builds an HTTP request from collected params, sends it synchronously and returns the body, with
 * a 3000 ms timeout and GET unless a subclass overrides getMethod. Any response that is not
 * successful becomes an HttpException carrying the URL, a mapped code and the real status.
 * doRequest runs on AsyncRequest's background thread, so what it throws reaches
 * AsyncRequest.handleError. buildDeviceInfo gives subclasses a map of device and app fields to
 * pass into addParams.
 */
package com.bravavik.android.request;

import android.content.Context;

import com.seldenix.ssp.ad.http.HttpCallback;
import com.seldenix.ssp.ad.utils.DeviceUtil;
import com.bravavik.android.w0.HttpClient;
import com.bravavik.android.w0.HttpException;
import com.bravavik.android.w0.HttpRequest;
import com.bravavik.android.w0.HttpResponse;
import com.bravavik.android.tracking.AdReporter;
import com.bravavik.android.tracking.SdkInitializer;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseRequest<T> extends RequestTask<T> {
   /**
    * A plain HashMap with no locking, so params should be added before start hands the task to
    * another thread.
    */
   private Map<String, Object> params = new HashMap<>();
   private int timeoutMs = 3000;

   public BaseRequest(HttpCallback<T> callback) {
      super(callback);
   }

   private int getTimeoutMs() {
      return this.timeoutMs;
   }

   public void addParam(String key, Object value) {
      this.params.put(key, value);
   }

   public void addParams(Map<String, Object> values) {
      this.params.putAll(values);
   }

   /**
    * Returns an empty map when the SDK context is null. Values come from DeviceUtil and
    * AdReporter's static fields at the moment of the call, and lat and lon are taken from
    * positions 0 and 1 of the location array.
    */
   public HashMap<String, Object> buildDeviceInfo() {
      HashMap<String, Object> map = new HashMap<>();
      Context context = SdkInitializer.getInstance().getContext();
      if (context == null) {
         return map;
      } else {
         map.put("carrier", DeviceUtil.getCarrier(context));
         map.put("make", DeviceUtil.getFactoryName());
         map.put("model", DeviceUtil.getModel());
         map.put("brand", DeviceUtil.getBrand());
         map.put("os", "Android");
         map.put("osv", DeviceUtil.getOSVersion());
         map.put("connectiontype", DeviceUtil.getConnectedType(context));
         map.put("resolution", DeviceUtil.getResolution(context));
         map.put("ver", DeviceUtil.getAppVersion(context));
         map.put("sdkver", DeviceUtil.getVersion());
         map.put("gid", DeviceUtil.getChannelID(context));
         map.put("androidid", DeviceUtil.getAndroidId(context));
         map.put("imei", DeviceUtil.getDeviceId(context));
         double[] location = DeviceUtil.getLocation(context);
         map.put("lat", location[0]);
         map.put("lon", location[1]);
         map.put("platform", 2);
         map.put("mac", DeviceUtil.getMacAddress(context));
         map.put("oaid", DeviceUtil.deviceidentifier_oaid);
         map.put("debugFlag", 0);
         map.put("ip", AdReporter.ip);
         map.put("ua", AdReporter.userAgent);
         map.put("startupTime", AdReporter.startupTime);
         map.put("boottime", AdReporter.bootTime);
         return map;
      }
   }

   @Override
   public final String doRequest() {
      try {
         HttpRequest request = HttpRequest.newBuilder().timeout(this.getTimeoutMs()).method(this.getMethod()).params(this.params).url(this.getUrl()).build();
         String url = request.getUrl();
         // onResponse receives the built URL before the request is sent.
         this.onResponse(request.getUrl());
         HttpResponse response = HttpClient.execute(request);

         // Example: a 500 status with no error object falls through to the last branch and throws
         // HttpException(url, 100, 500); a timeout maps to 408 whatever the status was.
         if (response.isSuccessful()) {
            return response.getBody();
         } else if (response.getError() instanceof HttpException) {
            throw response.getError();
         } else if (response.getError() instanceof SocketTimeoutException) {
            throw new HttpException(url, 408, response.getCode());
         } else if (response.getCode() == 404) {
            throw new HttpException(url, 404, response.getCode());
         } else if (response.getCode() == 502) {
            throw new HttpException(url, 502, response.getCode());
         } else {
            throw new HttpException(url, 100, response.getCode());
         }
      } catch (Throwable error) {
         throw sneakyThrow(error);
      }
   }

   public HttpMethod getMethod() {
      return HttpMethod.GET;
   }

   public abstract String getUrl();

   public void onResponse(String url) {
   }

   // Rethrows any throwable unchanged without declaring it.
   @SuppressWarnings("unchecked")
   private static <E extends Throwable> RuntimeException sneakyThrow(Throwable error) throws E {
      // The cast to E is erased at runtime, so the original throwable is thrown as is and the
      // method never returns.
      throw (E) error;
   }

   public static enum HttpMethod {
      POST,
      GET;
   }
}
