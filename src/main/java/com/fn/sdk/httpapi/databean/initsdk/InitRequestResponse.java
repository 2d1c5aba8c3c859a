/*
 * Carries the init answer as a fastjson bean: a list of init channels and two numbers for the
 * report timer. The field names keep the answer's snake_case keys, such as is_regular_reporting,
 * report_rate and ads_id, and the getters and setters mirror them. Renaming a field or an accessor
 * therefore changes which JSON key it binds to. When the answer lacks a key, the list stays null
 * and the ints stay 0.
 */
package com.fn.sdk.httpapi.databean.initsdk;

import java.util.List;

/**
 * Response bean of v5/common/init: the init channels of the app and the report timer settings.
 * is_regular_reporting 2 starts the timer every report_rate seconds, 1 stops it.
 */
public class InitRequestResponse {
    /**
     * This is null when the answer has no list key, and an empty list when the key holds an empty
     * array.
     */
    private List<ItemInitSdk> list;
    /**
     * When the key is missing this defaults to 0, which is neither the start value 2 nor the stop
     * value 1.
     */
    private int is_regular_reporting;
    /**
     * This is 0 when the key is missing.
     */
    private int report_rate;

    public List<ItemInitSdk> getList() {
        return list;
    }

    public void setList(List<ItemInitSdk> list) {
        this.list = list;
    }

    public int getIs_regular_reporting() {
        return is_regular_reporting;
    }

    public void setIs_regular_reporting(int is_regular_reporting) {
        this.is_regular_reporting = is_regular_reporting;
    }

    public int getReport_rate() {
        return report_rate;
    }

    public void setReport_rate(int report_rate) {
        this.report_rate = report_rate;
    }

    @Override
    public String toString() {
        // The items print through ItemInitSdk.toString, because the list's own toString calls the
        // toString of each element.
        return "InitRequestResponse{" +
                "list=" + list +
                ", is_regular_reporting=" + is_regular_reporting +
                ", report_rate=" + report_rate +
                '}';
    }

    /**
     * One init channel. channelNumber selects the init SDK; the third* fields are that SDK's own
     * keys.
     */
    public static class ItemInitSdk {
        private String channelNumber;
        private String appId;
        private String thirdAppKey;
        private String thirdChannel;
        private String thirdSecret;
        /**
         * thirdNum is the only numeric field of an item, and it is 0 when the key is absent.
         */
        private int thirdNum;
        private String thirdUrl;
        private String thirdAppId;
        private String thirdAdsId;
        /**
         * ads_id keeps its underscore key next to the camelCase thirdAdsId. They are two separate
         * keys and two separate fields.
         */
        private String ads_id;

        public String getChannelNumber() {
            return channelNumber;
        }

        public void setChannelNumber(String channelNumber) {
            this.channelNumber = channelNumber;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getThirdAppKey() {
            return thirdAppKey;
        }

        public void setThirdAppKey(String thirdAppKey) {
            this.thirdAppKey = thirdAppKey;
        }

        public String getThirdChannel() {
            return thirdChannel;
        }

        public void setThirdChannel(String thirdChannel) {
            this.thirdChannel = thirdChannel;
        }

        public String getThirdSecret() {
            return thirdSecret;
        }

        public void setThirdSecret(String thirdSecret) {
            this.thirdSecret = thirdSecret;
        }

        public int getThirdNum() {
            return thirdNum;
        }

        public void setThirdNum(int thirdNum) {
            this.thirdNum = thirdNum;
        }

        public String getThirdUrl() {
            return thirdUrl;
        }

        public void setThirdUrl(String thirdUrl) {
            this.thirdUrl = thirdUrl;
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

        public String getAds_id() {
            return ads_id;
        }

        public void setAds_id(String ads_id) {
            this.ads_id = ads_id;
        }

        @Override
        public String toString() {
            // Every field is printed, thirdSecret included. Strings are quoted and thirdNum is
            // printed bare.
            return "ItemInitSdk{" +
                    "channelNumber='" + channelNumber + '\'' +
                    ", appId='" + appId + '\'' +
                    ", thirdAppKey='" + thirdAppKey + '\'' +
                    ", thirdChannel='" + thirdChannel + '\'' +
                    ", thirdSecret='" + thirdSecret + '\'' +
                    ", thirdNum=" + thirdNum +
                    ", thirdUrl='" + thirdUrl + '\'' +
                    ", thirdAppId='" + thirdAppId + '\'' +
                    ", thirdAdsId='" + thirdAdsId + '\'' +
                    ", ads_id='" + ads_id + '\'' +
                    '}';
        }
    }
}
