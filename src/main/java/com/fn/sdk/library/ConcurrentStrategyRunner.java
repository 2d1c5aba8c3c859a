/*
 * Runs a regular ad group and a bidding ad group side by side for one reward request, then picks
 * what to show. Entry builds one StrategyParam per non-empty group, hands the regular group to the
 * supplied AdManager2 and the bidding group to the AdStrategyRunner singleton, then starts a
 * HandlerThread that waits on a two-count latch before calling showWinner. showWinner compares the
 * top bidding candidate's ecpm against fallback ad prices and either shows through the executor or
 * tells each bidding channel whether it won. The latch and the candidate and fallback lists are
 * instance state shared between the entry call and that background thread.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.fn.sdk.httpapi.databean.reward.RewardRequestResponse;
import com.fn.sdk.strategy.databean.AdBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class ConcurrentStrategyRunner {

    private CountDownLatch countDownLatch;
    /**
     * Regular group, run through the AdManager2 passed to entry; when it is empty that run is
     * skipped.
     */
    private List<AdBean> regularAds = new ArrayList<>();
    private List<AdBean> biddingAds = new ArrayList<>();
    /**
     * Prices here are checked against the top candidate's ecpm in showWinner.
     */
    private List<AdBean> fallbackAds;
    private AdManager2 executor;
    /**
     * showWinner sorts this list in place, so after that call its order follows compareTo, not
     * arrival.
     */
    private List<ChannelEntry> candidates;

    public ConcurrentStrategyRunner() {
    }

    public void concurrentExeStrategyEntry(Activity activity, AdManager2 manager,ViewGroup group,RewardRequestResponse rewardRequestResponse
                                           , String requestId, String object, AdEventListener adEventListener, AdEventListener biddingListener) {
        // showWinner runs only after two countDown calls on this latch. Each entry call replaces the
        // latch and the fallback and candidate lists.
        countDownLatch = new CountDownLatch(2);
        fallbackAds = new ArrayList<>();
        candidates = new ArrayList<>();


        if (!regularAds.isEmpty()) {
            for (AdBean ad : regularAds){
                // Every regular ad is flagged preloadable before the group executes.
                ad.setCanPreload(true);
            }
            StrategyParam strategyParam = new StrategyParam();
            strategyParam.setRequestId(requestId);
            // Cover runs keep RUN_WAY_COVER's own value as the strategy way; other run ways use
            // the response's strategy identifier. Example: runWay 3 gives way 3, runWay 4 gives
            // getStrategyIdentifier().
            int strategyWay = rewardRequestResponse.getRunWay()
                    != RunWayType.RUN_WAY_COVER.runWay ? rewardRequestResponse.getStrategyIdentifier() : RunWayType.RUN_WAY_COVER.runWay;
            strategyParam.setStrategyWay(strategyWay);
            strategyParam.setStrategyExecNum(rewardRequestResponse.getParallelNumber());
            // The regular group is bounded by the global timeout, while the bidding group below
            // uses the bid timeout.
            strategyParam.setStrategySerialPushParallelTimeOut(rewardRequestResponse.getGlobalTimeOut());
            manager.setStrategy(strategyParam).setParam(activity, group, regularAds, object, adEventListener).exec();
        }

        // biddingAds starts empty, so the bidding group runs only once it holds ads.
        if (!biddingAds.isEmpty()) {
            for (AdBean ad : biddingAds){
                ad.setCanPreload(true);
            }
            StrategyParam strategyParam1 = new StrategyParam();
            strategyParam1.setRequestId(requestId);
            strategyParam1.setStrategyWay(rewardRequestResponse.getStrategyIdentifier());
            strategyParam1.setStrategyExecNum(rewardRequestResponse.getParallelNumber());
            strategyParam1.setStrategySerialPushParallelTimeOut(rewardRequestResponse.getBidTimeOut());
            // Bidding goes through the AdStrategyRunner singleton with its own listener instead of
            // the manager argument, and always uses the response's strategy identifier.
            AdStrategyRunner.getInstance().setStrategy(strategyParam1).setParam(activity, group, biddingAds, object, biddingListener).exec();
        }
        // The wait runs on its own background looper so the latch await never blocks the caller's
        // thread.
        HandlerThread handlerThread = new HandlerThread("并发策略");
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper()){
            @Override
            public void handleMessage(@NonNull Message msg) {
                try {
                    countDownLatch.await();
                    showWinner();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // quitSafely ends the thread after this single message, whether showWinner ran
                    // or the wait was interrupted.
                    handlerThread.quitSafely();
                }
            }
        };
        // One empty message starts the wait; handleMessage ignores its what value.
        handler.sendEmptyMessage(1);
    }

    private void reset() {

    }

    /**
     * Index 0 after sorting is treated as the winner, with ordering taken from ChannelEntry's
     * compareTo. If any fallback ad is priced above that winner's ecpm, the executor shows
     * instead.
     */
    public void showWinner() {
        if (!candidates.isEmpty()) {
            Collections.sort(candidates);
            List<AdBean> adBeans = filterAdsByPrice(candidates.get(0).getEcpm());
            if (!adBeans.isEmpty()){
                executor.show();
            }else {
                // Each channel learns whether it is index 0 and gets the top two ecpm values: with
                // candidates at 500 and 300, index 0 gets (true, 500, 300) and index 1 gets
                // (false, 500, 300); a lone candidate gets a second price of 0.
                for (int i = 0; i < candidates.size(); i++) {
                    if (candidates.get(i).getChannel() != null) {
                        ((BidChannel) candidates.get(i).getChannel()).bindingShow(i == 0, candidates.get(0).getEcpm(), candidates.size() > 1 ? candidates.get(1).getEcpm() : 0);
                    }
                }
            }
        } else if (!fallbackAds.isEmpty()) {
            // With no candidates, any fallback ad triggers the executor without a price check.
            executor.show();
        }
    }

    /**
     * Keeps fallback ads priced strictly above price, so price 500 against fallback prices 600 and
     * 500 keeps only the 600 ad; a null or empty fallback list yields an empty list.
     */
    private List<AdBean> filterAdsByPrice(int price){
        List<AdBean> adBeans = new ArrayList<>();
        if (null != fallbackAds && fallbackAds.size()>0){
            for (int i=0; i<fallbackAds.size();i++){
                AdBean bd = fallbackAds.get(i);
                if (bd.getPrice()>price) {
                    adBeans.add(bd);
                }
            }
        }
        return adBeans;
    }
}
