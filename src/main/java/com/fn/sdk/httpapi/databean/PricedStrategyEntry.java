package com.fn.sdk.httpapi.databean;

import com.fn.sdk.Response.Strategy;

/**
 * One channel entry of strategyArr or bidArr in an answer with bidding (splash, reward,
 * interstitial). adPrice is the fixed price compared with bids.
 */
public class PricedStrategyEntry extends StrategyEntry {
    private int adPrice;

    @Override
    protected void readProtobuf(Strategy.StrategyArr item) {
        super.readProtobuf(item);
        setAdPrice(item.getAdPrice());
    }

    public int getAdPrice() {
        return adPrice;
    }

    public void setAdPrice(int adPrice) {
        this.adPrice = adPrice;
    }

    @Override
    protected String fieldsString() {
        return super.fieldsString() + ", adPrice=" + adPrice;
    }
}
