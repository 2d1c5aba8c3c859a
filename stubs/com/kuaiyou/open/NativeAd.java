// Stand-in for the Kuaiyou SDK's native ad (com.kuaiyou.open.NativeAd): a plain View, displayed once attached, whose tap is the click.
package com.kuaiyou.open;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.view.View;

import com.kuaiyou.open.interfaces.AdNativeInteractionListener;

public class NativeAd {

    private final TextView view;

    NativeAd(Context context) {
        // This stub's view is a fixed blue text label, not ad content served by the SDK.
        view = new TextView(context);
        view.setBackgroundColor(Color.BLUE);
        view.setText("Kuaiyou");
    }

    public void renderExpressNativeAd(AdNativeInteractionListener listener) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onNativeViewDisplayed(v);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        view.setOnClickListener(listener::onNativeViewClicked);
        listener.onNativeViewRendered(view);
    }

    public View getNativeView() {
        return view;
    }
}
