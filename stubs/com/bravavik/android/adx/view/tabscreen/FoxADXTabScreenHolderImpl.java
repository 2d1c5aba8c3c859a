// Stand-in for the Fox ADX SDK's interstitial (tab screen) holder (com.bravavik.android.adx.view.tabscreen), which no registry here serves: a load answers with one ad on the main thread.
package com.bravavik.android.adx.view.tabscreen;

import android.os.Handler;
import android.os.Looper;

public class FoxADXTabScreenHolderImpl implements FoxADXTabScreenHolder {

    public void setCached(boolean cached) {
    }

    public void loadAd(final int codeId, String userId, final LoadAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdGetSuccess(new FoxADXTabScreenAd(codeId));
            }
        });
    }
}
