// Stand-in for the Wannuosili SDK's ad manager (com.wannuosili.sdk.WNAdManager): a load answers on the main thread.
package com.wannuosili.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class WNAdManager {

    public void loadRewardVideoAd(WNAdSlot slot, WNRewardVideoAd.RewardVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(slot.slotId)) listener.onError(-1, "slotId empty");
            else listener.onLoad(new WNRewardVideoAd());
        });
    }
}
