package com.fn.sdk.httpapi.databean.interstitial;

import com.fn.sdk.Response.interstitial.Interstitial;
import com.fn.sdk.library.RequestResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Response bean of an interstitial ad request (v6/interstitial/en64) and of a full-screen video
 * request (v5/fullinsertion/encode, which reads only the strategy fields).
 */
public class InterstitialRequestResponse extends RequestResponse {
    private int runWay;
    private int strategyIdentifier;
    private int parallelNumber;
    private int fillingStrategy;
    private int globalTimeOut;
    private int bidTimeOut;
    private List<StrategyArrDTO> strategyArr;
    private List<StrategyArrDTO> bidArr;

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
        response.setStrategyArr(strategyArrFormProtobuf(data.getStrategyArrList()));
        response.setBidArr(strategyArrFormProtobuf(data.getBidArrList()));
        return response;
    }

    private static List<StrategyArrDTO> strategyArrFormProtobuf(List<Interstitial.StrategyArr> list) {
        List<StrategyArrDTO> result = new ArrayList<>();
        for (Interstitial.StrategyArr item : list) {
            StrategyArrDTO dto = new StrategyArrDTO();
            dto.setChannelIdentifier(item.getChannelIdentifier());
            dto.setAppId(item.getAppId());
            dto.setAdsId(item.getAdsId());
            dto.setSecretKey(item.getSecretKey());
            dto.setThirdAppId(item.getThirdAppId());
            dto.setThirdAdsId(item.getThirdAdsId());
            dto.setThirdUnitId(item.getThirdUnitId());
            dto.setAdPrice(item.getAdPrice());
            result.add(dto);
        }
        return result;
    }

    public int getRunWay() {
        return runWay;
    }

    public void setRunWay(int runWay) {
        this.runWay = runWay;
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

    public int getGlobalTimeOut() {
        return globalTimeOut;
    }

    public void setGlobalTimeOut(int globalTimeOut) {
        this.globalTimeOut = globalTimeOut;
    }

    public int getBidTimeOut() {
        return bidTimeOut;
    }

    public void setBidTimeOut(int bidTimeOut) {
        this.bidTimeOut = bidTimeOut;
    }

    public List<StrategyArrDTO> getStrategyArr() {
        return strategyArr;
    }

    public void setStrategyArr(List<StrategyArrDTO> strategyArr) {
        this.strategyArr = strategyArr;
    }

    public List<StrategyArrDTO> getBidArr() {
        return bidArr;
    }

    public void setBidArr(List<StrategyArrDTO> bidArr) {
        this.bidArr = bidArr;
    }

    @Override
    public String toString() {
        return "InterstitialRequestResponse{" +
                "orderId='" + orderId + '\'' +
                ", runWay=" + runWay +
                ", strategyIdentifier=" + strategyIdentifier +
                ", parallelNumber=" + parallelNumber +
                ", fillingStrategy=" + fillingStrategy +
                ", globalTimeOut=" + globalTimeOut +
                ", bidTimeOut=" + bidTimeOut +
                ", strategyArr=" + strategyArr +
                ", bidArr=" + bidArr +
                '}';
    }

    /**
     * One channel entry of strategyArr or bidArr. channelIdentifier picks the adapter; thirdAppId
     * and thirdAdsId are the network's own ids. adPrice is the fixed price compared with bids.
     */
    public static class StrategyArrDTO {
        private String channelIdentifier;
        private String appId;
        private String adsId;
        private String secretKey;
        private String thirdAppId;
        private String thirdAdsId;
        private String thirdUnitId;
        private int adPrice;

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

        public int getAdPrice() {
            return adPrice;
        }

        public void setAdPrice(int adPrice) {
            this.adPrice = adPrice;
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
                    ", adPrice=" + adPrice +
                    '}';
        }
    }
}
