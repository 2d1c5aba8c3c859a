// Stand-in for the MSA OAID SDK (com.bun.miitmdid), which no registry here serves. A device with an
// Android id is "supported" with an OAID made from that id; one without answers "not supported" with
// empty ids.
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MdidSdkHelper {

    public static int InitSdk(Context context, boolean logging, IIdentifierListener listener) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String oaid = TextUtils.isEmpty(deviceId) ? ""
                : UUID.nameUUIDFromBytes(("oaid:" + deviceId).getBytes(StandardCharsets.UTF_8)).toString();
        listener.OnSupport(!oaid.isEmpty(), new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }

            @Override
            public String getVAID() {
                return "";
            }

            @Override
            public String getAAID() {
                return "";
            }
        });
        return 0;
    }
}
