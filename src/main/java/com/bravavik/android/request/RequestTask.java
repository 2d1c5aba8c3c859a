/*
 * Holds the callback and defines the request as doRequest followed by parse; call runs both in
 * that order on the background thread, and start passes the task to AsyncRequest. With a null
 * listener, results and failures are dropped without notice.
 */
package com.bravavik.android.request;

import com.seldenix.ssp.ad.http.HttpCallback;
import com.bravavik.android.w0.HttpException;

public abstract class RequestTask<T> {
   public HttpCallback<T> listener;

   public RequestTask(HttpCallback<T> listener) {
      this.listener = listener;
   }

   public abstract String doRequest();

   public abstract T parse(String body);

   /**
    * Exceptions from doRequest or parse propagate to the FutureTask and come back as an
    * HttpException through onFailed.
    */
   public T call() {
      String body = this.doRequest();

      try {
         T result = this.parse(body);
         return result;
      } catch (Exception e) {
         throw e;
      }
   }

   public void onFailed(HttpException error) {
      if (this.listener != null) {
         this.listener.onFailed(error.getErrorCode(), error.getMessage());
      }

   }

   public void onSuccess(T result) {
      if (this.listener != null) {
         this.listener.onSuccess(result);
      }

   }

   public final void start() {
      AsyncRequest.execute(this);
   }
}
