// Stand-in for the Dormelor ad SDK (com.dormelor.sdk, a renamed package), which no registry here serves: the repeated-tap guard.
package com.dormelor.sdk.library;

public class ClickGuard {

    public static boolean isFastClick() {
        return false;
    }
}
