// Stand-in for the Ym SDK's ad request (com.belrador.YmScene), which no registry here serves; the adapters build it through YmScene$Builder by name.
package com.belrador;

public class YmScene {
    final String posId;
    final int adCount;

    YmScene(String posId, int adCount) {
        this.posId = posId;
        this.adCount = adCount;
    }

    public static class Builder {
        private String posId;
        private int adCount = 1;

        public Builder setPosId(String posId) {
            this.posId = posId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public YmScene build() {
            return new YmScene(posId, adCount);
        }
    }
}
