// Stand-in for the MBridge SDK's interstitial video callbacks.
package com.mbridge.msdk.interstitialvideo.out;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

public interface InterstitialVideoListener {
    void onLoadSuccess(MBridgeIds ids);

    void onVideoLoadSuccess(MBridgeIds ids);

    void onVideoLoadFail(MBridgeIds ids, String error);

    void onShowFail(MBridgeIds ids, String error);

    void onAdShow(MBridgeIds ids);

    void onAdClose(MBridgeIds ids, RewardInfo rewardInfo);

    void onVideoAdClicked(MBridgeIds ids);

    void onVideoComplete(MBridgeIds ids);

    void onEndcardShow(MBridgeIds ids);

    void onAdCloseWithIVReward(MBridgeIds ids, RewardInfo rewardInfo);
}
