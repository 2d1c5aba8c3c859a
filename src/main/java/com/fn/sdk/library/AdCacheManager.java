/*
 * Holds ads ready for display in two lists, and every method locks on the instance. Module
 * strategies are appended by cacheModuleAd and read from the tail without removal, so the most
 * recently cached one is returned. The reward list holds at most one RewardAdItem:
 * readyRewardChannel accepts a Showable only while the list is empty, readyRewardHas and
 * readyRewardShit read it, and readyRewardClear empties it so that a new one can be accepted.
 */
package com.fn.sdk.library;

import android.util.Log;

import java.util.LinkedList;

/**
 * 广告缓存
 * 模块广告：{@link #moduleAds}，每次取队列最后一个
 * 激励广告：{@link #rewardItems}，只保存一个，带过期类型与时间戳
 */
public class AdCacheManager {

    private static final String TAG = "com.fn.sdk.library.jw";

    /**
     * 已经存储的激励广告类型
     */
    private LinkedList<RewardAdItem> rewardItems = new LinkedList<>();
    /**
     * 已经存储的模块广告类型
     */
    private LinkedList<AdStrategy> moduleAds = new LinkedList<>();

    /**
     * Joins the four parts with no separator before hashing, so ("ab","c","d","e") and
     * ("a","bc","d","e") give the same value; a null part is appended as the text "null".
     */
    private int buildKeyHash(String adType, String bizModuleName, String sdkName, String ad) {
        return new StringBuilder().append(adType).append(bizModuleName).append(sdkName).append(ad).hashCode();
    }

    /*****
     * 模块广告
     * *******/

    public synchronized void cacheModuleAd(AdStrategy item) {
        this.moduleAds.add(item);
    }

    /**
     * 模块广告仅取出队列的尾巴部分
     *
     * @return
     */
    public synchronized AdStrategy getModuleAdShow() {
        return this.moduleAds.peekLast();
    }

    /*****
     * 激励广告
     * *******/

    public synchronized boolean readyRewardChannel(Showable item, RewardAdItem.ExpireType expireType, long expireTimestamp, String adType, String bizModuleName, String sdkName, String ad) {
        // 只保存一个激励广告，已有则返回 false
        if (this.rewardItems != null && this.rewardItems.size() == 0) {
            // Only the Showable and its expiry settings are stored, tagged AD_REWARD. Example: two
            // calls in a row return true and then false, until readyRewardClear runs.
            RewardAdItem adItem = new RewardAdItem();
            adItem.setAdType(RewardAdItem.AdType2.AD_REWARD);
            adItem.setAdItem(item);
            adItem.setExpireType(expireType);
            adItem.setExpireTimestamp(expireTimestamp);

            this.rewardItems.add(adItem);
            return true;
        } else {
            return false;
        }
    }

    public synchronized void readyRewardClear() {
        if (this.rewardItems != null && this.rewardItems.size() > 0) {
            this.rewardItems.clear();
        }
    }

    public synchronized boolean readyRewardHas() {
        return this.rewardItems != null && this.rewardItems.size() > 0;
    }

    /**
     * 激励广告仅取出队列的尾巴部分
     *
     * @return
     */
    public synchronized RewardAdItem readyRewardShit() {
        Log.e(TAG, "moduleAdBaseVector-size:" + this.rewardItems.size());
        if (this.rewardItems != null && this.rewardItems.size() > 0) {
            // Reads without removing, so repeated calls return the same item until
            // readyRewardClear.
            return this.rewardItems.peekLast();
        }
        return null;
    }

}
