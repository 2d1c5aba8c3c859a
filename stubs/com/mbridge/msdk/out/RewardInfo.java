// Stand-in for the MBridge SDK's reward info passed on close.
package com.mbridge.msdk.out;

public class RewardInfo {
}
