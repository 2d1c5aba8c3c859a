/*
 * Adds the bidding settings and a second channel list, bidArr, to the shared strategy answer.
 * bidArr is typed like strategyArr, so both lists hold the bean's own entry class, and each
 * subclass's protobuf builder fills both of them through strategyArrFormProtobuf.
 */
package com.fn.sdk.httpapi.databean;

import java.util.List;

/**
 * Fields of an ad answer with bidding (splash, reward, interstitial): runWay, the time-outs and
 * bidArr, the bidding channels.
 */
public abstract class BidStrategyResponse<D extends PricedStrategyEntry> extends StrategyResponse<D> {
    private int runWay;
    private int globalTimeOut;
    private int bidTimeOut;
    private List<D> bidArr;

    public int getRunWay() {
        return runWay;
    }

    public void setRunWay(int runWay) {
        this.runWay = runWay;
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

    public List<D> getBidArr() {
        return bidArr;
    }

    public void setBidArr(List<D> bidArr) {
        this.bidArr = bidArr;
    }

    /**
     * runWay goes before the inherited settings, so toString shows it right after orderId, and the
     * two time-outs follow.
     */
    @Override
    protected String settingsString() {
        return ", runWay=" + runWay +
                super.settingsString() +
                ", globalTimeOut=" + globalTimeOut +
                ", bidTimeOut=" + bidTimeOut;
    }

    /**
     * bidArr goes after strategyArr, which keeps both channel lists at the end of toString.
     */
    @Override
    protected String listsString() {
        return super.listsString() + ", bidArr=" + bidArr;
    }
}
