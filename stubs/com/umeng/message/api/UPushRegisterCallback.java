// Stand-in for the Umeng push SDK (com.umeng.message), which no registry here serves: the register callback.
package com.umeng.message.api;

public interface UPushRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
