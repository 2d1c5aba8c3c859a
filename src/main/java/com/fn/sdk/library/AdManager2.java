/*
 * Chooses and starts an ad loading strategy for a list of ad channels, then shows whatever that
 * strategy cached. Callers pass inputs through setParam and optionally setStrategy, then call
 * exec. exec normalises the StrategyParam, checks the ad action with SdkMethodNames, and
 * dispatchStrategy hands the activity, container, channel list, listener and a new AdCacheManager
 * to the strategy object chosen by strategy way. show and hasReadMap read that AdCacheManager, so
 * they only see results from the most recent dispatch. Failures reach the listener as codes 107,
 * 121 or 112.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;

import java.util.ArrayList;
import java.util.List;

public class AdManager2<T> {
    private Activity activity;
    private StrategyParam strategyParam;
    private List<AdBean> channelList = new ArrayList<>();
    private ViewGroup container;
    private String adAction = "";
    private AdEventListener listener;
    /**
     * Null until the first dispatch, then replaced by a new AdCacheManager on every dispatch;
     * strategies fill it and show and hasReadMap read it.
     */
    private AdCacheManager strategyMap;
    /**
     * Created lazily by getInstance; the public constructor still lets callers build separate
     * instances with their own state.
     */
    private static AdManager2 instance;

    public static AdManager2 getInstance() {
        if (instance == null) {
            instance = new AdManager2();
        }
        return instance;
    }

    public AdManager2() {

    }

    /**
     * Needs strategyParam to be non-null, which exec guarantees. Way 1 runs ParallelStrategy only
     * for two or more channels, way 2 goes through runStrategy, way 3 runs PoolStrategy, and any
     * other value is logged and falls back to runStrategy.
     */
    private void dispatchStrategy() {
        strategyMap = new AdCacheManager();
        LogUtils.debug(new ErrorInfo(140, "load ad strategy way:[" + strategyParam.getStrategyWay() + "]" + ", execNum:[" + strategyParam.getStrategyExecNum() + "]"));

        // strategyMap has already been replaced at this point, so after an empty list an ad cached
        // by an earlier exec is no longer reachable through show.
        if (channelList == null || channelList.size() == 0) {
            LogUtils.error(new ErrorInfo(107, "no ad data"), true);
            if (listener != null)
                listener.onError(strategyParam.getRequestId(), 107, "no ad data");
            return;
        }

        LogUtils.debug(new ErrorInfo(140, "load ad strategy ad size:[" + channelList.size() + "]"));

        switch (strategyParam.getStrategyWay()) {
            case 1://并发策略
                // A single channel has nothing to run in parallel, so it takes the runStrategy
                // path that way 2 uses.
                if (channelList.size() > 1)
                    ParallelStrategy.getInstance().setStrategyMap(strategyMap).setAdAction(adAction).setStrategyParam(strategyParam).setContext(activity).setView(container).setChannelList(channelList).setListener(listener).handler();
                else //只有一个渠道时走串行策略
                    runStrategy(strategyMap, strategyParam, activity, adAction, container, channelList, listener);
                break;
            case 2://串行策略
                runStrategy(strategyMap, strategyParam, activity, adAction, container, channelList, listener);
                break;
            case 3://并发策略，分批
                PoolStrategy.getInstance().setAdAction(adAction).setStrategyMap(strategyMap).setStrategyParam(strategyParam).setContext(activity).setView(container).setChannelList(channelList).setListener(listener).handler();
                break;
            default:
                LogUtils.error(new ErrorInfo(140, "no ad strategy, use default strategy way:[" + strategyParam.getStrategyWay() + "]" + ", execNum:[" + strategyParam.getStrategyExecNum() + "]"), true);
                runStrategy(strategyMap, strategyParam, activity, adAction, container, channelList, listener);
                break;
        }
    }

    /**
     * Returns false before any dispatch, because strategyMap is still null then.
     */
    public synchronized boolean hasReadMap() {
        boolean isHas = false;
        if (strategyMap != null) {
            isHas = strategyMap.readyRewardHas();
        }
        return isHas;
    }

    /**
     * Replaces all five inputs at once and keeps the given list reference. It returns this, so
     * setStrategy and exec can be chained after it.
     */
    public AdManager2 setParam(Activity activity, ViewGroup container, List<AdBean> channelList, String adAction, AdEventListener listener) {
        this.activity = activity;
        this.container = container;
        this.channelList = channelList;
        this.adAction = adAction;
        this.listener = listener;
        return this;
    }

    /**
     * Passing null makes exec build a default of way 2 and exec count 1. exec also changes the
     * given object in place.
     */
    public AdManager2 setStrategy(StrategyParam strategyParam) {
        this.strategyParam = strategyParam;
        return this;
    }

    /**
     * Normalises the exec count before dispatch. For example, 0 becomes 1, and 5 with 3 channels
     * becomes 3 with the way forced to 2; runStrategy then picks SerialPlusParallelLoader because
     * 3 > 1. channelList must be non-null whenever the count is positive.
     */
    public synchronized void exec() {
        if (strategyParam == null) {
            strategyParam = new StrategyParam();
            strategyParam.setStrategyWay(2);
            strategyParam.setStrategyExecNum(1);
        }

        if (strategyParam.getStrategyExecNum() <= 0) {
            strategyParam.setStrategyExecNum(1);
        } else if (strategyParam.getStrategyExecNum() > channelList.size()) {
            strategyParam.setStrategyExecNum(channelList.size());
            strategyParam.setStrategyWay(2);//重置为串行
        }

        // For an unsupported action no strategy starts and strategyMap keeps its previous value.
        if (SdkMethodNames.checkSdkMethod(adAction)) {//判断广告类型是否支持
            dispatchStrategy();
        } else {
            LogUtils.error(new ErrorInfo(121, "unknown ad action"));
            if (listener != null)
                listener.onError(strategyParam.getRequestId(), 121, "unknown ad action");
        }


    }

    /**
     * 展示已加载的奖励视频或缓存的模块广告
     */
    public synchronized boolean show() {
        // A loaded reward ad is preferred and then cleared, so it is shown only once. A cached
        // module ad is not cleared, so it can be shown again on later calls. Returns true only
        // when something was shown.
        if (strategyMap != null) {
            if (strategyMap.readyRewardShit() != null) {
                strategyMap.readyRewardShit().show();
                strategyMap.readyRewardClear();
                return true;
            } else if (strategyMap.getModuleAdShow() != null) {
                strategyMap.getModuleAdShow().show();
                return true;
            } else {
                if (listener != null) {
                    listener.onError(strategyParam.getRequestId(), 112, "ad was no load, please reload ad.");
                }
                return false;
            }
        } else {
            Log.e("xxxx", "12321321");
            // Reaching this branch means no dispatch has happened yet, so strategyParam may still
            // be null as well.
            if (listener != null && strategyParam != null) {
                listener.onError(strategyParam.getRequestId(), 112, "ad was no load, please reload ad.");
            }
            return false;
        }

    }

    /**
     * An exec count above 1 selects SerialPlusParallelLoader; otherwise SerialStrategy loads the
     * channels one at a time.
     */
    private void runStrategy(AdCacheManager pMap, StrategyParam strategyParam, Activity context, String pAction, ViewGroup container, List<AdBean> channelList, AdEventListener listener) {
        if (strategyParam.getStrategyExecNum() > 1) {
            SerialPlusParallelLoader.getInstance().setAdAction(pAction).setStrategyMap(pMap).setStrategyParam(strategyParam).setContext(context).setView(container).setChannelList(channelList).setListener(listener).handler();
        } else {
            SerialStrategy.getInstance().setStrategyMap(pMap).setAdAction(pAction).setStrategyParam(strategyParam).setContext(context).setView(container).setChannelList(channelList).setListener(listener).handler();
        }
    }
}
