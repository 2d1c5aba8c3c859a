/*
 * Payload for handler messages that pairs an AdBean with either a list of loaded flow items or a
 * single flow item; whichever constructor is used fills one of the two, and the other stays null.
 */
package com.fn.sdk.library;

import com.fn.sdk.api.flow.model.FnFlowData;
import com.fn.sdk.strategy.databean.AdBean;

import java.util.List;

public class EventData {
    private AdBean adBean;
    private List<FnFlowData> feedDataList;
    private FnFlowData fnFlowData;

    /**
     * Used for the loaded event, so getFnFlowData returns null on objects built this way.
     */
    public EventData(List<FnFlowData> feedDataList, AdBean adBean) {
        this.feedDataList = feedDataList;
        this.adBean = adBean;
    }

    /**
     * Used for the close event, so getFeedDataList returns null on objects built this way.
     */
    public EventData(FnFlowData fnFlowData,AdBean adBean){
        this.fnFlowData=fnFlowData;
        this.adBean=adBean;
    }

    public AdBean getAdBean() {
        return adBean;
    }

    public List<FnFlowData> getFeedDataList() {
        return feedDataList;
    }

    public FnFlowData getFnFlowData() {
        return fnFlowData;
    }

    public void setAdBean(AdBean adBean) {
        this.adBean = adBean;
    }

    public void setFeedDataList(List<FnFlowData> feedDataList) {
        this.feedDataList = feedDataList;
    }

    public void setFnFlowData(FnFlowData fnFlowData) {
        this.fnFlowData = fnFlowData;
    }
}
