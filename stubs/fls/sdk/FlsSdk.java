// Stand-in for the outside welfare-page (福利社) SDK that the app's FuLiSheSdk wraps; no registry here serves it, so it has only the calls the wrapper makes.
package fls.sdk;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * This host has no welfare server: init answers at once, success for an app key and an error for an
 * empty one, and startPage keeps the user and share callback of the page it would show, where the
 * page's share button would call back.
 */
public class FlsSdk {

    public interface InitCallback {
        void onInit(int code, String msg);
    }

    public interface ShareCallback {
        void onShare(int code, String msg, JSONObject data);
    }

    /** The user of the page last started, and its share callback. */
    public static String pageUserId;
    public static ShareCallback pageShareCallback;

    public static void init(Context context, String appId, String appKey, boolean debug, InitCallback callback) {
        if (TextUtils.isEmpty(appKey)) {
            callback.onInit(1, "appKey empty");
            return;
        }
        callback.onInit(0, "ok");
    }

    public static void startPage(Context context, String userId, ShareCallback callback) {
        pageUserId = userId;
        pageShareCallback = callback;
    }
}
