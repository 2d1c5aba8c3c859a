// Stand-in for the Dormelor ad SDK (com.dormelor.sdk, a renamed package), which no registry here serves: a report's ad data.
package com.dormelor.sdk.event.http.databean;

public class AdBean {

    public void setAppId(String appId) {
    }

    public void setAdId(String adId) {
    }

    public void setThAppId(String thAppId) {
    }

    public void setThAdsId(String thAdsId) {
    }

    public void setRequestId(String requestId) {
    }

    public void setOrderId(String orderId) {
    }

    public void setReportsUrl(String reportsUrl) {
    }
}
