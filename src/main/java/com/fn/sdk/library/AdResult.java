/*
 * Carries the outcome of one ad call: either a loaded AdBean, or an order id, status code, message
 * and ad id that describe the result. Each constructor fills only its own group of fields and
 * leaves the rest null or zero until a setter is called.
 */
package com.fn.sdk.library;

import com.fn.sdk.strategy.databean.AdBean;

public class AdResult {

    private String orderId;
    private int code;
    private String message;
    private String adsId;
    private AdBean adBean;


    public AdResult(AdBean adBean) {

        this.adBean = adBean;
    }

    public AdResult(String orderId, int code, String message, String adsId) {
        this.orderId = orderId;
        this.code = code;
        this.message = message;
        this.adsId = adsId;
    }


    public AdBean getAdBean() {
        return adBean;
    }

    public String getAdsId() {
        return adsId;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setAdBean(AdBean adBean) {
        this.adBean = adBean;
    }

    public void setAdsId(String adsId) {
        this.adsId = adsId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
