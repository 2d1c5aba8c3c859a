// Stand-in for the pro.dxys ad SDK's entry (pro.dxys.ad.AdSdk), which no registry here serves: init with an app id records the application and reports success (an empty one is refused); loads in any other application answer their error callback.
package pro.dxys.ad;

import android.app.ActivityThread;
import android.app.Application;
import android.text.TextUtils;

public class AdSdk {
    static final String NOT_INITIALISED = "AdSdk not initialised";
    private static volatile Application initialised;

    public static void init(Application application, String appId, OnAdSdkInitListener listener) {
        if (TextUtils.isEmpty(appId)) {
            listener.onFailed();
            return;
        }
        initialised = application;
        listener.onSuccess();
    }

    static boolean isInitialised() {
        return initialised == ActivityThread.currentApplication();
    }

    public interface OnAdSdkInitListener {
        void onFailed();
        void onSuccess();
    }
}
