package com.fn.sdk.library;

/**
 * desc       : 竞价渠道：竞价结束后由加载器告知胜负与价格
 */
public abstract class BidChannel<T> extends AdStrategy<T> {

    /**
     * @param win         true when this channel won the bid
     * @param winPrice    the winning price
     * @param secondPrice the second price
     */
    public abstract T bindingShow(boolean win, int winPrice, int secondPrice);
}
