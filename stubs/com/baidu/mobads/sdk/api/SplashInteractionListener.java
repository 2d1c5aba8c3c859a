// Stand-in for the Baidu Mobads SDK (com.baidu.mobads.sdk.api), which no registry here serves: the splash
// listener the adapters implement.
package com.baidu.mobads.sdk.api;

public interface SplashInteractionListener extends SplashAdListener {
}
