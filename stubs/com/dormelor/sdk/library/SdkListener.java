// Stand-in for the Dormelor ad SDK (com.dormelor.sdk, a renamed package), which no registry here serves: the app's listener.
package com.dormelor.sdk.library;

public interface SdkListener {
}
