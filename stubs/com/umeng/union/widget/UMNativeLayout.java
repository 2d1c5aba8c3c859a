// Stand-in for the Umeng union ad SDK (com.umeng.union), which no registry here serves: the layout a
// native ad is bound to, a plain FrameLayout.
package com.umeng.union.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class UMNativeLayout extends FrameLayout {
    public UMNativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
