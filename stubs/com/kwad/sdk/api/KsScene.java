// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which no registry here serves: an ad request
// for one position id.
package com.kwad.sdk.api;

public class KsScene {

    final long posId;
    final int adNum;

    private KsScene(long posId, int adNum) {
        this.posId = posId;
        this.adNum = adNum;
    }

    public static class Builder {

        private final long posId;
        private int adNum = 1;

        public Builder(long posId) {
            this.posId = posId;
        }

        public Builder adNum(int adNum) {
            this.adNum = adNum;
            return this;
        }

        public Builder width(int width) {
            return this;
        }

        public Builder screenOrientation(int orientation) {
            return this;
        }

        public Builder setBackUrl(String backUrl) {
            return this;
        }

        public KsScene build() {
            return new KsScene(posId, adNum);
        }
    }
}
