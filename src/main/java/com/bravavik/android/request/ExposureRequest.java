/*
 * Sends a GET to the exposure path with the caller's payload appended after the query mark, and
 * passes the response body back unchanged.
 */
package com.bravavik.android.request;

import com.seldenix.ssp.ad.http.HttpCallback;

public class ExposureRequest extends BaseRequest {
   public static String baseUrl = "http://adstats.example/";
   /**
    * Built from baseUrl when the object is created, so later changes to baseUrl affect only
    * requests made afterwards.
    */
   private String path = ExposureRequest.baseUrl + "stat/ikanstat/exposure?";
   private String payload = null;

   public ExposureRequest(String payload, HttpCallback<String> callback) {
      super(callback);
      this.payload = payload;
   }

   @Override
   public Object parse(String body) {
      return parseBody(body);
   }

   @Override
   public String getUrl() {
      return this.path + this.payload;
   }

   public String parseBody(String body) {
      return body;
   }
}
