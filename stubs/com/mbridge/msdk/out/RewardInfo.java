// Stand-in for the MBridge SDK's reward info passed on close: whether the video was watched to its end.
package com.mbridge.msdk.out;

public class RewardInfo {
    private final boolean completeView;

    public RewardInfo(boolean completeView) {
        this.completeView = completeView;
    }

    public boolean isCompleteView() {
        return completeView;
    }
}
