/*
 * Row model for one entry of the report table, with one public field per column plus matching
 * getters and setters; ReportDao fills it from a cursor and serializes lists of it to JSON for
 * upload.
 */
package com.fn.sdk.library;

public class ReportBean {

    /**
     * Auto-increment primary key; updateRerortList uses it to mark exactly this row as uploaded.
     */
    public int id;
    /**
     * Defaults to empty, and rows whose order id is empty or null are dropped when read back for
     * upload.
     */
    public String order_id ="";
    public String channel_id ;//渠道ID
    public String fn_appid ;
    public String fn_adsid;//广告位ID
    public String th_appid ="";//三方应用ID
    public String th_adsid ="";//三方广告位ID
    /**
     * Stored as text; rows in state 2 are the ones delData removes.
     */
    public String report_state; // 1请求上报  2已上报
    /**
     * Whole seconds since the epoch as a decimal string, produced by ReportDao.getTimes.
     */
    public String create_time;//创建时间
    /**
     * On read-back ReportDao fills this with the current time instead of the stored column.
     */
    public String report_time;//上报时间

    public String getChannel_id() {
        return channel_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getFn_adsid() {
        return fn_adsid;
    }

    public String getFn_appid() {
        return fn_appid;
    }

    public int getId() {
        return id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getReport_state() {
        return report_state;
    }

    public String getReport_time() {
        return report_time;
    }

    public String getTh_adsid() {
        return th_adsid;
    }

    public String getTh_appid() {
        return th_appid;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setFn_adsid(String fn_adsid) {
        this.fn_adsid = fn_adsid;
    }

    public void setFn_appid(String fn_appid) {
        this.fn_appid = fn_appid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setReport_state(String report_state) {
        this.report_state = report_state;
    }

    public void setReport_time(String report_time) {
        this.report_time = report_time;
    }

    public void setTh_adsid(String th_adsid) {
        this.th_adsid = th_adsid;
    }

    public void setTh_appid(String th_appid) {
        this.th_appid = th_appid;
    }
}
