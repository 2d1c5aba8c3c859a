package com.fn.sdk.httpapi.databean.initsdk;

/**
 * Response bean of v6/common/ipsdk, carrying the key handed to the init listener.
 */
public class InitIpSdkResponse {
    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return "InitIpSdkResponse{" +
                "key='" + key + '\'' +
                '}';
    }
}
