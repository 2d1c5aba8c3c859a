// Stand-in for the Ym SDK's loading view (com.belrador.views.WindowsLoad), which no registry here serves: a plain View.
package com.belrador.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class WindowsLoad extends View {

    public WindowsLoad(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
