/*
 * Payload of draw ad event messages. It carries either a list of draw data or a single item,
 * together with the AdBean that produced it.
 */
package com.fn.sdk.library;

import com.fn.sdk.api.draw.FnDrawData;
import com.fn.sdk.strategy.databean.AdBean;

import java.util.List;

public class DrawEventData {
    private List<FnDrawData> drawsDataList;

    private FnDrawData fnDrawData;

    private AdBean adBean;

    /**
     * Used for load results; it leaves fnDrawData null, so getFnDrawData returns null.
     */
    public DrawEventData(List<FnDrawData> fnlist, AdBean adBean) {
        this.drawsDataList = fnlist;
        this.adBean = adBean;
    }

    public AdBean getAdBean() {
        return adBean;
    }

    public List<FnDrawData> getDrawsDataList() {
        return drawsDataList;
    }

    public FnDrawData getFnDrawData() {
        return fnDrawData;
    }

    public void setAdBean(AdBean adBean) {
        this.adBean = adBean;
    }

    public void setDrawsDataList(List<FnDrawData> drawsDataList) {
        this.drawsDataList = drawsDataList;
    }

    public void setFnDrawData(FnDrawData fnDrawData) {
        this.fnDrawData = fnDrawData;
    }

    /**
     * Used for single-item events; it leaves the list null.
     */
    public DrawEventData(FnDrawData fnDrawData, AdBean adBean) {
        this.fnDrawData = fnDrawData;
        this.adBean = adBean;
    }
}
