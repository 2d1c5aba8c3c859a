// Stand-in for the Umeng push SDK (com.umeng.message), which no registry here serves. There is no push
// server behind it: register answers onSuccess on the main thread with a new device token.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.api.UPushRegisterCallback;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;

    public static void setup(Context context, String appKey, String secret) {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void setDisplayNotificationNumber(int number) {
    }

    public void setResourcePackageName(String packageName) {
    }

    public void register(final UPushRegisterCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(UUID.randomUUID().toString());
            }
        });
    }
}
