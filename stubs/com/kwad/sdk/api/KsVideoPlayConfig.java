// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which no registry here serves: how a video ad plays.
package com.kwad.sdk.api;

public class KsVideoPlayConfig {

    public static class Builder {

        public Builder showLandscape(boolean showLandscape) {
            return this;
        }

        public KsVideoPlayConfig build() {
            return new KsVideoPlayConfig();
        }
    }
}
