/*
 * Wraps one cached Showable with its reward type and expiry settings, as AdCacheManager builds it
 * when accepting a reward ad. show forwards to the wrapped ad.
 */
package com.fn.sdk.library;

/**
 * 激励广告对象
 */
public class RewardAdItem implements Showable2 {

    /**
     * 该广告属于什么广告类型
     */
    public AdType2 adType;

    /**
     * 广告过期的时间策略
     */
    public ExpireType expireType = ExpireType.IS_READ;

    /**
     * 被缓存的广告
     */
    public Showable adItem;

    /**
     * 过期时间戳
     */
    public long expireTimestamp = 0;

    public Showable getAdItem() {
        return adItem;
    }

    public AdType2 getAdType() {
        return adType;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public ExpireType getExpireType() {
        return expireType;
    }

    public void setAdItem(Showable adItem) {
        this.adItem = adItem;
    }

    public void setAdType(AdType2 adType) {
        this.adType = adType;
    }

    public void setExpireTimestamp(long expireTimestamp) {
        this.expireTimestamp = expireTimestamp;
    }

    public void setExpireType(ExpireType expireType) {
        this.expireType = expireType;
    }

    @Override
    public void show() {
        // With no wrapped ad, show does nothing rather than throwing.
        if (this.adItem != null) {
            this.adItem.show();
        }
    }

    /**
     * 广告的过期策略
     */
    public enum ExpireType {
        /**
         * The default for expireType, so items built without an expiry setting use this value,
         * with expireTimestamp left at 0.
         */
        IS_READ,
        /**
         * 按时间戳过期
         */
        TIME,
    }

    /**
     * 仅限激励广告业务使用
     */
    public enum AdType2 {
        /**
         * 激励广告
         */
        AD_REWARD,
    }
}
