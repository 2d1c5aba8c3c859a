// Stand-in for the Baidu LBS auth SDK's com.baidu.lbsapi.auth.LBSAuthManagerListener (no registry here serves the SDK).
package com.baidu.lbsapi.auth;

public interface LBSAuthManagerListener {
    void onAuthResult(int status, String message);
}
