// Stand-in for the Umeng union ad SDK (com.umeng.union), which no registry here serves. Loads answer on
// the main thread; before UMConfigure.init each fails. A feed load answers onSuccess with a UMNativeAD.
// The interstitial is a Dialog holding a plain View, and the notification ad a notification whose
// tap is the click; both report show, click and failure through the global AdCallback, and the
// interstitial's dismissal through its AdCloseListener.
package com.umeng.union;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.union.api.UMUnionApi;

public class UMUnionSdk {
    private static final String NOT_INITIALISED = "UMConfigure not initialised";
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static UMUnionApi.AdCallback adCallback;

    public static void setAdCallback(UMUnionApi.AdCallback callback) {
        adCallback = callback;
    }

    public static void loadFeedAd(final UMUnionApi.AdLoadListener<UMNativeAD> listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!UMConfigure.getInitStatus()) {
                    listener.onFailure(null, NOT_INITIALISED);
                    return;
                }
                listener.onSuccess(null, new UMNativeAD());
            }
        });
    }

    public static void loadInterstitialAd(final Activity activity, final UMUnionApi.AdCloseListener closeListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!UMConfigure.getInitStatus()) {
                    if (adCallback != null) adCallback.onFailure(null, NOT_INITIALISED);
                    return;
                }
                View view = new View(activity);
                view.setBackgroundColor(Color.LTGRAY);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adCallback != null) adCallback.onClicked(null);
                    }
                });
                Dialog dialog = new Dialog(activity);
                dialog.setContentView(view);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        closeListener.onClosed(null);
                    }
                });
                dialog.show();
                if (adCallback != null) adCallback.onShow(null);
            }
        });
    }

    public static void loadNotificationAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!UMConfigure.getInitStatus()) {
                    if (adCallback != null) adCallback.onFailure(null, NOT_INITIALISED);
                    return;
                }
                Context context = ActivityThread.currentApplication();
                String action = context.getPackageName() + ".umeng.NOTIFICATION_CLICK";
                context.registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context c, Intent intent) {
                        c.unregisterReceiver(this);
                        if (adCallback != null) adCallback.onClicked(null);
                    }
                }, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(new NotificationChannel("umeng", "Umeng", NotificationManager.IMPORTANCE_DEFAULT));
                manager.notify(action.hashCode(), new Notification.Builder(context, "umeng")
                        .setSmallIcon(android.R.drawable.stat_notify_chat)
                        .setAutoCancel(true)
                        .setContentIntent(PendingIntent.getBroadcast(context, 0,
                                new Intent(action).setPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE))
                        .build());
                if (adCallback != null) adCallback.onShow(null);
            }
        });
    }
}
