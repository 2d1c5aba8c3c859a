// Stand-in for the Kuaiyou SDK's native interaction listener (com.kuaiyou.open.interfaces.AdNativeInteractionListener).
package com.kuaiyou.open.interfaces;

import android.view.View;

public interface AdNativeInteractionListener {
    void onAdClosed(View view);

    void onNativeViewClicked(View view);

    void onNativeViewDisplayed(View view);

    void onNativeViewRenderFailed(String msg);

    void onNativeViewRendered(View view);
}
