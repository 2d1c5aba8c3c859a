// Stand-in for the MBridge SDK's ad-choice view: a plain view in the native layout.
package com.mbridge.msdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.mbridge.msdk.out.Campaign;

public class MBAdChoice extends View {

    public MBAdChoice(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCampaign(Campaign campaign) {
    }
}
