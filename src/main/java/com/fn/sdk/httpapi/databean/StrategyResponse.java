package com.fn.sdk.httpapi.databean;

import com.fn.sdk.Response.Strategy;
import com.fn.sdk.library.RequestResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields every ad answer has: the strategy settings and strategyArr, the fixed-price channels. D is
 * the bean's own StrategyArrDTO, which fastjson binds the entries to through the bean's
 * parameterized superclass.
 */
public abstract class StrategyResponse<D extends StrategyEntry> extends RequestResponse {
    private int strategyIdentifier;
    private int parallelNumber;
    private int fillingStrategy;
    private List<D> strategyArr;

    /**
     * A new empty entry of the bean's StrategyArrDTO.
     */
    protected abstract D newStrategy();

    /**
     * The protobuf entries as the bean's entries; never null.
     */
    protected List<D> strategyArrFormProtobuf(List<Strategy.StrategyArr> list) {
        List<D> result = new ArrayList<>();
        for (Strategy.StrategyArr item : list) {
            D dto = newStrategy();
            dto.readProtobuf(item);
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

    public List<D> getStrategyArr() {
        return strategyArr;
    }

    public void setStrategyArr(List<D> strategyArr) {
        this.strategyArr = strategyArr;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" +
                "orderId='" + orderId + '\'' +
                settingsString() +
                listsString() +
                '}';
    }

    /**
     * The settings as toString lists them after orderId, each led by ", ".
     */
    protected String settingsString() {
        return ", strategyIdentifier=" + strategyIdentifier +
                ", parallelNumber=" + parallelNumber +
                ", fillingStrategy=" + fillingStrategy;
    }

    /**
     * The channel lists as toString lists them last, each led by ", ".
     */
    protected String listsString() {
        return ", strategyArr=" + strategyArr;
    }
}
