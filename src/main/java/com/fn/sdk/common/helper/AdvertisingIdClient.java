/*
 * Reads the Google advertising id by binding to the Play services identifier service and making a
 * raw binder call on it. The call blocks until the service connects. Android delivers
 * onServiceConnected on the main thread, so this method must run on a worker thread.
 */
package com.fn.sdk.common.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Google 广告 id：绑定 Google Play 服务的广告 id 服务读取；须在工作线程调用
 */
public class AdvertisingIdClient {
    private static final String SERVICE = "com.google.android.gms.ads.identifier.service.START";
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    public static String getGoogleAdId(Context context) throws Exception {
        // This capacity-one queue hands the binder from the connection callback to the waiting
        // caller; offer drops any second binder instead of blocking.
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binders.offer(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent(SERVICE).setPackage("com.google.android.gms");
        // bindService returns false when the service cannot be found or bound, so fail here
        // instead of waiting in take forever.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IllegalStateException("Google Play services not available");
        }
        // The outer finally unbinds even when the transaction or a read throws.
        try {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                // take blocks until onServiceConnected offers the binder.
                binders.take().transact(1, data, reply, 0);
                // readException rethrows any exception the service wrote to the reply, before the
                // string is read.
                reply.readException();
                return reply.readString();
            } finally {
                // Both parcels come from a pool and are recycled on every path.
                data.recycle();
                reply.recycle();
            }
        } finally {
            context.unbindService(connection);
        }
    }
}
