// Stand-in for the Baidu LBS auth SDK's obfuscated com.baidu.lbsapi.auth.c and its result callback (no registry here serves the SDK).
package com.baidu.lbsapi.auth;

public class c {
    public interface a_2 {
        void a(Object result);
    }
}
