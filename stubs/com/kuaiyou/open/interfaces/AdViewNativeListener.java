// Stand-in for the Kuaiyou SDK's native load listener (com.kuaiyou.open.interfaces.AdViewNativeListener).
package com.kuaiyou.open.interfaces;

import com.kuaiyou.open.NativeAd;

import java.util.ArrayList;

public interface AdViewNativeListener {
    void onNativeAdReceived(ArrayList<NativeAd> nativeAds);

    void onNativeAdReceiveFailed(String msg);
}
