// Stand-in for the CloudCode SDK's ad slot (com.alibaba.sdk.android.cloudcode.AdSlot).
package com.alibaba.sdk.android.cloudcode;

public class AdSlot {

    String slotId;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder slotId(String slotId) {
            slot.slotId = slotId;
            return this;
        }

        public Builder slotType(AdSlotType type) {
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
