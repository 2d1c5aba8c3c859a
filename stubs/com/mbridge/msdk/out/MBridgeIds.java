// Stand-in for the MBridge SDK's ids passed to callbacks.
package com.mbridge.msdk.out;

public class MBridgeIds {
}
