/*
 * Runs one ad request through a bidding strategy. setParam (and optionally setStrategy) must be
 * called first to store the activity, container, ad beans, action name and listener. exec then
 * normalises the strategy's execution count, checks the action name, and hands everything to
 * ParallelBidder together with a new AdCacheManager. show and hasReadMap later read that same
 * cache, so they only see what the most recent exec loaded. Failures reach the listener as code
 * 121 for an unknown action, 107 for no beans, or 112 when show finds nothing loaded.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;

import java.util.ArrayList;
import java.util.List;

public class AdStrategyRunner<T> {
    private Activity activity;
    private ViewGroup container;
    private String adAction = "";
    private List<AdBean> adBeans = new ArrayList<>();
    private StrategyParam strategy;
    /**
     * Replaced with a new AdCacheManager on every loadAds call, so results from an earlier exec
     * are dropped as soon as a new one starts.
     */
    private AdCacheManager strategyMap;
    private AdEventListener listener;

    /**
     * Lazily creates a shared instance without locking; the public constructor still allows
     * separate, unshared instances.
     */
    public static AdStrategyRunner getInstance() {
        if (instance == null) {
            instance = new AdStrategyRunner();
        }
        return instance;
    }

    private static AdStrategyRunner instance;

    /**
     * When no strategy was set, a default of way 2 with an execution count of 1 is used. The count
     * is then clamped: 0 or less becomes 1, and a count above the bean list size drops to that
     * size. For example, 5 with 3 beans becomes 3. An empty list turns a count of 1 into 0, after
     * which loadAds reports 107.
     */
    public synchronized void exec() {
        /**设置默认值*/
        if (strategy == null) {
            strategy = new StrategyParam();
            strategy.setStrategyWay(2);
            /**默认设置单量竞价*/
            strategy.setStrategyExecNum(1);
        }
        /**如果exec策略执行量小于或等于0,强制为1*/
        if (strategy.getStrategyExecNum() <= 0) {
            strategy.setStrategyExecNum(1);
        }
        /**如果设置策略条数超过加载的adBean大小,强制为adBean大小*/
        else if (adBeans != null && strategy.getStrategyExecNum() > adBeans.size()) {
            strategy.setStrategyExecNum(adBeans.size());
        }

        // Only action names accepted by SdkMethodNames go on to load; any other name is logged and
        // reported to the listener as 121.
        if (SdkMethodNames.checkSdkMethod(adAction)) {
            loadAds();
        } else {
            LogUtils.error(new ErrorInfo(121, "unknown ad action"));
            if (listener != null) {
                listener.onError(strategy.getRequestId(), 121, "unknown ad action");
            }
        }
    }

    private void loadAds() {
        /**重置map初始化*/
        strategyMap = new AdCacheManager();
        LogUtils.debug(new ErrorInfo(140, "load ad bidStrategy way:[" + strategy.getStrategyWay() + "]" + ", execNum:[" + strategy.getStrategyExecNum() + "]"));
        // Returns before ParallelBidder runs, so the new cache stays empty and hasReadMap reports
        // false.
        if (adBeans == null || adBeans.size() == 0) {
            LogUtils.error(new ErrorInfo(107, "no ad data"), true);
            if (listener != null) {
                listener.onError(strategy.getRequestId(), 107, "no ad data");
            }
            return;
        }
        LogUtils.debug(new ErrorInfo(140, "load ad bidStrategy ad size:[" + adBeans.size() + "]"));
        // ParallelBidder is a shared instance configured through chained setters; handler() starts
        // it, and it fills strategyMap for show.
        ParallelBidder
                .getInstance()
                .setStrategyMap(strategyMap)
                .setAdAction(adAction)
                .setStrategyParam(strategy)
                .setContext(activity)
                .setView(container)
                .setChannelList(adBeans)
                .setListener(listener)
                .handler();
    }

    /**
     * Returns false before any exec, because strategyMap is still null.
     */
    public synchronized boolean hasReadMap() {
        if (strategyMap != null) {
            return strategyMap.readyRewardHas();
        }
        return false;
    }

    public AdStrategyRunner() {
    }

    /**
     * 需要提前预设参数
     *
     * @param activity
     * @param container
     * @param beans
     * @param adAction
     */
    public AdStrategyRunner setParam(Activity activity, ViewGroup container, List<AdBean> beans, String adAction, AdEventListener listener) {
        // Stores the given list reference as is; every field set here is read by the next exec
        // call.
        this.activity = activity;
        this.container = container;
        this.adBeans = beans;
        this.adAction = adAction;
        this.listener = listener;
        return this;
    }

    public AdStrategyRunner setStrategy(StrategyParam param) {
        // Passing null makes exec fall back to its default strategy.
        this.strategy = param;
        return this;
    }


    public synchronized void show() {
        if (strategyMap != null) {
            // Shows the ready entry and then clears it, so a second show without a new exec
            // reports 112.
            if (strategyMap.readyRewardShit() != null) {
                strategyMap.readyRewardShit().show();
                strategyMap.readyRewardClear();
            } else {
                if (listener != null) {
                    listener.onError(strategy.getRequestId(), 112, "ad was no load, please reload ad.");
                }
            }
        } else {
            Log.e("xxxx", "12321321");
            // strategy can still be null here when exec never ran, which is why it is checked
            // before requestId is read.
            if (listener != null && strategy != null) {
                listener.onError(strategy.getRequestId(), 112, "ad was no load, please reload ad.");
            }
        }
    }

    private void runStrategy(AdCacheManager map, StrategyParam strategy, Activity activity, String adAction, ViewGroup container, List<AdBean> beans, AdEventListener listener) {
        if (strategy.getStrategyExecNum() > 1) {
            ParallelGroupLoader
                    .getInstance()
                    .setAdAction(adAction)
                    .setStrategyMap(map)
                    .setStrategyParam(strategy)
                    .setContext(activity)
                    .setView(container)
                    .setChannelList(beans)
                    .setListener(listener)
                    .handler();
        } else {
            SplashAdRequester.getInstance()
                    .setStrategyMap(map)
                    .setAdAction(adAction)
                    .setStrategyParam(strategy)
                    .setContext(activity)
                    .setView(container)
                    .setChannelList(beans)
                    .setListener(listener)
                    .handler();
        }
    }
}
