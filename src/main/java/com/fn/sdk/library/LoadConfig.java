/*
 * Holds one flag, false by default, that RewardAdManager reads as load mode.
 */
package com.fn.sdk.library;

public class LoadConfig {
    private boolean load = false;

    public boolean isLoad() {
        return load;
    }

    public void setLoad(boolean load) {
        this.load = load;
    }
}
