package com.fn.sdk.httpapi.databean.banner;

import com.fn.sdk.Response.banner.Banner;
import com.fn.sdk.httpapi.databean.StrategyEntry;
import com.fn.sdk.httpapi.databean.StrategyResponse;

/**
 * Response bean of banner, Baidu content and content-alliance ad requests (v6/banner/en64,
 * v6/baidu/en64, v6/video/en64): fixed-price channels only.
 */
public class BannerRequestResponse extends StrategyResponse<BannerRequestResponse.StrategyArrDTO> {

    /**
     * Same bean as the JSON answer binds to, built from the protobuf answer. Lists are never null
     * here.
     */
    public static BannerRequestResponse DataFormProtobufData(Banner.DataBannerV5 data) {
        BannerRequestResponse response = new BannerRequestResponse();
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
