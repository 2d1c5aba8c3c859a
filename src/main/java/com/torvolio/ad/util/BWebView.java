package com.torvolio.ad.util;

import android.content.Context;
import android.util.AttributeSet;

import wendu.dsbridge.DWebView;

/**
 * The portal's DSBridge web view, inflated from show_view.
 */
public class BWebView extends DWebView {

    public BWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
