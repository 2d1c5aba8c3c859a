/*
 * Holds one channel's ids as plain bean properties. They are filled either by fastjson through the
 * setters or by readProtobuf from a protobuf entry. A subclass such as the priced entry calls
 * super.readProtobuf first, then adds its own fields at the end of fieldsString, so toString stays
 * one flat list.
 */
package com.fn.sdk.httpapi.databean;

import com.fn.sdk.Response.Strategy;

/**
 * One channel entry of an ad answer's strategyArr. channelIdentifier picks the adapter; thirdAppId
 * and thirdAdsId are the network's own ids. Each response bean names its own subclass
 * StrategyArrDTO.
 */
public class StrategyEntry {
    private String channelIdentifier;
    private String appId;
    private String adsId;
    private String secretKey;
    private String thirdAppId;
    private String thirdAdsId;
    private String thirdUnitId;

    /**
     * Copies the fields of the protobuf entry that this entry has.
     */
    protected void readProtobuf(Strategy.StrategyArr item) {
        // Each field is copied through its setter, so a subclass that overrides a setter also sees
        // the protobuf values.
        setChannelIdentifier(item.getChannelIdentifier());
        setAppId(item.getAppId());
        setAdsId(item.getAdsId());
        setSecretKey(item.getSecretKey());
        setThirdAppId(item.getThirdAppId());
        setThirdAdsId(item.getThirdAdsId());
        setThirdUnitId(item.getThirdUnitId());
    }

    public String getChannelIdentifier() {
        return channelIdentifier;
    }

    public void setChannelIdentifier(String channelIdentifier) {
        this.channelIdentifier = channelIdentifier;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAdsId() {
        return adsId;
    }

    public void setAdsId(String adsId) {
        this.adsId = adsId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getThirdAppId() {
        return thirdAppId;
    }

    public void setThirdAppId(String thirdAppId) {
        this.thirdAppId = thirdAppId;
    }

    public String getThirdAdsId() {
        return thirdAdsId;
    }

    public void setThirdAdsId(String thirdAdsId) {
        this.thirdAdsId = thirdAdsId;
    }

    public String getThirdUnitId() {
        return thirdUnitId;
    }

    public void setThirdUnitId(String thirdUnitId) {
        this.thirdUnitId = thirdUnitId;
    }

    @Override
    public String toString() {
        // Every subclass prints under the fixed name StrategyArrDTO, which matches the nested
        // class name each response bean uses, because the name is not taken from getClass.
        return "StrategyArrDTO{" + fieldsString() + '}';
    }

    /**
     * The fields as toString lists them, without the braces.
     */
    protected String fieldsString() {
        // Every value is quoted, so a null field prints as 'null'. A subclass adds its fields
        // after thirdUnitId, each led by ", ".
        return "channelIdentifier='" + channelIdentifier + '\'' +
                ", appId='" + appId + '\'' +
                ", adsId='" + adsId + '\'' +
                ", secretKey='" + secretKey + '\'' +
                ", thirdAppId='" + thirdAppId + '\'' +
                ", thirdAdsId='" + thirdAdsId + '\'' +
                ", thirdUnitId='" + thirdUnitId + '\'';
    }
}
