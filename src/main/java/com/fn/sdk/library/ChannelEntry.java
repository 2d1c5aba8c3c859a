/*
 * Holds one channel's bid: its key, price, ad bean and channel object. compareTo orders entries by
 * ecpm from high to low, so sorting ecpm values -1, 300 and 100 gives 300, 100, -1, with failed
 * bids last.
 */
package com.fn.sdk.library;

import com.fn.sdk.strategy.databean.AdBean;

public class ChannelEntry<T> implements Comparable<ChannelEntry> {
    public String chanelKey;
    public int ecpm = 0;
    public AdBean adBean;
    public T channel;

    public AdBean getAdBean() {
        return adBean;
    }

    public String getChanelKey() {
        return chanelKey;
    }

    public T getChannel() {
        return channel;
    }

    public int getEcpm() {
        return ecpm;
    }


    public void setAdBean(AdBean adBean) {
        this.adBean = adBean;
    }

    public void setChanelKey(String chanelKey) {
        this.chanelKey = chanelKey;
    }

    public void setChannel(T channel) {
        this.channel = channel;
    }

    public void setEcpm(int ecpm) {
        this.ecpm = ecpm;

    }

    /**
     * Equal ecpm returns 0, so a stable sort keeps their insertion order.
     */
    @Override
    public int compareTo(ChannelEntry o) {
        if (o.ecpm > this.ecpm)
            return 1;
        else if (o.ecpm < this.ecpm)
            return -1;
        return 0;
    }
}
