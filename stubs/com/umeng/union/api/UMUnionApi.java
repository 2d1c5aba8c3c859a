// Stand-in for the Umeng union ad SDK (com.umeng.union), which no registry here serves: its callback
// types. The stand-in passes no AdType (null); the code only forwards it.
package com.umeng.union.api;

import android.view.View;

public interface UMUnionApi {

    enum AdType {
    }

    abstract class AdCallback {
        public abstract void onShow(AdType adType);

        public abstract void onClicked(AdType adType);

        public abstract void onFailure(AdType adType, String message);
    }

    interface AdCloseListener {
        void onClosed(AdType adType);
    }

    interface AdEventListener {
        void onExposed();

        void onClicked(View view);

        void onError(int code, String message);
    }

    interface AdLoadListener<T> {
        void onSuccess(AdType adType, T ad);

        void onFailure(AdType adType, String message);
    }
}
