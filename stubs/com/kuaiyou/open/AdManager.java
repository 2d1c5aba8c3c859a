// Stand-in for the Kuaiyou (AdView) ad SDK's factory (com.kuaiyou.open.AdManager), which no registry here serves.
package com.kuaiyou.open;

public class AdManager {

    public static SpreadManager createSpreadAd() {
        return new SpreadManager();
    }

    public static InstlManager createInstlAd() {
        return new InstlManager();
    }

    public static NativeManager createNativeAd() {
        return new NativeManager();
    }
}
