// Stand-in for the MBridge (Mintegral) SDK's constants, which no registry here serves.
package com.mbridge.msdk;

public class MBridgeConstans {
    public static final String PLACEMENT_ID = "placement_id";
}
