// Stand-in for the TouTiao (CSJ / Pangle) ad SDK com.bytedance.sdk.openadsdk, which no registry here serves: dislike dialog.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
