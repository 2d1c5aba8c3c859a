/*
 * A lazily created singleton. init stores the context and key, then submits one task per class
 * returned by InitSdkRegistry.getSdkMap to a cached thread pool. Each task instantiates its class
 * as a ChannelSdk and logs a code-106 ErrorInfo when its name, version or package is empty.
 * Reflection failures are logged the same way.
 */
package com.fn.sdk.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.fn.sdk.common.helper.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SdkInitializer2 {

    private static final String
            LOG_TAG = SdkEntryDispatcher.class.getCanonicalName();
    private String appKey;
    private Context appContext;
    @SuppressLint("StaticFieldLeak")
    private static SdkInitializer2 instance = null;
    private List<Class<?>> sdkClasses = new ArrayList<>();
    /**
     * A cached pool starts threads as they are needed, so the registered classes are checked
     * concurrently and in no fixed order.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Replaces the field's initial empty list with the registry's list, which may be null.
     */
    public SdkInitializer2() {
        sdkClasses = InitSdkRegistry.getSdkMap();
    }

    public static void initSdkFor(SdkInitializer2 initializer, Class sdkClass) {
        initializer.initSdk(sdkClass);
    }


    public static SdkInitializer2 getInstance() {
        if (instance == null) {
            instance = new SdkInitializer2();
        }
        return instance;
    }

    public void init(Context context, String appKey) {
        this.appContext = context;
        this.appKey = appKey;
        initAllSdks();
    }

    /**
     * A null or empty list submits nothing. Copying the class into a final local lets each
     * anonymous Runnable capture its own class.
     */
    private void initAllSdks() {
        if (sdkClasses != null && sdkClasses.size() > 0) {
            for (int i = 0; i < sdkClasses.size(); i++) {
                final Class sdkClass = sdkClasses.get(i);
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        initSdkFor(SdkInitializer2.this, sdkClass);
                    }
                });
            }
        }
    }

    /**
     * Needs a no-argument constructor. A class that is not a ChannelSdk makes the cast throw
     * ClassCastException, which is not caught here and ends that pool task.
     */
    private void initSdk(Class<?> sdkClass) {
        try {
            Class mClass = Class.forName(sdkClass.getName());
            ChannelSdk channelSdk = (ChannelSdk) mClass.newInstance();
            String sdkName = channelSdk.getSdkName();
            String adsCode = channelSdk.getVersion();
            String sdkPackage = channelSdk.getPackageName();
            String sdkChannel = channelSdk.getChannel();

            // Only reports; a class whose values are all present produces no output. sdkChannel is
            // read but not part of this check.
            if (TextUtils.isEmpty(sdkName) || TextUtils.isEmpty(adsCode) || TextUtils.isEmpty(sdkPackage)) {
                LogUtils.error(new ErrorInfo(106,
                        String.format("sdk:%s, sdkName:%s, sdkVersion:%s, sdkPackage:%s", mClass, sdkName, adsCode, sdkPackage)));
            }
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            LogUtils.error(new ErrorInfo(106, e.getMessage()));
        }
    }
}
