/*
 * Holds the settings and run-time state of one ad request in public fields that are also reachable
 * through getters and setters. getMapParams copies a subset of these fields into a string map with
 * some renamed keys, and toUniqueStr joins channel, action and third-party ids into a
 * dash-separated key. Parcelable support writes thirteen strings and one byte in a fixed order,
 * and the Parcel constructor reads them back in that same order. Fields outside that set, such as
 * requestId, timeOut, price and statusMap, are not carried through a Parcel and come back at their
 * initializer values.
 */
package com.fn.sdk.strategy.databean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fn.sdk.library.Placeholder;

import java.util.HashMap;
import java.util.Map;

public class AdBean extends Placeholder implements Parcelable {

    /**
     * Fields initialized to "" start non-empty-safe, while channelNumber, channelName,
     * channelVersion, secretKey, thirdAppId and thirdAdsId start as null.
     */
    public String requestId = "";
    public String channelNumber;
    public String channelName;
    public String channelVersion;
    public String appId = "";
    public String adsId = "";
    public String secretKey;
    public String thirdAppId;
    public String thirdAdsId;
    public String orderId = "";
    public String userId = "";
    public String extraInfo = "";
    public boolean isCanPreload = true;
    public String thirdUnitId = "";
    public long timeOut = 0;
    public int pullLevel = 0;
    public String exposeWaitStart = "";
    public int isExpose = 0;
    public int price = 0;
    public int biding = 0;
    public String error = "";
    /**
     * Filled by setEvent with event keys mapped to long values, which are boxed as Long.
     */
    public Map<String, Object> statusMap = new HashMap<>();
    public int direction = 1;
    public boolean isConcurrent = false;

    public AdBean() {
    }

    /**
     * The arguments are not in field order: appId and adsId come after timeOut. userId and
     * extraInfo are not parameters, so they keep their "" defaults.
     */
    public AdBean(String requestId, String channelNumber, String channelName, String channelVersion, String secretKey, String thirdAppId, String thirdAdsId, String orderId, long timeOut, String appId, String adsId, String thirdUnitId) {
        this.requestId = requestId;
        this.channelNumber = channelNumber;
        this.channelName = channelName;
        this.channelVersion = channelVersion;
        this.secretKey = secretKey;
        this.thirdAdsId = thirdAdsId;
        this.thirdAppId = thirdAppId;
        this.orderId = orderId;
        this.timeOut = timeOut;
        this.appId = appId;
        this.adsId = adsId;
        this.thirdUnitId = thirdUnitId;
    }


    public String getAdsId() {
        return adsId;
    }

    public String getAppId() {
        return appId;
    }

