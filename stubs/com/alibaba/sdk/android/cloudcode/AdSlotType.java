// Stand-in for the CloudCode SDK's slot types (com.alibaba.sdk.android.cloudcode.AdSlotType).
package com.alibaba.sdk.android.cloudcode;

public enum AdSlotType {
    INTERSTITIAL
}
