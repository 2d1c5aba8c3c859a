// Stand-in for the Dormelor ad SDK (com.dormelor.sdk, a renamed package), which no registry here serves: an image load's callback.
package com.dormelor.sdk.library;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onLoaded(Bitmap bitmap);

    void onError(String err);
}