    public int getBiding() {
        return biding;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getChannelNumber() {
        return channelNumber;
    }

    public String getChannelVersion() {
        return channelVersion;
    }

    public int getDirection() {
        return direction;
    }

    public String getError() {
        return error;
    }

    public String getExposeWaitStart() {
        return exposeWaitStart;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public int getIsExpose() {
        return isExpose;
    }

    /**
     * Keys do not all match field names: appId becomes "app_id", adsId "ads_id" and userId
     * "userIdentifier". channelName is not included. Fields that default to null and were never
     * set give null values, which HashMap accepts.
     */
    public Map<String, String> getMapParams() {
        Map<String, String> map = new HashMap<>();
        map.put("channelNumber", getChannelNumber());
        map.put("channelVersion", getChannelVersion());
        map.put("app_id", getAppId());
        map.put("ads_id", getAdsId());
        map.put("secretKey", getSecretKey());
        map.put("thirdAppId", getThirdAppId());
        map.put("thirdAdsId", getThirdAdsId());
        map.put("orderId", getOrderId());
        map.put("extraInfo", getExtraInfo());
        map.put("thirdUnitId", getThirdUnitId());
        map.put("userIdentifier", getUserId());
        return map;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getPrice() {
        return price;
    }

    public int getPullLevel() {
        return pullLevel;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public Map<String, Object> getStatusMap() {
        return statusMap;
    }

    public String getThirdAdsId() {
        return thirdAdsId;
    }

    public String getThirdAppId() {
        return thirdAppId;
    }

    public String getThirdUnitId() {
        return thirdUnitId;
    }

    public long getTimeOut() {
        return timeOut;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isCanPreload() {
        return isCanPreload;
    }

    public boolean isConcurrent() {
        return isConcurrent;
    }

    public void setAdsId(String adsId) {
        this.adsId = adsId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setBiding(int biding) {
        this.biding = biding;
    }

    public void setCanPreload(boolean canPreload) {
        isCanPreload = canPreload;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setChannelNumber(String channelNumber) {
        this.channelNumber = channelNumber;
    }

    public void setChannelVersion(String channelVersion) {
        this.channelVersion = channelVersion;
    }

    public void setConcurrent(boolean concurrent) {
        isConcurrent = concurrent;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setError(String error) {
        this.error = error;
    }

    /**
     * Recreates the map if setStatusMap(null) cleared it. Any exception from put is swallowed, so
     * the event is dropped silently, for example if the map given to setStatusMap rejects puts.
     */
    public void setEvent(String key, long timeFlag) {
        try {
            if (statusMap == null) {
                statusMap = new HashMap<>();
            }
            statusMap.put(key, timeFlag);
        } catch (Exception e) {
        }
    }

    public void setExposeWaitStart(String exposeWaitStart) {
        this.exposeWaitStart = exposeWaitStart;
    }

    public void setExtraInfo(String extraInfo) {
        // A null argument is ignored and the old value is kept, so extraInfo stays non-null from
        // its "" default.
        if (extraInfo != null) {
            this.extraInfo = extraInfo;
        }
    }

    public void setIsExpose(int isExpose) {
        this.isExpose = isExpose;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setPullLevel(int pullLevel) {
        this.pullLevel = pullLevel;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setStatusMap(Map<String, Object> statusMap) {
        this.statusMap = statusMap;
    }

    public void setThirdAdsId(String thirdAdsId) {
        this.thirdAdsId = thirdAdsId;
    }

    public void setThirdAppId(String thirdAppId) {
        this.thirdAppId = thirdAppId;
    }

    public void setThirdUnitId(String thirdUnitId) {
        this.thirdUnitId = thirdUnitId;
    }

    public void setTimeOut(long timeOut) {
        this.timeOut = timeOut;
    }

    public void setUserId(String userId) {
        // As with setExtraInfo, null is ignored so userId never becomes null through this setter.
        if (userId != null) {
            this.userId = userId;
        }
    }

    @Override
    public String toString() {
        // Prints only the fields up to timeOut. price, biding, statusMap and the later fields are
        // left out.
        return "AdBean{" +
                "requestId='" + requestId + '\'' +
                ", channelNumber='" + channelNumber + '\'' +
                ", channelName='" + channelName + '\'' +
                ", channelVersion='" + channelVersion + '\'' +
                ", appId='" + appId + '\'' +
                ", adsId='" + adsId + '\'' +
                ", secretKey='" + secretKey + '\'' +
                ", thirdAppId='" + thirdAppId + '\'' +
                ", thirdAdsId='" + thirdAdsId + '\'' +
                ", orderId='" + orderId + '\'' +
                ", userId='" + userId + '\'' +
                ", extraInfo='" + extraInfo + '\'' +
                ", isCanPreload=" + isCanPreload +
                ", thirdUnitId='" + thirdUnitId + '\'' +
                ", timeOut=" + timeOut +
                '}';
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either id is skipped in those cases.
     * channelName is appended even when null, giving "null". Example: channelName "A", action
     * "load", thirdAppId "1", thirdAdsId "" gives "A-load-1".
     */
    public String toUniqueStr(String actionName) {
        StringBuilder uniqueStr = new StringBuilder();
        uniqueStr.append(channelName).append("-").append(actionName);
        if (!TextUtils.isEmpty(thirdAppId)) {
            uniqueStr.append("-").append(thirdAppId);
        }
        if (!TextUtils.isEmpty(thirdAdsId)) {
            uniqueStr.append("-").append(thirdAdsId);
        }
        return uniqueStr.toString();
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matters: the Parcel constructor reads by position. secretKey fills both the fourth
        // and the seventh slot, so the reader must consume both to stay aligned.
        dest.writeString(channelNumber);
        dest.writeString(channelName);
        dest.writeString(channelVersion);
        dest.writeString(secretKey);
        dest.writeString(appId);
        dest.writeString(adsId);
        dest.writeString(secretKey);
        dest.writeString(thirdAdsId);
        dest.writeString(thirdAppId);
        dest.writeString(orderId);
        dest.writeString(userId);
        dest.writeString(extraInfo);
        dest.writeString(thirdUnitId);
        // Parcel has no plain boolean writer used here, so the flag is stored as byte 1 or 0.
        dest.writeByte(isCanPreload ? (byte) 1 : (byte) 0);
    }

    // Reads fields in the same order writeToParcel writes them
    public AdBean(Parcel in) {
        // Field initializers run before this body, so the fields not read here keep their
        // defaults, e.g. requestId "", timeOut 0 and a new empty statusMap. The later secretKey
        // read overwrites the earlier one with the seventh slot.
        this.channelNumber = in.readString();
        this.channelName = in.readString();
        this.channelVersion = in.readString();
        this.secretKey = in.readString();
        this.appId = in.readString();
        this.adsId = in.readString();
        this.secretKey = in.readString();
        this.thirdAdsId = in.readString();
        this.thirdAppId = in.readString();
        this.orderId = in.readString();
        this.userId = in.readString();
        this.extraInfo = in.readString();
        this.thirdUnitId = in.readString();
        // Any non-zero byte counts as true, which matches the 1/0 written.
        this.isCanPreload = in.readByte() != 0;
    }

    /**
     * Android uses this to rebuild AdBean instances from a Parcel through the Parcel constructor.
     * newArray only allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<AdBean> CREATOR = new Parcelable.Creator<AdBean>() {
        @Override
        public AdBean createFromParcel(Parcel source) {
            return new AdBean(source);
        }

        @Override
        public AdBean[] newArray(int size) {
            return new AdBean[size];
        }
    };
}
