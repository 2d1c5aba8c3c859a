// Stand-in for the JPush SDK (cn.jpush), which no registry here serves. Registration answers at once
// with a token made from the app key; there is no push server behind it.
package cn.jpush.android.ups;

import android.content.Context;

import java.util.UUID;

public class JPushUPSManager {

    public static void registerToken(Context context, String appKey, String appSecret, String userId,
                                     UPSRegisterCallBack callBack) {
        String token = UUID.nameUUIDFromBytes((appKey + context.getPackageName()).getBytes()).toString();
        callBack.onResult(new TokenResult(token, 0));
    }
}
