/*
 * Runs a RequestTask's call on a background executor wrapped in a FutureTask, then posts the
 * outcome to the main looper so the task's onSuccess or onFailed callbacks run on the main thread.
 * When the future finishes, ResultFuture.done reads it and sends one Message whose what code picks
 * the branch in MessageHandler: 1 for a result, 3 for cancellation, 4 for an error. The handler
 * calls back through the static dispatch methods into the owning request, which checks
 * cancellation before delivering. Failures always reach the task as an HttpException.
 */
package com.bravavik.android.request;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.bravavik.android.w0.HttpException;
import com.bravavik.android.tracking.TaskExecutor;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class AsyncRequest<RT> {
   /**
    * One handler on the main looper, created when the class loads, is shared by every request.
    */
   private static final Handler mainHandler = new AsyncRequest.MessageHandler(Looper.getMainLooper());
   /**
    * isCancelled ORs this flag with the future's own cancelled state.
    */
   private final AtomicBoolean cancelled = new AtomicBoolean();
   private AsyncRequest<RT>.ResultFuture future;
   private RequestTask<RT> task;

   /**
    * Private, so requests are only created through execute.
    */
   private AsyncRequest(@NonNull RequestTask<RT> requestTask) {
      this.future = new ResultFuture(new Callable<RT>() {
         @Override
         public RT call() {
            return requestTask.call();
         }
      });
      this.task = requestTask;
   }

   /**
    * The dispatch methods take raw AsyncRequest values because TaskResult stores the request
    * untyped, letting MessageHandler call back without generics.
    */
   public static void dispatchCancelled(AsyncRequest request) {
      request.notifyCancelled();
   }

   public static void dispatchError(AsyncRequest request, Exception error) {
      request.handleError(error);
   }

   public static void dispatchResult(AsyncRequest request, Object result) {
      request.handleResult(result);
   }

   private void deliverResult(RT result) {
      if (!this.isCancelled()) {
         this.task.onSuccess(result);
      }

   }

   /**
    * The new AsyncRequest is not returned, so callers get results only through the task's
    * callbacks.
    */
   public static <T> void execute(RequestTask<T> requestTask) {
      (new AsyncRequest<>(requestTask)).startInBackground();
   }

   /**
    * Does nothing once cancelled. Example: doRequest throws HttpException(url, 404, 404),
    * FutureTask wraps it in an ExecutionException, the cause is unwrapped here and onFailed gets
    * the 404 exception; an exception with no HttpException cause, such as an InterruptedException,
    * becomes code 501.
    */
   private void handleError(Exception error) {
      if (!this.isCancelled()) {
         if (error instanceof HttpException) {
            error = (HttpException) error;
         } else if (error.getCause() != null && error.getCause() instanceof HttpException) {
            error = (HttpException) error.getCause();
         } else {
            error = new HttpException(501, error);
         }

         this.task.onFailed((HttpException) error);
      }

   }

   /**
    * If the request was cancelled after the background work finished but before this ran on the
    * main thread, the task gets onFailed with 801 instead of the result.
    */
   private void handleResult(RT result) {
      if (this.isCancelled()) {
         this.notifyCancelled();
      } else {
         this.deliverResult(result);
      }

   }

   public static Handler getMainHandler() {
      return mainHandler;
   }

   /**
    * Code 801 is the failure reported for cancellation; it is sent without checking isCancelled.
    */
   private void notifyCancelled() {
      this.task.onFailed(new HttpException(801));
   }

   private void startInBackground() {
      TaskExecutor.execute(this.future);
   }

   public final boolean isCancelled() {
      return this.future.isCancelled() || this.cancelled.get();
   }

   // Progress values are not reported anywhere.
   public void onProgress(int progress) {
      if (!this.isCancelled()) {
         ;
      }

   }

   public static class MessageHandler extends Handler {
      public MessageHandler(Looper looper) {
         super(looper);
      }

      @Override
      public void handleMessage(Message message) {
         AsyncRequest.TaskResult result = (AsyncRequest.TaskResult) message.obj;
         // The what codes match those sent by ResultFuture.done; code 2 is never sent there.
         switch (message.what) {
            case 1:
               AsyncRequest.dispatchResult(result.task, result.result);
               break;
            case 2:
               result.task.onProgress(result.progress);
               break;
            case 3:
               AsyncRequest.dispatchCancelled(result.task);
               break;
            case 4:
               AsyncRequest.dispatchError(result.task, result.error);
               break;
            default:
               break;
         }

      }
   }

   public class ResultFuture extends FutureTask<RT> {
      public ResultFuture(@NonNull Callable<RT> callable) {
         super(callable);
      }

      /**
       * Runs on the executor thread after the callable returns, throws or the future is cancelled,
       * so get() returns or throws at once. Each path sends exactly one message.
       */
      @Override
      public void done() {
         super.done();

         Object value;
         Handler handler;
         try {
            value = this.get();
         } catch (InterruptedException e) {
            handler = AsyncRequest.getMainHandler();
            Message message = handler.obtainMessage(4, new AsyncRequest.TaskResult(AsyncRequest.this, e));
            message.sendToTarget();
            e.printStackTrace();
            return;
         } catch (ExecutionException e) {
            handler = AsyncRequest.getMainHandler();
            Message message = handler.obtainMessage(4, new AsyncRequest.TaskResult(AsyncRequest.this, e));
            message.sendToTarget();
            e.printStackTrace();
            return;
         } catch (CancellationException e) {
            handler = AsyncRequest.getMainHandler();
            Message message = handler.obtainMessage(3, new AsyncRequest.TaskResult(AsyncRequest.this, e));
            message.sendToTarget();
            e.printStackTrace();
            return;
         } catch (Exception e) {
            handler = AsyncRequest.getMainHandler();
            Message message = handler.obtainMessage(4, new AsyncRequest.TaskResult(AsyncRequest.this, e));
            message.sendToTarget();
            e.printStackTrace();
            return;
         }

         // Reached only when get() returned normally; a null value is still delivered as a result.
         handler = AsyncRequest.getMainHandler();
         Message message = handler.obtainMessage(1, new AsyncRequest.TaskResult(AsyncRequest.this, value));
         message.sendToTarget();
      }
   }

   /**
    * Carries either an error or a result for one request; progress stays 0 unless set elsewhere.
    */
   public static class TaskResult<RT> {
      public Exception error;
      public int progress;
      public final AsyncRequest task;
      public RT result;

      public TaskResult(AsyncRequest task, Exception error) {
         this.task = task;
         this.error = error;
      }

      public TaskResult(AsyncRequest task, RT result) {
         this.task = task;
         this.result = result;
      }
   }
}
