// Stand-in for the GDT ad SDK (com.qq.e), which no registry here serves: an express feed ad's view, colored;
// render reports onRenderSuccess, and the view reports onADExposure once it is on screen and onADClicked
// when clicked.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {

    NativeExpressADListener listener;

    public NativeExpressADView(Context context) {
        super(context);
        setBackgroundColor(Color.GREEN);
        setOnClickListener(v -> {
            if (listener != null) listener.onADClicked(this);
        });
    }

    public void render() {
        setVisibility(VISIBLE);
        if (listener != null) listener.onRenderSuccess(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null) listener.onADExposure(this);
    }

    public void destroy() {
        removeAllViews();
    }
}
