/*
 * Holds the outcome of one NetworkRequest: detail text, raw body, a status code and an optional
 * sign. The code is the server's business code when a 200 reply parses, the HTTP status when it is
 * not 200, and -1 or -2 for local failures.
 */
package com.fn.sdk.library;

public class HttpData {

    private String detail;
    private String jsonStr;
    private int responseCode;
    private String sign;

    public String getDetail() {
        return detail;
    }

    public String getJsonStr() {
        return jsonStr;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getSign() {
        return sign;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    @Override
    public String toString() {
        return "HttpData{" +
                "responseCode=" + responseCode +
                ", detail='" + detail + '\'' +
                ", jsonStr='" + jsonStr + '\'' +
                ", sign='" + sign + '\'' +
                '}';
    }
}
