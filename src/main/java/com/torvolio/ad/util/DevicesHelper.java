/*
 * Collects device identifiers and picks one ID for the ad SDK. getFnId prefers the OAID, then the
 * Android ID, then the IMEI. As a last resort it uses a random UUID that is stored once in the
 * "FNADAPI" preferences and reused. getOaId asks the MSA SDK for the OAID through a listener. That
 * listener, a 300 ms timer and several fallbacks all write the shared deviceId field, which
 * getOaId returns. The remaining methods read Build fields or telephony data.
 */
package com.torvolio.ad.util;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class DevicesHelper {

    /**
     * Written by getOaId's listener, its timer and its fallbacks, and read back as getOaId's
     * result.
     */
    public String deviceId;

    /**
     * On the first call it makes a 32-character hex ID (a 36-character UUID minus its 4 dashes)
     * and saves it under "uuId". Later calls return the saved value, so the ID lasts across
     * launches.
     */
    public String createUuId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("FNADAPI", Context.MODE_PRIVATE);
        String uuId = sp.getString("uuId", "");
        if (TextUtils.isEmpty(uuId)) {
            uuId = UUID.randomUUID().toString().replace("-",
                    "");
            sp.edit().putString("uuId", uuId).apply();
        }
        return uuId;
    }

    public String getAndroidId(Context context) {
        String ANDROID_ID = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return ANDROID_ID == null ? "" : ANDROID_ID;
    }

    public String getDeviceBrand() {
        return android.os.Build.BRAND;
    }

    /**
     * All three sources are read first, so getOaId runs even when the Android ID ends up being
     * returned.
     */
    public String getFnId(Context context) {
        String iMei =  getIMei(context);
        String android_id = getAndroidId(context);
        String oaId = getOaId(context);
        try {
            if (!TextUtils.isEmpty(oaId)) {
                return oaId;
            }
            // Example: an Android ID beginning with "0000" is passed over. The IMEI is used next
            // unless it is empty or contains "unknown", and in that case the stored UUID is used.
            if (TextUtils.isEmpty(android_id) || android_id.startsWith("0000")) {
                if (TextUtils.isEmpty(iMei) || iMei.toLowerCase().contains("unknown")) {
                    return createUuId(context);
                }
                return iMei;
            }
            return android_id;
        } catch (Exception e) {
            return "";
        }
    }

    public String getIMei(Context context) {
        try {
            // Without READ_PHONE_STATE granted to this package, it returns "" and never touches
            // TelephonyManager.
            boolean granted = context.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                return "";
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            if (imei != null) {
                return imei;
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    /**
     * Through reflection it calls getSubscriberId(int) above API 21 and getSubscriberId(long) on
     * API 21. Below 21, or when the reflective call throws, it returns null. A missing permission
     * or an outer exception gives "".
     */
    public String getIMsi(Context context, int slotId) {
        try {
            boolean granted = context.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                return "";
            }
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            try {
                Class<?> c = Class.forName("android.telephony.TelephonyManager");
                int sdkVersion = Build.VERSION.SDK_INT;
                if (sdkVersion > 21) {
                    Method m = c.getMethod("getSubscriberId", int.class);
                    return (String) m.invoke(telephonyManager, slotId);
                } else if(sdkVersion == 21){
                    Method m = c.getMethod("getSubscriberId", long.class);
                    return (String) m.invoke(telephonyManager, (long)slotId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            return "";
        }
        return null;
    }

    public String getOaId(Context context){

        // Before Lollipop the MSA SDK is not asked, and the stored UUID is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // The listener sets deviceId to the OAID, or to the stored UUID when the supplier
                // is null, the OAID is empty, or the OAID equals the fixed value checked below.
                int result = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                    @Override
                    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
                        if (_supplier == null) {
                            deviceId = createUuId(context);
                            return;
                        }
                        String oaId = _supplier.getOAID();
                        String vaId = _supplier.getVAID();
                        String aaId = _supplier.getAAID();
                        String msg = "support: " + (isSupport ? "true" : "false")
                                + "\n" + "OAID: " + oaId + "\n" + "VAID: " + vaId + "\n" + "AAID: " + aaId + "\n";
                        Log.d("",_supplier.toString());
                        Log.d("",msg);

                        Log.d("", "get oaid, oaid = "+oaId);

                        if (TextUtils.isEmpty(oaId)) {
                            deviceId = createUuId(context);
                        } else {
                            if (oaId.equals("00000000-0000-0000-0000-000000000000")) {
                                deviceId = createUuId(context);
                            } else {
                                deviceId = oaId;
                            }
                        }

                        
                    }
                });
                Log.d("",String.valueOf(result));
                // After 300 ms the timer falls back to the stored UUID if InitSdk returned one of
                // the listed codes. It then cancels itself so its thread ends.
                Timer timer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // MSA SDK 初始化错误码
                        if (result == 1008612
                                || result == 1008613
                                || result == 1008611
                                || result == 1008615
                        ) {
                            deviceId = createUuId(context);
                        }
                        timer.cancel();
                    }
                };

                timer.schedule(timerTask,300);

            } catch (Exception e) {
                deviceId = createUuId(context);
            }
        } else {
            deviceId = createUuId(context);
        }
        // Returns whatever deviceId holds at this moment. It is null on the first call unless the
        // listener or a fallback above has already written it.
        return deviceId;
    }

    public String getSystemModel() {
        return android.os.Build.MODEL;
    }

    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

}
