// Stand-in for the pro.dxys ad SDK's entry (pro.dxys.ad.AdSdk), which no registry here serves: init reports success.
package pro.dxys.ad;

import android.app.Application;

public class AdSdk {

    public static void init(Application application, String appId, OnAdSdkInitListener listener) {
        listener.onSuccess();
    }

    public interface OnAdSdkInitListener {
        void onFailed();
        void onSuccess();
    }
}
