// Stand-in for the Umeng union ad SDK (com.umeng.union), which no registry here serves: a feed ad. Its
// material is empty but for its image, served by the ad server that fn.api.host names (the project
// builds a feed item only for an ad with an image URL). The bound layout reports onExposed when it is attached
// to a window, and each click view onClicked.
package com.umeng.union;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.union.api.UMUnionApi;

import java.util.ArrayList;

public class UMNativeAD {
    private UMUnionApi.AdEventListener listener;

    UMNativeAD() {
    }

    public String getTitle() {
        return "";
    }

    public String getContent() {
        return "";
    }

    public String getImageUrl() {
        return System.getProperty("fn.api.host") + "/image.png";
    }

    public void setAdEventListener(UMUnionApi.AdEventListener listener) {
        this.listener = listener;
    }

    public void bindView(Activity activity, ViewGroup adLayout, ArrayList<View> clickViews) {
        adLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) listener.onExposed();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onClicked(v);
                }
            });
        }
    }
}
