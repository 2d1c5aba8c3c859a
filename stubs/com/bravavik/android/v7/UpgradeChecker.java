// Stand-in for the upgrade SDK's check (Bugly Beta.checkUpgrade shape) under the name the app calls; an outside service.
package com.bravavik.android.v7;

import java.util.ArrayList;
import java.util.List;

public class UpgradeChecker {
    /** The checks asked for so far as {isManual, isSilence}, oldest first, as the service receives them. */
    public static final List<boolean[]> checks = new ArrayList<>();

    public static void checkUpgrade(boolean isManual, boolean isSilence) {
        checks.add(new boolean[]{isManual, isSilence});
    }
}
