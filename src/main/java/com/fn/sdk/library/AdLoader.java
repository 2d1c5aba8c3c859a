/*
 * Starts banner, splash, reward and interstitial ad loads through the AdManager2 singleton. Each
 * of these loaders builds one AdBean with a timeout, a channel number and name, and third-party
 * IDs, and wraps it in a single-element list. It passes that list to setParam together with a
 * StrategyParam, a type tag string and an anonymous listener. The calls are chained on the
 * instance from getInstance(): setStrategy, then setParam, then exec() last. Every listener body
 * is empty, so results reach no caller and these methods return nothing.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;

import java.util.ArrayList;
import java.util.List;

public class AdLoader {
    /**
     * Banner takes its channel number and name from GdtInfo instead of ChannelInfo3, and sets no
     * secret key, unlike the other loaders. Its timeout is 5000, against 10000 for splash and
     * reward.
     */
    public static void banner(Activity activity, ViewGroup adContainer){
        AdBean adBean1 = new AdBean();
        adBean1.setTimeOut(5000L);
        adBean1.setChannelNumber(GdtInfo.getChannelNumber());
        adBean1.setChannelName(GdtInfo.getChannelName());
        adBean1.setThirdAppId("YOUR_THIRD_APP_ID");
        adBean1.setThirdAdsId("YOUR_THIRD_ADS_ID");

        // Only one AdBean goes into the list, so the strategy has a single channel entry to work
        // with.
        List<AdBean> list = new ArrayList<>();
        list.add(adBean1);

        // Strategy way 2 with an exec count of 1 is the same setting used by the splash, reward
        // and interstitial loaders.
        StrategyParam strategyParam = new StrategyParam();
        strategyParam.setStrategyWay(2);
        strategyParam.setStrategyExecNum(1);
        // The activity and adContainer pass through unchanged; "bannerAd" is the type tag that
        // setParam receives alongside the listener.
        AdManager2.getInstance()
                .setStrategy(strategyParam)
                .setParam(activity, adContainer, list, "bannerAd",new BannerAdListener2(){

                    @Override
                    public void onClicked(AdBean adBean) {

                    }

                    @Override
                    public void onClosed(AdBean adBean) {

                    }

                    @Override
                    public void onExposure(AdBean adBean) {

                    }

                    @Override
                    public void onReceive(AdBean adBean) {

                    }

                    @Override
                    public void onRequest(AdBean adBean) {

                    }

                    // Both onError overloads come from AdEventListener; the four-argument form
                    // below also receives a list of AdBean entries, which is ignored here.
                    @Override
                    public void onError(String orderId, int code, String message) {

                    }

                    @Override
                    public void onTimeOut(String orderId, int code, String message) {

                    }

                    // onBiddingSuccess receives ChannelEntry items, and this listener discards
                    // them.
                    @Override
                    public void onBiddingSuccess(List<ChannelEntry> list) {

                    }

                    @Override
                    public void onError(String orderId, int code, String message, List<AdBean> list) {

                    }
                })
                .exec();
    }

    /**
     * Splash uses ChannelInfo3 with an empty third-party app ID, a secret key and the ads ID
     * "fn_android_splash", and receives its events through a BannerAdListener3.
     */
    public static void splash(Activity activity, ViewGroup adContainer){
        AdBean adBean1 = new AdBean();
        adBean1.setTimeOut(10000L);
        adBean1.setChannelNumber(ChannelInfo3.getChannelNumber());
        adBean1.setChannelName(ChannelInfo3.getChannelName());
        adBean1.setThirdAppId("");
        adBean1.setSecretKey("YOUR_SECRET_KEY");
        adBean1.setThirdAdsId("fn_android_splash");

        List<AdBean> list = new ArrayList<>();
        list.add(adBean1);

        StrategyParam strategyParam = new StrategyParam();
        strategyParam.setStrategyWay(2);
        strategyParam.setStrategyExecNum(1);
        // This is the same chain as banner but with the "splashAd" tag; exec() comes after
        // setStrategy and setParam, as in every loader here.
        AdManager2.getInstance()
                .setStrategy(strategyParam)
                .setParam(activity, adContainer, list, "splashAd",new BannerAdListener3(){

                    // onLoaded, onClick and onClose here replace the onReceive, onClicked and
                    // onClosed names used by the banner listener.
                    @Override
                    public void onLoaded(AdBean adBean) {

                    }

                    @Override
                    public void onClick(AdBean adBean) {

                    }

                    @Override
                    public void onClose(AdBean adBean) {

                    }

                    @Override
                    public void onExposure(AdBean adBean) {

                    }


                    @Override
                    public void onRequest(AdBean adBean) {

                    }

                    @Override
                    public void onError(String orderId, int code, String message) {

                    }

                    @Override
                    public void onTimeOut(String orderId, int code, String message) {

                    }

                    @Override
                    public void onBiddingSuccess(List<ChannelEntry> list) {

                    }

                    @Override
                    public void onError(String orderId, int code, String message, List<AdBean> list) {

                    }
                })
                .exec();
    }
    public static void feed(Activity activity, ViewGroup adContainer){

    }
    /**
     * Reward copies splash's channel setup with the "fn_android_stimulatevideo" ads ID. Its
     * RewardAdListener overrides include onCached, onReward, onComplete and onShow.
     */
    public static void reward(Activity activity, ViewGroup adContainer){
        AdBean adBean1 = new AdBean();
        adBean1.setTimeOut(10000L);
        adBean1.setChannelNumber(ChannelInfo3.getChannelNumber());
        adBean1.setChannelName(ChannelInfo3.getChannelName());
        adBean1.setThirdAppId("");
        adBean1.setSecretKey("YOUR_SECRET_KEY");
        adBean1.setThirdAdsId("fn_android_stimulatevideo");

        List<AdBean> list = new ArrayList<>();
        list.add(adBean1);

        StrategyParam strategyParam = new StrategyParam();
        strategyParam.setStrategyWay(2);
        strategyParam.setStrategyExecNum(1);
        // The "rewardAd" tag and the reward listener are the only parts of this chain that differ
        // from splash.
        AdManager2.getInstance()
                .setStrategy(strategyParam)
                .setParam(activity, adContainer, list, "rewardAd",new RewardAdListener(){

                    @Override
                    public void onBiddingSuccess(List<ChannelEntry> list) {

                    }

                    // onCached and onLoaded are separate callbacks here; both ignore the AdBean
                    // they receive.
                    @Override
                    public void onCached(AdBean adBean) {

                    }

                    @Override
                    public void onClick(AdBean adBean) {

                    }

                    @Override
                    public void onClose(AdBean adBean) {

                    }

                    @Override
                    public void onComplete(AdBean adBean) {

                    }

                    @Override
                    public void onError(String orderId, int code, String message) {

                    }

                    @Override
                    public void onError(String orderId, int code, String message, List<AdBean> list) {

                    }

                    @Override
                    public void onExpose(AdBean adBean) {

                    }

                    @Override
                    public void onLoaded(AdBean adBean) {

                    }

                    @Override
                    public void onRequest(AdBean adBean) {

                    }

                    // onReward and onComplete are separate callbacks; both are empty, so nothing
                    // reacts when a reward is granted.
                    @Override
                    public void onReward(AdBean adBean) {

                    }

                    @Override
                    public void onShow(AdBean adBean) {

                    }

                    @Override
                    public void onTimeOut(String orderId, int code, String message) {

                    }
                })
                .exec();
    }
    /**
     * Interstitial uses a 5000 timeout like banner but the ChannelInfo3 setup of splash and
     * reward. It receives its events through a NativeAdListener with the "interstitialAd" tag.
     */
    public static void interstitial(Activity activity, ViewGroup adContainer){
        AdBean adBean1 = new AdBean();
        adBean1.setTimeOut(5000L);
        adBean1.setChannelNumber(ChannelInfo3.getChannelNumber());
        adBean1.setChannelName(ChannelInfo3.getChannelName());
        adBean1.setThirdAppId("");
        adBean1.setSecretKey("YOUR_SECRET_KEY");
        adBean1.setThirdAdsId("fn_android_interstitial");

        List<AdBean> list = new ArrayList<>();
        list.add(adBean1);

        StrategyParam strategyParam = new StrategyParam();
        strategyParam.setStrategyWay(2);
        strategyParam.setStrategyExecNum(1);
        AdManager2.getInstance()
                .setStrategy(strategyParam)
                .setParam(activity, adContainer, list, "interstitialAd",new NativeAdListener(){
                  @Override
                  public void onRequest(AdBean adBean) {

                  }

                  @Override
                  public void onError(String orderId, int code, String message) {

                  }

                  @Override
                  public void onTimeOut(String orderId, int code, String message) {

                  }

                  @Override
                  public void onBiddingSuccess(List<ChannelEntry> list) {

                  }

                  @Override
                  public void onError(String orderId, int code, String message, List<AdBean> list) {

                  }

                  // onCached is the only load-stage event on this listener besides onRequest; it
                  // is left empty like the rest.
                  @Override
                  public void onCached(AdBean adBean) {

                  }

                  @Override
                  public void onExposure(AdBean adBean) {

                  }

                    // onOpen and onClose are overridden alongside onClick; like every other
                    // callback here, they ignore their AdBean.
                    @Override
                    public void onClick(AdBean adBean) {

                    }

                    @Override
                    public void onOpen(AdBean adBean) {

                    }

                    @Override
                    public void onClose(AdBean adBean) {

                    }
                })
                .exec();
    }
}
