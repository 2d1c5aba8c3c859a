/*
 * Holds an error code with a message and an optional detail. The loader builds these for codes
 * such as 105, 107 and 141 when it logs failures.
 */
package com.fn.sdk.library;

/**
 * 错误码及其文字描述
 */
public class ErrorInfo {
    /**
     * 异常的错误code
     */
    private int code;

    /**
     * 错误详情
     */
    private String detail;

    /**
     * 描述信息
     */
    private String message;

    /**
     * Sets detail to an empty string, so getDetail returns non-null after this constructor.
     */
    public ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
        this.detail = "";
    }

    public ErrorInfo(int code, String message, String detail) {
        this.code = code;
        this.message = message;
        this.detail = detail;
    }

    public int getCode() {
        return code;
    }

    public String getDetail() {
        return detail;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
