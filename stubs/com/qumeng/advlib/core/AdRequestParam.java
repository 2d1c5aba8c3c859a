// Stand-in for the Qumeng SDK's ad request and its listeners (com.qumeng.advlib.core.AdRequestParam).
package com.qumeng.advlib.core;

import android.os.Bundle;

/**
 * This stub ignores adType and extraBundle, unlike the Qumeng SDK, which sends them with the
 * request; only slotId and loadListener are kept.
 */
public class AdRequestParam {

    String slotId;
    ADLoadListener loadListener;

    public interface ADLoadListener {
        void onADLoaded(IMultiAdObject adObject);

        void onAdFailed(String msg);
    }

    public interface ADInteractionListener {
        void onADExposed();

        void onAdClick();

        void onAdClose(Bundle bundle);

        void onAdFailed(String msg);
    }

    public interface ADRewardVideoListener {
        void onAdShow(Bundle bundle);

        void onAdClick(Bundle bundle);

        void onAdClose(Bundle bundle);

        void onReward(Bundle bundle);

        void onSkippedVideo(Bundle bundle);

        void onVideoComplete(Bundle bundle);

        void onVideoError(Bundle bundle);
    }

    public static class Builder {
        private final AdRequestParam param = new AdRequestParam();

        public Builder adslotID(String slotId) {
            param.slotId = slotId;
            return this;
        }

        public Builder adType(int adType) {
            return this;
        }

        public Builder adLoadListener(ADLoadListener listener) {
            param.loadListener = listener;
            return this;
        }

        public Builder extraBundle(Bundle bundle) {
            return this;
        }

        public AdRequestParam build() {
            return param;
        }
    }
}
