package com.fn.sdk.httpapi.databean.reward;

import com.fn.sdk.Response.reward.Reward;
import com.fn.sdk.httpapi.databean.BidStrategyResponse;
import com.fn.sdk.httpapi.databean.PricedStrategyEntry;

/**
 * Response bean of a reward video ad request (v6/reward/en64). Same fields as the splash answer,
 * plus isPreload (1 lets a load-only request cache the ad).
 */
public class RewardRequestResponse extends BidStrategyResponse<RewardRequestResponse.StrategyArrDTO> {
    private int isPreload;

    /**
     * Same bean as the JSON answer binds to, built from the protobuf answer. Lists are never null
     * here.
     */
    public static RewardRequestResponse DataFormProtobufData(Reward.Data data) {
        RewardRequestResponse response = new RewardRequestResponse();
        response.setOrderId(data.getOrderId());
        response.setRunWay(data.getRunWay());
        response.setStrategyIdentifier(data.getStrategyIdentifier());
        response.setParallelNumber(data.getParallelNumber());
        response.setFillingStrategy(data.getFillingStrategy());
        response.setGlobalTimeOut(data.getGlobalTimeOut());
        response.setBidTimeOut(data.getBidTimeOut());
        response.setIsPreload(data.getIsPreload());
        response.setStrategyArr(response.strategyArrFormProtobuf(data.getStrategyArrList()));
        response.setBidArr(response.strategyArrFormProtobuf(data.getBidArrList()));
        return response;
    }

    @Override
    protected StrategyArrDTO newStrategy() {
        return new StrategyArrDTO();
    }

    public int getIsPreload() {
        return isPreload;
    }

    public void setIsPreload(int isPreload) {
        this.isPreload = isPreload;
    }

    @Override
    protected String settingsString() {
        return super.settingsString() + ", isPreload=" + isPreload;
    }

    /**
     * One channel entry of strategyArr or bidArr.
     */
    public static class StrategyArrDTO extends PricedStrategyEntry {
    }
}
