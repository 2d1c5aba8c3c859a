// Stand-in for the CloudCode SDK's load listener (com.alibaba.sdk.android.cloudcode.AdLoadListener).
package com.alibaba.sdk.android.cloudcode;

public interface AdLoadListener {
    void loadSuccess();

    void loadFail(String code, String msg);
}
