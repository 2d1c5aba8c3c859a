// Stand-in for the GDT ad SDK (com.qq.e), which no registry here serves: an express feed ad's view.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {

    public NativeExpressADView(Context context) {
        super(context);
    }

    public void render() {
        setVisibility(VISIBLE);
    }

    public void destroy() {
        removeAllViews();
    }
}
