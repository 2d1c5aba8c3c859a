// Stand-in for the Baidu Mobads SDK (com.baidu.mobads.sdk.api), which no registry here serves: how the
// content is shown (font size, dark mode).
package com.baidu.mobads.sdk.api;

public class CPUWebAdRequestParam {

    final CpuLpFontSize fontSize;
    final boolean darkMode;

    private CPUWebAdRequestParam(CpuLpFontSize fontSize, boolean darkMode) {
        this.fontSize = fontSize;
        this.darkMode = darkMode;
    }

    public static class Builder {

        private CpuLpFontSize fontSize = CpuLpFontSize.REGULAR;
        private boolean darkMode;

        public Builder setLpFontSize(CpuLpFontSize fontSize) {
            this.fontSize = fontSize;
            return this;
        }

        public Builder setLpDarkMode(boolean darkMode) {
            this.darkMode = darkMode;
            return this;
        }

        public Builder setCustomUserId(String customUserId) {
            return this;
        }

        public CPUWebAdRequestParam build() {
            return new CPUWebAdRequestParam(fontSize, darkMode);
        }
    }
}
