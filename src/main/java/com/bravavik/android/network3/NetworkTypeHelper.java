/*
 * Works out the mobile data network type as a TelephonyManager network-type code. getNetworkType
 * prefers the default data subscription from getDataSubscriptionId and reads its type through the
 * hidden getDataNetworkType method by reflection, falling back to the plain TelephonyManager
 * value. An LTE result then goes to resolveNetworkType, which fetches the ServiceState for that
 * subscription and reports NR when isNrConnected finds an NR state in its text. Caught reflection
 * and lookup errors are passed to FileUtils.handleError.
 */
package com.bravavik.android.network3;

import android.content.Context;
import android.os.Build;
import android.telephony.ServiceState;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bravavik.android.util.FileUtils;

import java.lang.reflect.Method;

public class NetworkTypeHelper {
    public static int getNetworkType(Context context) {
        int networkType;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        try {
            int dataSubscriptionId = getDataSubscriptionId();
            // A value of -1 comes from getDataSubscriptionId below API 24, where only the default
            // TelephonyManager type is read.
            if (dataSubscriptionId == -1) {
                networkType = telephonyManager.getNetworkType();
            } else {
                try {
                    Method declaredMethod = TelephonyManager.class.getDeclaredMethod("getDataNetworkType", Integer.TYPE);
                    declaredMethod.setAccessible(true);
                    networkType = ((Integer) declaredMethod.invoke(telephonyManager, Integer.valueOf(dataSubscriptionId))).intValue();
                } catch (Throwable invokeError) {
                    FileUtils.handleError(invokeError);
                    networkType = telephonyManager.getNetworkType();
                }
            }
        } catch (Throwable error) {
            FileUtils.handleError(error);
            // When even the fallback fails the result is 0, which is not 13, so it is returned
            // without the service-state check.
            networkType = 0;
        }
        // LTE (13) may really be 5G non-standalone; the service state tells
        return networkType == 13 ? resolveNetworkType(context, networkType) : networkType;
    }

    public static int resolveNetworkType(Context context, int networkType) {
        ServiceState serviceState = null;
        // Taken together these tests mean the service state is only read on API 29 or later with
        // READ_PHONE_STATE granted; otherwise the LTE code is returned unchanged.
        if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT >= 29 && context.checkSelfPermission("android.permission.READ_PHONE_STATE") == 0) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
                int dataSubscriptionId = getDataSubscriptionId();
                if (dataSubscriptionId == -1) {
                    if (Build.VERSION.SDK_INT >= 26) {
                        serviceState = telephonyManager.getServiceState();
                    }
                } else {
                    try {
                        Method declaredMethod = TelephonyManager.class.getDeclaredMethod("getServiceStateForSubscriber", Integer.TYPE);
                        declaredMethod.setAccessible(true);
                        serviceState = (ServiceState) declaredMethod.invoke(telephonyManager, Integer.valueOf(dataSubscriptionId));
                    } catch (Throwable invokeError) {
                        FileUtils.handleError(invokeError);
                        if (Build.VERSION.SDK_INT >= 26) {
                            serviceState = telephonyManager.getServiceState();
                        }
                    }
                }
                // Detection is a text match on ServiceState.toString(); e.g. a state string
                // containing "nrState=CONNECTED" turns LTE 13 into 20, while a null state keeps
                // 13.
                if (serviceState != null && isNrConnected(serviceState.toString())) {
                    // NR (5G)
                    return 20;
                }
            } catch (Exception e) {
                FileUtils.handleError(e);
            }
        }
        return networkType;
    }

    public static int getDataSubscriptionId() {
        if (Build.VERSION.SDK_INT >= 24) {
            return SubscriptionManager.getDefaultDataSubscriptionId();
        }
        return -1;
    }

    /**
     * Null or empty text counts as not connected; both NOT_RESTRICTED and CONNECTED count as NR
     * present.
     */
    public static boolean isNrConnected(String serviceStateText) {
        if (TextUtils.isEmpty(serviceStateText)) {
            return false;
        }
        return serviceStateText.contains("nrState=NOT_RESTRICTED") || serviceStateText.contains("nrState=CONNECTED");
    }
}
