// Stand-in for the Qumeng SDK's loaded ad (com.qumeng.advlib.core.IMultiAdObject): a splash is a plain
// View in the container whose time is over five seconds (main looper) after it is shown, and a tap on it or
// on a view given to bindEvent reports the click. The
// interstitial and reward video show a Dialog holding a plain View (a tap reports the click, the
// user closing it the close); the reward video then plays through to its reward.
package com.qumeng.advlib.core;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IMultiAdObject {

    private static final Map<String, Integer> PRICES = new HashMap<>();

    private final String slotId;

    IMultiAdObject(String slotId) {
        this.slotId = slotId;
    }

    public static void setECPM(String slotId, int ecpm) {
        PRICES.put(slotId, ecpm);
    }

    public interface SplashEventListener {
        void onObShow();

        void onObClicked();

        void onObTimeOver();

        void onObSkip();
    }

    public int getECPM() {
        Integer price = PRICES.get(slotId);
        return price == null ? 0 : price;
    }

    public void winNotice(int price) {
    }

    public void lossNotice(int price, String reason, String winner) {
    }

    public void showSplashView(ViewGroup container, SplashEventListener listener) {
        View view = new View(container.getContext());
        view.setBackgroundColor(Color.BLUE);
        view.setOnClickListener(v -> listener.onObClicked());
        container.addView(view);
        listener.onObShow();
        new Handler(Looper.getMainLooper()).postDelayed(listener::onObTimeOver, 5000);
    }

    public void showInteractionAd(Activity activity, AdRequestParam.ADInteractionListener listener) {
        show(activity, v -> listener.onAdClick(), () -> listener.onAdClose(new Bundle()));
        listener.onADExposed();
    }

    public void showRewardVideo(Activity activity, AdRequestParam.ADRewardVideoListener listener) {
        show(activity, v -> listener.onAdClick(new Bundle()), () -> listener.onAdClose(new Bundle()));
        listener.onAdShow(new Bundle());
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onVideoComplete(new Bundle());
            listener.onReward(new Bundle());
        });
    }

    public void bindEvent(View root, List<View> clickViews, AdRequestParam.ADInteractionListener listener) {
        for (View view : clickViews) view.setOnClickListener(v -> listener.onAdClick());
        listener.onADExposed();
    }

    private static void show(Activity activity, View.OnClickListener click, Runnable close) {
        View view = new View(activity);
        view.setBackgroundColor(Color.LTGRAY);
        view.setOnClickListener(click);
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> close.run());
        dialog.show();
    }
}
