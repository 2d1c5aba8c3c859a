package com.fn.sdk.httpapi.databean.interstitial;

import com.fn.sdk.Response.interstitial.Interstitial;
import com.fn.sdk.httpapi.databean.BidStrategyResponse;
import com.fn.sdk.httpapi.databean.PricedStrategyEntry;

/**
 * Response bean of an interstitial ad request (v6/interstitial/en64) and of a full-screen video
 * request (v5/fullinsertion/encode, which reads only the strategy fields).
 */
public class InterstitialRequestResponse extends BidStrategyResponse<InterstitialRequestResponse.StrategyArrDTO> {

    /**
     * Same bean as the JSON answer binds to, built from the protobuf answer. Lists are never null
     * here.
     */
    public static InterstitialRequestResponse DataFormProtobufData(Interstitial.DataInterstitialV5 data) {
        InterstitialRequestResponse response = new InterstitialRequestResponse();
        response.setOrderId(data.getOrderId());
        response.setRunWay(data.getRunWay());
        response.setStrategyIdentifier(data.getStrategyIdentifier());
        response.setParallelNumber(data.getParallelNumber());
        response.setFillingStrategy(data.getFillingStrategy());
        response.setGlobalTimeOut(data.getGlobalTimeOut());
        response.setBidTimeOut(data.getBidTimeOut());
        response.setStrategyArr(response.strategyArrFormProtobuf(data.getStrategyArrList()));
        response.setBidArr(response.strategyArrFormProtobuf(data.getBidArrList()));
        return response;
    }

    @Override
    protected StrategyArrDTO newStrategy() {
        return new StrategyArrDTO();
    }

    /**
     * One channel entry of strategyArr or bidArr.
     */
    public static class StrategyArrDTO extends PricedStrategyEntry {
    }
}
