// Stand-in for the Ym SDK's feed media view (com.belrador.views.YmMediaAdView), which no registry here serves: a plain View.
package com.belrador.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class YmMediaAdView extends View {

    public YmMediaAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
