package com.fn.sdk.httpapi.databean;

/**
 * Response bean of the report upload (v5/common/request). A state of "4" means the server took the
 * rows.
 */
public class BaseDataResponse {
    private String state;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "BaseDataResponse{" +
                "state='" + state + '\'' +
                '}';
    }
}
