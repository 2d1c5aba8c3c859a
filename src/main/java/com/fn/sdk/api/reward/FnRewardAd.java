/*
 * Offers two reward-video flows on one lazily created shared instance. loadAd makes a fresh
 * RewardAdLoader with load set to false on every call and keeps no reference. loadOnly stores its
 * loader in rewardEvent so that a later showOnly can display it. userId and extraInfo live on the
 * instance, so they apply to every later load until changed. Only loadAd handles the "FN-" prefix.
 */
package com.fn.sdk.api.reward;

import android.app.Activity;
import android.text.TextUtils;

import com.fn.sdk.config.FnConfig;
import com.fn.sdk.library.LoadConfig;
import com.fn.sdk.library.RewardAdLoader;
import com.fn.sdk.library.RewardAdManager;

public class FnRewardAd {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static FnRewardAd instance;
    public static FnRewardAd getInstance(){
        if (instance==null)instance = new FnRewardAd();
        return instance;
    }
    private void FnRewardAd(){

    }

    /**
     * Holds the loader from the latest loadOnly call. showOnly reads it, and each new loadOnly
     * replaces it.
     */
    private RewardAdLoader rewardEvent;
    private String userId;
    private String extraInfo;

    /**
     * 加载激励视频广告，以 "FN-" 开头的广告位使用第三方 app id
     *
     * @param activity activity
     * @param cutoutId 广告位id
     * @param listener 返回广告加载事件
     */
    public void loadAd(Activity activity, String cutoutId, FnRewardAdListener listener) {
        // Any exception, including one from a null cutoutId, is swallowed, and this method then
        // does not call the listener.
        try {
            if(cutoutId.startsWith("FN-")){
                // replace removes every "FN-", not just the prefix. For example, "FN-12345"
                // becomes "12345" and "FN-A-FN-B" becomes "A-B".
                String placementId = cutoutId.replace("FN-","");
                loadAndShow(activity, FnConfig.config().getThirdAppId(),placementId, listener);
            }else {
                loadAndShow(activity, FnConfig.config().getAppId(),cutoutId, listener);
            }
        }catch (Exception e){

        }
    }

    /**
     * 仅预加载广告，之后由 {@link #showOnly} 展示
     *
     * @param activity activity
     * @param cutoutId 广告位id
     * @param listener 监听广告状态变更事件
     */
    public void loadOnly(Activity activity, String cutoutId, FnRewardAdListener listener) {
        try {
            // No "FN-" handling here; the id is passed as is with the main app id.
            loadOnly(activity, FnConfig.config().getAppId(),cutoutId, listener);
        }catch (Exception e){
            // Clearing the loader makes showOnly return false after a failed preload rather than
            // use a stale loader.
            rewardEvent = null;
        }
    }
    /**
     * 仅预加载广告，之后由 {@link #showOnly} 展示
     *
     * @param activity activity
     * @param appId app id
     * @param cutoutId 广告位id
     * @param listener 监听广告状态变更事件
     */
    private void loadOnly(Activity activity,String appId, String cutoutId, FnRewardAdListener listener) {
        // A new loader drops any earlier preloaded one that was not yet shown.
        rewardEvent = new RewardAdLoader();
        LoadConfig config = new LoadConfig();
        // setLoad(true) marks load-only mode; loadAndShow sets false.
        config.setLoad(true);
        rewardEvent.setOptions(config);
        // Null or empty values are skipped rather than passed to the loader.
        if (!TextUtils.isEmpty(userId)) rewardEvent.setUserId(userId);
        if(!TextUtils.isEmpty(extraInfo)) rewardEvent.setExtraInfo(extraInfo);
        rewardEvent.handler(activity, null,appId, cutoutId, listener);
    }

    /**
     * 必须在{@link #loadOnly} 之后调用
     * @return 是否显示成功
     */
    public boolean showOnly(){
        // Returns false when no preload exists or the last preload failed.
        if(rewardEvent!=null) return rewardEvent.show();
        return false;
    }

    /**
     * Same setup as loadAndShow but built on RewardAdManager.
     */
    @Deprecated
    private void loadAd(Activity activity,String appId, String cutoutId, FnRewardAdListener listener) {
        RewardAdManager rewardEvent = new RewardAdManager();
        LoadConfig config = new LoadConfig();
        config.setLoad(false);
        rewardEvent.setOptions(config);
        if (!TextUtils.isEmpty(userId)) rewardEvent.setUserId(userId);
        if(!TextUtils.isEmpty(extraInfo)) rewardEvent.setExtraInfo(extraInfo);
        rewardEvent.handler(activity, null,appId, cutoutId, listener);
    }

    private void loadAndShow(Activity activity,String appId, String cutoutId, FnRewardAdListener listener) {
        // The loader is local, so showOnly cannot show ads loaded this way.
        RewardAdLoader rewardEvent = new RewardAdLoader();
        LoadConfig config = new LoadConfig();
        config.setLoad(false);
        rewardEvent.setOptions(config);
        if (!TextUtils.isEmpty(userId)) rewardEvent.setUserId(userId);
        if(!TextUtils.isEmpty(extraInfo)) rewardEvent.setExtraInfo(extraInfo);
        rewardEvent.handler(activity, null,appId, cutoutId, listener);
    }
    /**
     * 设置用户id，为空时不传递
     *
     * @param userId 用户id
     * @return this
     */
    public FnRewardAd setUserId(String userId) {
        // Returns this for chaining. The value stays on the shared instance for all later loads.
        this.userId = userId;
        return this;
    }

    /**
     * 设置用户的附加信息，为空时不传递
     *
     * @param extraInfo 用户的附加信息
     * @return this
     */
    public FnRewardAd setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }
}
