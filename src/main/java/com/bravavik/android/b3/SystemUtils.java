package com.bravavik.android.b3;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.torvolio.ad.util.DevicesHelper;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device and network facts the page asks for.
 */
public class SystemUtils {

    /**
     * MAC address of wlan0 as "aa:bb:..", or "" when the system hides it.
     */
    public static String getMac() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] bytes = nif.getHardwareAddress();
                if (bytes == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    sb.append(String.format("%02x:", b));
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Works out the device id (OAID, else ANDROID_ID, IMEI or a saved UUID) off the main thread
     * and hands it to callback on the main thread as Message.obj.
     */
    public static void getDeviceId(final Context context, Handler.Callback callback) {
        final Handler handler = new Handler(Looper.getMainLooper(), callback);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = handler.obtainMessage();
                message.obj = new DevicesHelper().getFnId(context);
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * True when an HTTP proxy is set for the current network.
     */
    public static boolean isWifiProxy(Context context) {
        String proxyAddress = System.getProperty("http.proxyHost");
        String portStr = System.getProperty("http.proxyPort");
        int proxyPort = Integer.parseInt(portStr != null ? portStr : "-1");
        return !TextUtils.isEmpty(proxyAddress) && proxyPort != -1;
    }

    /**
     * True when android.os.Build reports an emulator's build.
     */
    public static boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk");
    }

    /**
     * Shows msg in a dialog with one confirm button, on the UI thread.
     */
    public static void alertShow(final String msg, final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setMessage(msg)
                        .setCancelable(false)
                        .setPositiveButton("确定", null)
                        .show();
            }
        });
    }
}
