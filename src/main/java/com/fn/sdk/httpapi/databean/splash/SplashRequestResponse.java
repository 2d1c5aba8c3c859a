package com.fn.sdk.httpapi.databean.splash;

import com.fn.sdk.Response.splash.Splash;
import com.fn.sdk.httpapi.databean.BidStrategyResponse;
import com.fn.sdk.httpapi.databean.PricedStrategyEntry;

/**
 * Response bean of a splash ad request (v6/splash/en64). runWay picks fixed price, bidding (2),
 * cover (3) or both (4); strategyArr holds the fixed-price channels and bidArr the bidding ones.
 */
public class SplashRequestResponse extends BidStrategyResponse<SplashRequestResponse.StrategyArrDTO> {

    /**
     * Same bean as the JSON answer binds to, built from the protobuf answer. Lists are never null
     * here.
     */
    public static SplashRequestResponse DataFormProtobufData(Splash.DataSplashV5 data) {
        SplashRequestResponse response = new SplashRequestResponse();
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
