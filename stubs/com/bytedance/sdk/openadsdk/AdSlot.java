// Stand-in for the TouTiao (CSJ / Pangle) ad SDK com.bytedance.sdk.openadsdk, which no registry here serves: an ad request.
package com.bytedance.sdk.openadsdk;

/**
 * Many settings reach no field here, unlike the Pangle AdSlot, which keeps its sizes and
 * orientation for the ad request.
 */
public class AdSlot {
    String codeId;
    int adCount = 1;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder supportRenderControl() {
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType type) {
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
