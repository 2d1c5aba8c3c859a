/*
 * One Draw video ad as handed to FnDrawAdListener. It holds the channel's ad object of generic
 * type T, its view, a type code and its position. All fields are mutable and start at 0 or null.
 */
package com.fn.sdk.api.draw;

import android.view.View;

/**
 * 一条 Draw 视频广告：item 为渠道广告对象，itemView 为其视图
 */
public class FnDrawData<T> {
    private int type;
    private T item;
    private View itemView;
    private int position;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public T getItem() {
        return item;
    }

    public void setItem(T item) {
        this.item = item;
    }

    public View getItemView() {
        return itemView;
    }

    public void setItemView(View itemView) {
        this.itemView = itemView;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
