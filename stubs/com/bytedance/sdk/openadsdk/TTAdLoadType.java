// Stand-in for the TouTiao (CSJ / Pangle) ad SDK com.bytedance.sdk.openadsdk, which no registry here serves: load type.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD
}
