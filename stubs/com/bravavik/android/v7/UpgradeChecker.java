// Stand-in for the upgrade SDK's check (Bugly Beta.checkUpgrade shape) under the name the app calls; an outside service.
package com.bravavik.android.v7;

public class UpgradeChecker {
    public static void checkUpgrade(boolean isManual, boolean isSilence) {
    }
}
