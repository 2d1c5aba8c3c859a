/*
 * Builds a route-planning URI for one of three map apps from an optional start point and a
 * destination, then opens it with an intent tied to that app's package. The is*Installed checks
 * ask the package manager, so a caller can pick an app that exists before starting it. The open
 * methods themselves do not check.
 */
package com.bravavik.android.b3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fn.sdk.config.FnConfig;

/**
 * Starts route planning in Amap, Tencent Map or Baidu Map through their URI schemes. Coordinates
 * are GCJ-02; a start of 0,0 means "from my location".
 */
public class MapNavigator {
    private static final String PKG_GAODE = "com.autonavi.minimap";
    private static final String PKG_TENCENT = "com.tencent.map";
    private static final String PKG_BAIDU = "com.baidu.BaiduMap";

    public static boolean isGdMapInstalled() {
        return isInstalled(PKG_GAODE);
    }

    public static boolean isTencentMapInstalled() {
        return isInstalled(PKG_TENCENT);
    }

    public static boolean isBaiduMapInstalled() {
        return isInstalled(PKG_BAIDU);
    }

    public static void openGaoDeNavi(Activity activity, double sLat, double sLon, String sName,
                                     double dLat, double dLon, String dName) {
        StringBuilder uri = new StringBuilder("amapuri://route/plan?sourceApplication=")
                .append(activity.getPackageName());
        if (sLat != 0 || sLon != 0) {
            uri.append("&slat=").append(sLat).append("&slon=").append(sLon)
                    .append("&sname=").append(encode(sName));
        }
        uri.append("&dlat=").append(dLat).append("&dlon=").append(dLon)
                .append("&dname=").append(encode(dName)).append("&dev=0&t=0");
        open(activity, PKG_GAODE, uri.toString());
    }

    public static void openTencentMap(Activity activity, double sLat, double sLon, String sName,
                                      double dLat, double dLon, String dName) {
        StringBuilder uri = new StringBuilder("qqmap://map/routeplan?type=drive");
        if (sLat != 0 || sLon != 0) {
            uri.append("&from=").append(encode(sName)).append("&fromcoord=").append(sLat).append(",").append(sLon);
        }
        uri.append("&to=").append(encode(dName)).append("&tocoord=").append(dLat).append(",").append(dLon)
                .append("&referer=").append(activity.getPackageName());
        open(activity, PKG_TENCENT, uri.toString());
    }

    public static void openBaiDuNavi(Activity activity, double sLat, double sLon, String sName,
                                     double dLat, double dLon, String dName) {
        StringBuilder uri = new StringBuilder("baidumap://map/direction?");
        // The start block ends with "&", so the destination always follows a separator. With no
        // start, the destination comes right after "?".
        if (sLat != 0 || sLon != 0) {
            uri.append("origin=latlng:").append(sLat).append(",").append(sLon)
                    .append("|name:").append(encode(sName)).append("&");
        }
        uri.append("destination=latlng:").append(dLat).append(",").append(dLon)
                .append("|name:").append(encode(dName))
                .append("&coord_type=gcj02&mode=driving&src=").append(activity.getPackageName());
        open(activity, PKG_BAIDU, uri.toString());
    }

    private static void open(Activity activity, String packageName, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // setPackage keeps any other app from taking the intent. If that package has no activity
        // for the URI, startActivity throws ActivityNotFoundException.
        intent.setPackage(packageName);
        activity.startActivity(intent);
    }

    private static String encode(String text) {
        // A null name becomes an empty value such as "&dname=", not the text "null".
        return text == null ? "" : Uri.encode(text);
    }

    private static boolean isInstalled(String packageName) {
        // The context comes from FnConfig.config() instead of a parameter, so these checks need no
        // activity.
        Context context = FnConfig.config().getApplicationContext();
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not present. That
            // and any other exception count as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
