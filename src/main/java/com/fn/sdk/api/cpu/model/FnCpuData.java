/*
 * Holder for a CPU content view. The type code is fixed at construction, while the view is set
 * afterwards and is null until then.
 */
package com.fn.sdk.api.cpu.model;

import android.view.View;

/**
 * 内容联盟（CPU）视图
 */
public class FnCpuData {
    private final int type;
    private View views;

    public FnCpuData(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public View getViews() {
        return views;
    }

    public void setViews(View views) {
        this.views = views;
    }
}
