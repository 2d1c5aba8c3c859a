package com.fn.sdk.httpapi.databean.feed;

import com.fn.sdk.Response.flow.Flow;
import com.fn.sdk.httpapi.databean.StrategyEntry;
import com.fn.sdk.httpapi.databean.StrategyResponse;

/**
 * Response bean of a feed ad request (v5/infoflow/encode): fixed-price channels only.
 */
public class FeedRequestResponse extends StrategyResponse<FeedRequestResponse.StrategyArrDTO> {

    /**
     * Same bean as the JSON answer binds to, built from the protobuf answer. Lists are never null
     * here.
     */
    public static FeedRequestResponse DataFormProtobufData(Flow.DataInfoflowV5 data) {
        FeedRequestResponse response = new FeedRequestResponse();
        response.setOrderId(data.getOrderId());
        response.setStrategyIdentifier(data.getStrategyIdentifier());
        response.setParallelNumber(data.getParallelNumber());
        response.setFillingStrategy(data.getFillingStrategy());
        response.setStrategyArr(response.strategyArrFormProtobuf(data.getStrategyArrList()));
        return response;
    }

    @Override
    protected StrategyArrDTO newStrategy() {
        return new StrategyArrDTO();
    }

    /**
     * One channel entry of strategyArr.
     */
    public static class StrategyArrDTO extends StrategyEntry {
    }
}
