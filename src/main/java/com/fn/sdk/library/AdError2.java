/*
 * Mutable holder for a failed ad request: request id, code and message. FullScreenVideoAd builds
 * one per timeout or error and posts it as the error message's object.
 */
package com.fn.sdk.library;

public class AdError2 {
    public int code;
    public String message;
    public String requestId;

    /**
     * Parameters come as requestId, code, message, which is not the field order.
     */
    public AdError2(String requestId, int code, String message) {
        this.requestId = requestId;
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
