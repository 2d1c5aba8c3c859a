// Stand-in for the Wannuosili SDK's ad slot (com.wannuosili.sdk.WNAdSlot).
package com.wannuosili.sdk;

public class WNAdSlot {

    String slotId;

    public static class Builder {
        private final WNAdSlot slot = new WNAdSlot();

        public Builder setSlotId(String slotId) {
            slot.slotId = slotId;
            return this;
        }

        public Builder setUserId(String userId) {
            return this;
        }

        public Builder setMediaExtra(String extra) {
            return this;
        }

        public WNAdSlot build() {
            return slot;
        }
    }
}
