// Stand-in for the JPush SDK (cn.jpush), which no registry here serves: the token registration callback.
package cn.jpush.android.ups;

public interface UPSRegisterCallBack {
    void onResult(TokenResult tokenResult);
}
