/*
 * Holds device and app facts for the request header as plain String properties. Nothing here fills
 * or checks them, so every field is null until it is set.
 */
package com.fn.sdk.library;

/**
 * 设备与应用信息，请求头使用
 */
public class DeviceInfo {
    private String appName;
    private String appPackage;
    private String versionName;
    /**
     * versionCode is a String here, but NetworkUtils.getVersionCode returns an int, so that value
     * must be turned into text before it is set.
     */
    private String versionCode;
    /**
     * The m prefix carries into the accessors as getmBrand and setmBrand, so under Java bean
     * naming the property is mBrand. mModel works the same way.
     */
    private String mBrand;
    private String mModel;
    private String systemVersion;
    private String deviceId;
    /**
     * NetworkUtils.getSdkVersionName and getKernelVersion return Strings that fit this field and
     * kernelVersion directly.
     */
    private String sdkVersionName;
    private String kernelVersion;
    private String mac;
    /**
     * iMEI is exposed as getIMEI and setIMEI, so under Java bean naming its property name is IMEI,
     * not iMEI.
     */
    private String iMEI;
    private String androidId;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getmBrand() {
        return mBrand;
    }

    public void setmBrand(String mBrand) {
        this.mBrand = mBrand;
    }

    public String getmModel() {
        return mModel;
    }

    public void setmModel(String mModel) {
        this.mModel = mModel;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSdkVersionName() {
        return sdkVersionName;
    }

    public void setSdkVersionName(String sdkVersionName) {
        this.sdkVersionName = sdkVersionName;
    }

    public String getKernelVersion() {
        return kernelVersion;
    }

    public void setKernelVersion(String kernelVersion) {
        this.kernelVersion = kernelVersion;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getIMEI() {
        return iMEI;
    }

    public void setIMEI(String iMEI) {
        this.iMEI = iMEI;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }
}
