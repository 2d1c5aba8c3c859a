// Stand-in for the pro.dxys ad SDK's reward callbacks (pro.dxys.ad.listener), which no registry here serves.
package pro.dxys.ad.listener;

public interface OnAdSdkRewardListener {
    void onAdShow();
    void onAdClick();
    void onAdClose(boolean returnEvent);
    void onReward();
    void onVideoCached();
    void onVideoComplete();
    void onAdLoad();
    void onError(String error);
}
