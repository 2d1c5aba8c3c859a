/*
 * Produces a device id string, preferring the OAID that MdidSdkHelper reports and otherwise using
 * a random 32-character hex UUID. getId starts that SDK with a listener that writes deviceId, and
 * schedules a 300 ms timer that writes a UUID if InitSdk returned one of the listed codes. getId
 * returns whatever deviceId holds at the moment it returns, so the public field is where a value
 * assigned later by the listener or the timer can be read.
 */
package com.fn.sdk.library;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.fn.sdk.common.helper.LogUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Provides a device id from the OAID, falling back to a random UUID.
 */
public class DeviceIdProvider {

    /**
     * Null until getId, its listener or its timer task assigns it; later getId calls may overwrite
     * it.
     */
    public String deviceId;

    //生成唯一的UUID
    public String createUuId() {
        UUID uuid = UUID.randomUUID();
        // Removing the four hyphens leaves 32 lowercase hex characters.
        String unirandom = uuid.toString().replace("-", "");
        return unirandom;
    }

    public String getId(Context context) {
        // Below API 21 the SDK is not called and a UUID is used directly.
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                int errCode = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                    @Override
                    public void OnSupport(boolean supported, IdSupplier _supplier) {
                        if (_supplier == null) {
                            deviceId = createUuId();
                            return;
                        }
                        String oaid = _supplier.getOAID();
                        String vaid = _supplier.getVAID();
                        String aaid = _supplier.getAAID();
                        String snstr = "support: " + (supported ? "true" : "false");
                        snstr += "\n";
                        snstr += "OAID: " + oaid + "\n";
                        snstr += "VAID: " + vaid + "\n";
                        snstr += "AAID: " + aaid + "\n";

                        LogUtils.debugLine("", _supplier.toString());
                        LogUtils.debugLine("", snstr);
                        LogUtils.debugLine("", "get oaid, oaid = " + oaid);
                        // A null or empty OAID, or one equal to the constant compared below, falls
                        // back to a fresh UUID.
                        if (oaid == null || oaid.length() == 0) {
                            deviceId = createUuId();
                        } else {
                            if (oaid.equals("00000000-0000-0000-0000-000000000000")) {
                                deviceId = createUuId();
                            } else {
                                deviceId = oaid;
                            }
                        }
                    }
                });

                LogUtils.debugLine("", String.valueOf(errCode));

                // The task runs once after 300 ms and then cancels its timer, which ends the timer
                // thread. For the listed codes it replaces deviceId even if the listener has
                // already stored an OAID.
                Timer timer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // init error codes returned by MdidSdkHelper.InitSdk
                        if (errCode == 1008612
                                || errCode == 1008613
                                || errCode == 1008611
                                || errCode == 1008615) {
                            deviceId = createUuId();
                        }
                        timer.cancel();
                    }
                };
                timer.schedule(timerTask, 300);
            } catch (Exception e) {
               // Any exception during SDK setup leaves a UUID as the id.
               deviceId = createUuId();
            }
        } else {
            deviceId = createUuId();
        }
        return this.deviceId;
    }
    /**
     * Unlike DeviceIdHelper.getWLANMAC, this returns a null MAC as an empty string.
     */
    public String getWLANMAC(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String m_szWLANMAC = wm.getConnectionInfo().getMacAddress();
        return m_szWLANMAC == null ? "" : m_szWLANMAC;
    }
}
