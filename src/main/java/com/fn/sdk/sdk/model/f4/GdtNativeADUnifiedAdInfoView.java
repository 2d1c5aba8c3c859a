/*
 * Adds a title label and then an action button to this layout in code and fills them from a
 * self-rendered ad's data. The button is handed out as the only clickable view.
 */
package com.fn.sdk.sdk.model.f4;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.Collections;
import java.util.List;

/**
 * 广点通自渲染广告的信息栏：标题和行动按钮，按钮可点击
 */
public class GdtNativeADUnifiedAdInfoView extends LinearLayout {

    private final TextView title;
    private final Button action;

    public GdtNativeADUnifiedAdInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        title = new TextView(context);
        action = new Button(context);
        addView(title);
        addView(action);
    }

    public void setAdInfo(NativeUnifiedADData adData) {
        // Only the title is set here; the button text comes separately from updateAdAction.
        title.setText(adData.getTitle());
    }

    public void updateAdAction(NativeUnifiedADData adData) {
        action.setText(adData.getButtonText());
    }

    public List<View> getClickableViews() {
        // singletonList gives an immutable one-item list, so callers cannot add views to it.
        return Collections.<View>singletonList(action);
    }

    /**
     * 视频播放完后回到未展示行动文案的状态
     */
    public void resetUI() {
        action.setText(null);
    }
}
