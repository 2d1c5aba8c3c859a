/*
 * A mutable holder for one channel's configuration, with public fields plus getters and setters.
 * dataFormInitResponse fills it from an init-response item, copying field by field through the
 * setters. requestId is not part of that copy and stays null until setRequestId is called.
 * toString renders every field in one line.
 */
package com.fn.sdk.library;

import com.fn.sdk.httpapi.databean.initsdk.InitRequestResponse;

public class ChannelDataBean {

    /**
     * The only field the factory leaves untouched, so it is null unless it is set afterwards.
     */
    public String requestId;

    public String appId;
    public String thirdUrl;
    public String channelNumber;
    public String thirdChannel;
    /**
     * Primitive, so a bean that has not been filled reads 0 here, while the String fields read
     * null.
     */
    public int thirdNum;
    public String thirdAppKey;
    public String thirdSecret;
    public String thirdAdsId;
    public String thirdAppid;
    public String adsId;

    /**
     * itemInitSdk must be non-null, since its getters are called without a check. Two fields
     * change name on the way: getThirdAppId goes into thirdAppid (lower-case "id") and getAds_id
     * goes into adsId. Values are passed by reference; nothing is trimmed or validated.
     */
    public static ChannelDataBean dataFormInitResponse(InitRequestResponse.ItemInitSdk itemInitSdk) {
        ChannelDataBean bean = new ChannelDataBean();
        bean.setAppId(itemInitSdk.getAppId());
        bean.setChannelNumber(itemInitSdk.getChannelNumber());
        bean.setThirdAppKey(itemInitSdk.getThirdAppKey());
        bean.setThirdChannel(itemInitSdk.getThirdChannel());
        bean.setThirdSecret(itemInitSdk.getThirdSecret());
        bean.setThirdNum(itemInitSdk.getThirdNum());
        bean.setThirdUrl(itemInitSdk.getThirdUrl());
        bean.setThirdAppid(itemInitSdk.getThirdAppId());
        bean.setThirdAdsId(itemInitSdk.getThirdAdsId());
        bean.setThirdAdsId(itemInitSdk.getThirdAdsId());
        bean.setAdsId(itemInitSdk.getAds_id());
        return bean;
    }

    public String getAdsId() {
        return adsId;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannelNumber() {
        return channelNumber;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getThirdAdsId() {
        return thirdAdsId;
    }

    public String getThirdAppKey() {
        return thirdAppKey;
    }

    public String getThirdAppid() {
        return thirdAppid;
    }

    public String getThirdChannel() {
        return thirdChannel;
    }

    public int getThirdNum() {
        return thirdNum;
    }

    public String getThirdSecret() {
        return thirdSecret;
    }

    public String getThirdUrl() {
        return thirdUrl;
    }

    public void setAdsId(String adsId) {
        this.adsId = adsId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChannelNumber(String channelNumber) {
        this.channelNumber = channelNumber;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setThirdAdsId(String thirdAdsId) {
        this.thirdAdsId = thirdAdsId;
    }

    public void setThirdAppKey(String thirdAppKey) {
        this.thirdAppKey = thirdAppKey;
    }

    public void setThirdAppid(String thirdAppid) {
        this.thirdAppid = thirdAppid;
    }

    public void setThirdChannel(String thirdChannel) {
        this.thirdChannel = thirdChannel;
    }

    public void setThirdNum(int thirdNum) {
        this.thirdNum = thirdNum;
    }

    public void setThirdSecret(String thirdSecret) {
        this.thirdSecret = thirdSecret;
    }

    public void setThirdUrl(String thirdUrl) {
        this.thirdUrl = thirdUrl;
    }

    /**
     * Lists all eleven fields, with requestId last. String values are wrapped in single quotes, so
     * a null shows as 'null'; thirdNum is printed bare.
     */
    @Override
    public String toString() {
        return "ChannelDataBean{" +
                "appId='" + appId + '\'' +
                ", adsId='" + adsId + '\'' +
                ", thirdUrl='" + thirdUrl + '\'' +
                ", channelNumber='" + channelNumber + '\'' +
                ", thirdChannel='" + thirdChannel + '\'' +
                ", thirdNum=" + thirdNum +
                ", thirdAppKey='" + thirdAppKey + '\'' +
                ", thirdSecret='" + thirdSecret + '\'' +
                ", thirdAdsId='" + thirdAdsId + '\'' +
                ", thirdAppid='" + thirdAppid + '\'' +
                ", requestId='" + requestId + '\'' +
                '}';
    }
}
