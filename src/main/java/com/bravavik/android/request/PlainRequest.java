/*
 * Sends a GET to a URL given by the caller and hands the raw body to the callback as a String,
 * leaving failures to the base handling.
 */
package com.bravavik.android.request;

import com.seldenix.ssp.ad.http.HttpCallback;
import com.bravavik.android.w0.HttpException;

public class PlainRequest extends BaseRequest {
   private String url = null;

   public PlainRequest(String url, HttpCallback<String> callback) {
      super(callback);
      this.url = url;
   }

   @Override
   public Object parse(String body) {
      return parseBody(body);
   }

   @Override
   public void onFailed(HttpException error) {
      super.onFailed(error);
   }

   @Override
   public void onSuccess(Object result) {
      // The cast holds because parse returns the body string unchanged.
      handleSuccess((String) result);
   }

   public void handleSuccess(String body) {
      super.onSuccess(body);
   }

   @Override
   public String getUrl() {
      return this.url;
   }

   public String parseBody(String body) {
      return body;
   }
}
