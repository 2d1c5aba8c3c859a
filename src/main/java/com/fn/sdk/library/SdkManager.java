/*
 * Finds the channel SDK adapter classes and fills static lookup tables that map an adapter class
 * by SDK name or by channel number. init stores the context, builds the shared device info once,
 * then creates one instance of every class listed by InitSdkList and InitSdkRegistry, reads its
 * metadata and registers its class in the matching pair of registries. Classes with an empty name,
 * version or package, or that cannot be loaded or instantiated, are logged with code 106 and
 * skipped. The four registries are static and are replaced whenever a SdkManager is constructed.
 */
package com.fn.sdk.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.config.FnConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * desc       : 渠道管理
 */

public class SdkManager {
    private static final String TAG = "com.fn.sdk.library.bf";
    /**
     * Keyed by getSdkName, so other code can find an adapter class without holding the manager.
     */
    public static SdkRegistry sdkChannelNameContainer;
    /**
     * Keyed by getChannel and holds the same classes as the name table.
     */
    public static SdkRegistry sdkChannelNumberContainer;
    /**
     * Same pair of tables, for classes from InitSdkRegistry, which are loaded as ChannelSdk rather
     * than SdkAdapter.
     */
    public static SdkRegistry initSdkChannelNameContainer;
    public static SdkRegistry initSdkChannelNumberContainer;

    private Context context;
    private List<Class<?>> sdkClasses = new ArrayList<>();
    private List<Class<?>> initSdkClasses = new ArrayList<>();

    @SuppressLint("StaticFieldLeak")
    private static SdkManager instance;

    /**
     * Public, and each new instance replaces all four static registries with empty ones.
     */
    public SdkManager() {
        sdkClasses = InitSdkList.getSdkMap();
        initSdkClasses = InitSdkRegistry.getSdkMap();
        sdkChannelNameContainer = new SdkRegistry();
        sdkChannelNumberContainer = new SdkRegistry();
        initSdkChannelNameContainer = new SdkRegistry();
        initSdkChannelNumberContainer = new SdkRegistry();
    }

    /**
     * 单例模式
     */
    public static SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }


    /**
     * Must run before the registries are read; the context is kept for collecting device info.
     */
    public void init(Context context) {
        this.context = context;

        collectDeviceInfo();
        loadSdkInfos();
    }

    // 收集设备信息
    private void collectDeviceInfo() {
        // Builds the device info only once per process; later calls find FnConfig.deviceInfo
        // already set.
        if (FnConfig.deviceInfo == null) {
            DeviceIdProvider provider = new DeviceIdProvider();
            DeviceIdHelper helper = new DeviceIdHelper(context);
            String deviceId = provider.getId(context);
            // If the first read is empty, this waits 50 ms and tries once more, and falls back to
            // a generated UUID if the id is still empty.
            if (TextUtils.isEmpty(deviceId)) {
                try {
                    Thread.sleep(50);
                    if (!TextUtils.isEmpty(provider.getId(context))) {
                        deviceId = provider.getId(context);
                    } else {
                        deviceId = provider.createUuId();
                    }
                } catch (InterruptedException e) {
                    // If the wait is interrupted, deviceId keeps its first, empty value.
                    e.printStackTrace();
                }
            }
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.setAppName(NetworkUtils.getAppName(context));
            deviceInfo.setAppPackage(NetworkUtils.getPackageName(context));
            deviceInfo.setVersionName(NetworkUtils.getVersionName(context));
            deviceInfo.setVersionCode(String.valueOf(NetworkUtils.getVersionCode(context)));
            deviceInfo.setmBrand(DeviceUtils.getDeviceBrand());
            deviceInfo.setmModel(DeviceUtils.getSystemModel());
            deviceInfo.setSystemVersion(DeviceUtils.getSystemVersion());
            deviceInfo.setDeviceId(deviceId);
            deviceInfo.setSdkVersionName(NetworkUtils.getSdkVersionName());
            deviceInfo.setKernelVersion(NetworkUtils.getKernelVersion());
            deviceInfo.setMac(provider.getWLANMAC(context));
            deviceInfo.setIMEI(helper.getIMei());
            deviceInfo.setAndroidId(helper.getAndroidId());
            FnConfig.deviceInfo = deviceInfo;
        }
    }

    private void loadSdkInfos() {
        // A null or empty list is skipped.
        if (sdkClasses != null && sdkClasses.size() > 0) {
            for (int i = 0; i < sdkClasses.size(); i++) {
                loadSdkInfo(sdkClasses.get(i));
            }
        }

        if (initSdkClasses != null && initSdkClasses.size() > 0) {
            for (int i = 0; i < initSdkClasses.size(); i++) {
                loadInitSdkInfo(initSdkClasses.get(i));
            }
        }
    }

    private void loadInitSdkInfo(Class<?> sdkClass) {
        try {
            // Instantiation needs a public no-argument constructor; otherwise the exceptions
            // caught below are logged.
            Class<?> clazz = Class.forName(sdkClass.getName());
            // A class that is not a ChannelSdk throws ClassCastException, which the catch does not
            // list, so it propagates out of init.
            ChannelSdk channelSdk = (ChannelSdk) clazz.newInstance();
            String channelSdkName = channelSdk.getSdkName();
            String channelSdkVersion = channelSdk.getVersion();
            String channelSdkPackage = channelSdk.getPackageName();
            String channelNumber = channelSdk.getChannel();
            // The channel number is not checked here; an empty number is rejected by
            // SdkRegistry.addSdk while the name entry is still added.
            if (TextUtils.isEmpty(channelSdkName) || TextUtils.isEmpty(channelSdkVersion) || TextUtils.isEmpty(channelSdkPackage)) {
                LogUtils.error(new ErrorInfo(106, String.format("initsdk sdk:%s, sdkName:%s, sdkVersion:%s, sdkPackage:%s", clazz, channelSdkName, channelSdkVersion, channelSdkPackage)));
            } else {
                initSdkChannelNameContainer.addSdk(channelSdkName, channelSdk.getClass());
                initSdkChannelNumberContainer.addSdk(channelNumber, channelSdk.getClass());
            }
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            LogUtils.error(new ErrorInfo(106, e.getMessage()));
        }
    }

    private void loadSdkInfo(Class<?> sdkClass) {
        try {
            Class<?> clazz = Class.forName(sdkClass.getName());
            // As with the init SDKs, a class that is not a SdkAdapter throws ClassCastException,
            // which propagates out of init.
            SdkAdapter channelSdk = (SdkAdapter) clazz.newInstance();
            String channelSdkName = channelSdk.getSdkName();
            String channelSdkVersion = channelSdk.getVersion();
            String channelSdkPackage = channelSdk.getPackageName();
            String channelNumber = channelSdk.getChannel();
            // The same check applies here: name, version and package must be non-empty, while an
            // empty channel number only fails inside addSdk.
            if (TextUtils.isEmpty(channelSdkName) || TextUtils.isEmpty(channelSdkVersion) || TextUtils.isEmpty(channelSdkPackage)) {
                LogUtils.error(new ErrorInfo(106, String.format("sdk:%s, sdkName:%s, sdkVersion:%s, sdkPackage:%s", clazz, channelSdkName, channelSdkVersion, channelSdkPackage)));
            } else {
                sdkChannelNameContainer.addSdk(channelSdkName, channelSdk.getClass());
                sdkChannelNumberContainer.addSdk(channelNumber, channelSdk.getClass());
            }
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            LogUtils.error(new ErrorInfo(106, e.getMessage()));
        }
    }
}
