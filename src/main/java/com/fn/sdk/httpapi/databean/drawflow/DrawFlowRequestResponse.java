package com.fn.sdk.httpapi.databean.drawflow;

import com.fn.sdk.Response.drawFlow.DrawFlow;
import com.fn.sdk.library.RequestResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Response bean of a draw video ad request (v6/videoxxl/en64): fixed-price channels plus the video
 * load settings vxxlTime and vxxlNum.
 */
public class DrawFlowRequestResponse extends RequestResponse {
    private int strategyIdentifier;
    private int parallelNumber;
    private int fillingStrategy;
    private List<StrategyArrDTO> strategyArr;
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
        response.setStrategyArr(strategyArrFormProtobuf(data.getStrategyArrList()));
        return response;
    }

    private static List<StrategyArrDTO> strategyArrFormProtobuf(List<DrawFlow.StrategyArr> list) {
        List<StrategyArrDTO> result = new ArrayList<>();
        for (DrawFlow.StrategyArr item : list) {
            StrategyArrDTO dto = new StrategyArrDTO();
            dto.setChannelIdentifier(item.getChannelIdentifier());
            dto.setAppId(item.getAppId());
            dto.setAdsId(item.getAdsId());
            dto.setSecretKey(item.getSecretKey());
            dto.setThirdAppId(item.getThirdAppId());
            dto.setThirdAdsId(item.getThirdAdsId());
            dto.setThirdUnitId(item.getThirdUnitId());
            result.add(dto);
        }
        return result;
    }

    public int getStrategyIdentifier() {
        return strategyIdentifier;
    }

    public void setStrategyIdentifier(int strategyIdentifier) {
        this.strategyIdentifier = strategyIdentifier;
    }

    public int getParallelNumber() {
        return parallelNumber;
    }

    public void setParallelNumber(int parallelNumber) {
        this.parallelNumber = parallelNumber;
    }

    public int getFillingStrategy() {
        return fillingStrategy;
    }

    public void setFillingStrategy(int fillingStrategy) {
        this.fillingStrategy = fillingStrategy;
    }

    public List<StrategyArrDTO> getStrategyArr() {
        return strategyArr;
    }

    public void setStrategyArr(List<StrategyArrDTO> strategyArr) {
        this.strategyArr = strategyArr;
    }

    @Override
    public String toString() {
        return "DrawFlowRequestResponse{" +
                "orderId='" + orderId + '\'' +
                ", strategyIdentifier=" + strategyIdentifier +
                ", parallelNumber=" + parallelNumber +
                ", fillingStrategy=" + fillingStrategy +
                ", vxxlTime=" + vxxlTime +
                ", vxxlNum=" + vxxlNum +
                ", strategyArr=" + strategyArr +
                '}';
    }

    /**
     * One channel entry of strategyArr. channelIdentifier picks the adapter; thirdAppId and
     * thirdAdsId are the network's own ids.
     */
    public static class StrategyArrDTO {
        private String channelIdentifier;
        private String appId;
        private String adsId;
        private String secretKey;
        private String thirdAppId;
        private String thirdAdsId;
        private String thirdUnitId;

        public String getChannelIdentifier() {
            return channelIdentifier;
        }

        public void setChannelIdentifier(String channelIdentifier) {
            this.channelIdentifier = channelIdentifier;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getAdsId() {
            return adsId;
        }

        public void setAdsId(String adsId) {
            this.adsId = adsId;
        }

        public String getSecretKey() {
            return secretKey;
        }

        public void setSecretKey(String secretKey) {
            this.secretKey = secretKey;
        }

        public String getThirdAppId() {
            return thirdAppId;
        }

        public void setThirdAppId(String thirdAppId) {
            this.thirdAppId = thirdAppId;
        }

        public String getThirdAdsId() {
            return thirdAdsId;
        }

        public void setThirdAdsId(String thirdAdsId) {
            this.thirdAdsId = thirdAdsId;
        }

        public String getThirdUnitId() {
            return thirdUnitId;
        }

        public void setThirdUnitId(String thirdUnitId) {
            this.thirdUnitId = thirdUnitId;
        }

        @Override
        public String toString() {
            return "StrategyArrDTO{" +
                    "channelIdentifier='" + channelIdentifier + '\'' +
                    ", appId='" + appId + '\'' +
                    ", adsId='" + adsId + '\'' +
                    ", secretKey='" + secretKey + '\'' +
                    ", thirdAppId='" + thirdAppId + '\'' +
                    ", thirdAdsId='" + thirdAdsId + '\'' +
                    ", thirdUnitId='" + thirdUnitId + '\'' +
                    '}';
        }
    }
}
