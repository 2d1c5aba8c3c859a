// Stand-in for the Baidu Mobads SDK (com.baidu.mobads.sdk.api), which no registry here serves: the content
// font sizes, by the text size (sp) the content shows in.
package com.baidu.mobads.sdk.api;

public enum CpuLpFontSize {
    REGULAR(16), LARGE(20);

    final int sp;

    CpuLpFontSize(int sp) {
        this.sp = sp;
    }
}
