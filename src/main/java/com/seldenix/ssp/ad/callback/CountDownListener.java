/*
 * Receives countdown ticks carrying the milliseconds left, and the finish.
 */
package com.seldenix.ssp.ad.callback;

public interface CountDownListener {
    void onTick(long millisUntilFinished);

    void onFinish();
}
