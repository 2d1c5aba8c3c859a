// Stand-in for the Baidu LBS auth SDK's obfuscated com.baidu.lbsapi.auth.e and its result callback (no registry here serves the SDK).
package com.baidu.lbsapi.auth;

public class e {
    public interface a_2 {
        void a(Object result);
    }
}
