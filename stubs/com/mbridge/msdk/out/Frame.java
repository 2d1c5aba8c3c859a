// Stand-in for the MBridge SDK's native frame.
package com.mbridge.msdk.out;

public class Frame {
}
