package com.fn.sdk.httpapi.databean.drawflow;

import com.fn.sdk.Response.drawFlow.DrawFlow;
import com.fn.sdk.httpapi.databean.StrategyEntry;
import com.fn.sdk.httpapi.databean.StrategyResponse;

/**
 * Response bean of a draw video ad request (v6/videoxxl/en64): fixed-price channels plus the video
 * load settings vxxlTime and vxxlNum.
 */
public class DrawFlowRequestResponse extends StrategyResponse<DrawFlowRequestResponse.StrategyArrDTO> {
    /**
     * Video time handed to loadConfig; the loader turns 0 or less into 3.
     */
    public int vxxlTime;
    /**
     * Video count handed to loadConfig; the loader turns 0 or less into 10.
     */
    public int vxxlNum;

    /**
     * Same bean as the JSON answer binds to, built from the protobuf answer. Lists are never null
     * here.
     */
    public static DrawFlowRequestResponse DataFormProtobufData(DrawFlow.DataVideoInfoflowV5 data) {
        DrawFlowRequestResponse response = new DrawFlowRequestResponse();
        response.setOrderId(data.getOrderId());
        response.setStrategyIdentifier(data.getStrategyIdentifier());
        response.setParallelNumber(data.getParallelNumber());
        response.setFillingStrategy(data.getFillingStrategy());
        response.vxxlTime = data.getVxxlTime();
        response.vxxlNum = data.getVxxlNum();
        response.setStrategyArr(response.strategyArrFormProtobuf(data.getStrategyArrList()));
        return response;
    }

    @Override
    protected StrategyArrDTO newStrategy() {
        return new StrategyArrDTO();
    }

    @Override
    protected String settingsString() {
        return super.settingsString() + ", vxxlTime=" + vxxlTime + ", vxxlNum=" + vxxlNum;
    }

    /**
     * One channel entry of strategyArr.
     */
    public static class StrategyArrDTO extends StrategyEntry {
    }
}
