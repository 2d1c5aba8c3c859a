// Stand-in for the Qumeng SDK's loaded ad (com.qumeng.advlib.core.IMultiAdObject): shows a plain View.
package com.qumeng.advlib.core;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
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
        container.addView(view);
        listener.onObShow();
    }

    public void showInteractionAd(Activity activity, AdRequestParam.ADInteractionListener listener) {
        listener.onADExposed();
    }

    public void showRewardVideo(Activity activity, AdRequestParam.ADRewardVideoListener listener) {
        listener.onAdShow(new Bundle());
    }

    public void bindEvent(View root, List<View> clickViews, AdRequestParam.ADInteractionListener listener) {
        listener.onADExposed();
    }
}
