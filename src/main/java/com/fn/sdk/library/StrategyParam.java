/*
 * Settings holder for one ad request, read by AdManager2 and the strategies. The defaults are way
 * 2 and exec count 1. AdManager2.exec rewrites the way and exec count in place, so one instance
 * reflects the values actually used. toString leaves out width, personalizedState and
 * fillingStrategy.
 */
package com.fn.sdk.library;

public class StrategyParam {
    /**
     * AdManager2 handles 1, 2 and 3; any other value falls back to its runStrategy path.
     */
    private int strategyWay = 2;//策略方式
    /**
     * exec clamps this to between 1 and the channel count, and a value above the count also forces
     * the way to 2.
     */
    private int strategyExecNum = 1;//执行次数
    private long strategySerialPushParallelTimeOut = 5000;//串行转并发的超时时间
    /**
     * Passed as the first argument of every listener.onError call in AdManager2; empty unless set.
     */
    private String requestId = "";
    private int paramCount = 1;
    private int width = 0;//广告宽度
    private int personalizedState = 0;
    private int fillingStrategy = 0;
    public int getFillingStrategy() {
        return fillingStrategy;
    }

    public int getParamCount() {
        return paramCount;
    }

    public int getPersonalizedState() {
        return personalizedState;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getStrategyExecNum() {
        return strategyExecNum;
    }

    public long getStrategySerialPushParallelTimeOut() {
        return strategySerialPushParallelTimeOut;
    }

    public int getStrategyWay() {
        return strategyWay;
    }

    public int getWidth() {
        return width;
    }

    public void setFillingStrategy(int fillingStrategy) {
        this.fillingStrategy = fillingStrategy;
    }

    public void setParamCount(int paramCount) {
        this.paramCount = paramCount;
    }

    public void setPersonalizedState(int personalizedState) {
        this.personalizedState = personalizedState;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setStrategyExecNum(int strategyExecNum) {
        this.strategyExecNum = strategyExecNum;
    }

    public void setStrategySerialPushParallelTimeOut(long strategySerialPushParallelTimeOut) {
        this.strategySerialPushParallelTimeOut = strategySerialPushParallelTimeOut;
    }

    public void setStrategyWay(int strategyWay) {
        this.strategyWay = strategyWay;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        return "StrategyParam{" +
                "requestId='" + requestId + '\'' +
                ", strategyWay=" + strategyWay +
                ", strategyExecNum=" + strategyExecNum +
                ", strategySerialPushParallelTimeOut=" + strategySerialPushParallelTimeOut +
                ", paramCount=" + paramCount +
                '}';
    }

}
