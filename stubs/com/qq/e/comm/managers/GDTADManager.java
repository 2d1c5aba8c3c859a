// Stand-in for the GDT ad SDK (com.qq.e), which no registry here serves: its manager, which also keeps
// the price each position id answers with (getECPM).
package com.qq.e.comm.managers;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GDTADManager {

    private static final GDTADManager INSTANCE = new GDTADManager();
    private static final Map<String, Integer> ECPM = new HashMap<>();

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId) {
    }

    /** Sets the price the ads of a position id answer with. */
    public static void setECPM(String posId, int ecpm) {
        ECPM.put(posId, ecpm);
    }

    /** The price set for a position id, 0 when none; read by this stand-in's ads. */
    public static int ecpm(String posId) {
        Integer ecpm = ECPM.get(posId);
        return ecpm == null ? 0 : ecpm;
    }
}
