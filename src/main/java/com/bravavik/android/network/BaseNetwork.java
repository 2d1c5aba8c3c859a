package com.bravavik.android.network;

import android.content.Context;

/**
 * Plain stand-in for the ANet network base that network2.HttpNetwork extends: it keeps the
 * context and the network type it is given.
 */
public class BaseNetwork {
    protected final Context context;
    protected final int type;

    public BaseNetwork(Context context, int type) {
        this.context = context;
        this.type = type;
    }
}
