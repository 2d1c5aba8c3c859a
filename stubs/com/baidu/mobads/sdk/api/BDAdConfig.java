// Stand-in for the Baidu Mobads SDK (com.baidu.mobads.sdk.api), which no registry here serves: its init
// config, which also keeps the price each ad place id answers with (getECPMLevel).
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class BDAdConfig {

    private static final Map<String, Integer> ECPM = new HashMap<>();

    /** Sets the price the ads of an ad place id answer with. */
    public static void setECPM(String adPlaceId, int ecpm) {
        ECPM.put(adPlaceId, ecpm);
    }

    static String ecpmLevel(String adPlaceId) {
        Integer ecpm = ECPM.get(adPlaceId);
        return String.valueOf(ecpm == null ? 0 : ecpm);
    }

    public void init() {
    }

    public static class Builder {

        public Builder setAppsid(String appsid) {
            return this;
        }

        public BDAdConfig build(Context context) {
            return new BDAdConfig();
        }
    }
}
