/*
 * Reads device identifiers through the given Context: the telephony IMEI and IMSI when
 * READ_PHONE_STATE is granted, the Android ID, Wi-Fi and Bluetooth MAC addresses, a pseudo id
 * built from Build fields, an MD5 digest of three of these, and an advertising id. Several getters
 * return an empty string when a value is unavailable or the lookup throws. getAndroidAdsId serves
 * a SharedPreferences cache; on a miss it fetches in the background and returns empty, so only a
 * later call sees the value.
 */
package com.fn.sdk.library;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.fn.sdk.common.helper.AdvertisingIdClient;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DeviceIdHelper {
    private Context context;

    public DeviceIdHelper(Context context) {
        this.context = context;
    }

    /**
     * Static accessor that the background Runnable in getAndroidAdsId uses to reach the helper's
     * context.
     */
    public static Context getContext(DeviceIdHelper helper) {
        return helper.context;
    }

    public String getIMei() {
        try {
            // Permission is checked for this app's own package through PackageManager. When it is
            // denied, or anything throws, the result is an empty string.
            int permissionCheck = context.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName());
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String deviceId = manager.getDeviceId();
                if (deviceId != null) {
                    return deviceId;
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Builds "35" followed by 13 digits, each the last decimal digit of one Build string's length,
     * for 15 characters in all. A BRAND of length 7 contributes 7, and a HOST of length 12
     * contributes 2. The % binds before +, so each digit is appended as text.
     */
    public String getPUID() {
        return "35"
                + Build.BOARD.length() % 10
                + Build.BRAND.length() % 10
                + Build.CPU_ABI.length() % 10
                + Build.DEVICE.length() % 10
                + Build.DISPLAY.length() % 10
                + Build.HOST.length() % 10
                + Build.ID.length() % 10
                + Build.MANUFACTURER.length() % 10
                + Build.MODEL.length() % 10
                + Build.PRODUCT.length() % 10
                + Build.TAGS.length() % 10
                + Build.TYPE.length() % 10
                + Build.USER.length() % 10;
    }

    public String getAndroidId() {
        String andoridId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return andoridId != null ? andoridId : "";
    }

    public String getWLANMAC() {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Returns WifiInfo.getMacAddress as it is, with no empty-string substitution.
        String m_szWLANMAC = wm.getConnectionInfo().getMacAddress();
        return m_szWLANMAC;
    }

    public String getBTMAC() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        String m_szBTMAC = adapter != null ? adapter.getAddress() : "";
        return m_szBTMAC;
    }

    public String getCombinedId() {
        // Concatenates the pseudo id, the Android ID and the Wi-Fi MAC, hashes the result with
        // MD5, and renders the 16 digest bytes as 32 uppercase hex characters.
        String m_szLongID = getPUID() + getAndroidId() + getWLANMAC();
        MessageDigest m = null;
        try {
            m = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        m.update(m_szLongID.getBytes(), 0, m_szLongID.length());
        byte p_md5Data[] = m.digest();
        String m_szUniqueID = new String();
        for (int i = 0; i < p_md5Data.length; i++) {
            // Masking turns a negative byte into a value from 0 to 255, and the added leading zero
            // keeps two digits per byte: 0x0A becomes "0a", and later "0A".
            int b = (0xFF & p_md5Data[i]);
            if (b <= 0xF) m_szUniqueID += "0";
            m_szUniqueID += Integer.toHexString(b);
        }
        m_szUniqueID = m_szUniqueID.toUpperCase();
        return m_szUniqueID;
    }

    /**
     * Calls getSubscriberId by reflection, with an int subId above API 21 and a long at API 21.
     * Below 21, or when the reflective call throws, the result is null, while a denied permission
     * gives an empty string.
     */
    public String getIMsi(int subId) {
        try {
            int permissionCheck = context.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName());
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String imsiS = null;
                try {
                    Class<?> telephonyClass = Class.forName("android.telephony.TelephonyManager");
                    if (Build.VERSION.SDK_INT > 21) {
                        Method getSimID = telephonyClass.getMethod("getSubscriberId", int.class);
                        return (String) getSimID.invoke(tm, subId);
                    } else if (Build.VERSION.SDK_INT == 21) {
                        //获取IMSI
                        Method getSimId = telephonyClass.getMethod("getSubscriberId", long.class);
                        //获取IMSI号
                        imsiS = (String) getSimId.invoke(tm, (long) subId);
                    }
                    return imsiS;
                } catch (Exception e) {
                    e.printStackTrace();
                    return imsiS;
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    public String getAndroidAdsId() {
        // The cached id lives under the key ANDROID_AD_ID in a private preferences file.
        final SharedPreferences prefs = context.getSharedPreferences("funeng", Context.MODE_PRIVATE);
        String androidAdId = prefs.getString("ANDROID_AD_ID", "");
        if (!TextUtils.isEmpty(androidAdId)) {
            return androidAdId;
        }

        // A new single-thread executor is created on each cache miss; shutdown lets the queued
        // task finish and then ends its thread. The fetched value is written with commit on that
        // thread.
        ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor();
        newSingleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String adid = AdvertisingIdClient.getGoogleAdId(getContext(DeviceIdHelper.this).getApplicationContext());
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("ANDROID_AD_ID", adid);
                    editor.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        newSingleThreadExecutor.shutdown();

        return "";
    }
}
