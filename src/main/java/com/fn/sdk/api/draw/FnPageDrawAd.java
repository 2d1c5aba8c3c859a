/*
 * Process-wide holder of full-page Draw ad settings. Callers fill it through setters and read the
 * values back through the same instance, including the FnDrawAdListener to notify.
 */
package com.fn.sdk.api.draw;

/**
 * 整页 Draw 视频广告：保存配置，由 DrawVideoFragment 加载并展示
 */
public class FnPageDrawAd {
    /**
     * Created lazily by getInstance and never reset, so values set earlier stay for any later
     * reader.
     */
    private static FnPageDrawAd instance;

    /**
     * Defaults to false until setShowReward is called.
     */
    private boolean showReward;
    private String drawId;
    private String flowId;
    private String userId;
    private String extraInfo;
    private FnDrawAdListener fnDrawAdListener;

    public static FnPageDrawAd getInstance() {
        // The first call creates the instance; later calls return that same object.
        if (instance == null) {
            instance = new FnPageDrawAd();
        }
        return instance;
    }

    public boolean isShowReward() {
        return showReward;
    }

    public void setShowReward(boolean showReward) {
        this.showReward = showReward;
    }

    public String getDrawId() {
        return drawId;
    }

    public void setDrawId(String drawId) {
        this.drawId = drawId;
    }

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public FnDrawAdListener getFnDrawAdListener() {
        return fnDrawAdListener;
    }

    public void setFnDrawAdListener(FnDrawAdListener fnDrawAdListener) {
        this.fnDrawAdListener = fnDrawAdListener;
    }
}
