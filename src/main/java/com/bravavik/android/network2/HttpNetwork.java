/*
 * Network subclass identified by NAME that passes 0 as BaseNetwork's second constructor argument.
 */
package com.bravavik.android.network2;

import android.content.Context;

import com.bravavik.android.network.BaseNetwork;

public class HttpNetwork extends BaseNetwork {
    public static final String NAME = "anet.HttpNetwork";

    public HttpNetwork(Context context) {
        super(context, 0);
    }
}
