/*
 * Extends Android's CountDownTimer to forward each tick and the final completion to an optional
 * CountDownListener, and records completion in a flag that isFinished reports. The listener can be
 * set or replaced at any time; while it is null, callbacks are simply dropped.
 */
package com.bravavik.android.tracking;

import android.os.CountDownTimer;

import com.seldenix.ssp.ad.callback.CountDownListener;
import com.seldenix.ssp.ad.utils.LogX;

import java.util.concurrent.atomic.AtomicBoolean;

public class AdCountDownTimer extends CountDownTimer {

    private volatile AtomicBoolean finished = new AtomicBoolean(false);
    private CountDownListener listener;

    public AdCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setListener(CountDownListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFinish() {
        // Set before notifying, so a listener that calls isFinished from inside onFinish already
        // sees true.
        finished.set(true);
        if (listener != null) {
            listener.onFinish();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        LogX.d("PPAdsCountDownTimer", "ppads count down timer, millisUntilFinished: " + millisUntilFinished);
        if (listener != null) {
            listener.onTick(millisUntilFinished);
        }
    }

    public boolean isFinished() {
        if (finished == null) {
            return false;
        }
        return this.finished.get();
    }
}
