/*
 * Answers two presence checks: whether a class with the given fully qualified name can be loaded,
 * and whether the package manager knows an installed package with the given name. A name that is
 * not found yields false rather than an exception, and packageExists also logs the lookup message.
 */
package com.fn.sdk.library;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class PackageUtils {
    public static boolean packageMethodExists(Context context, String methodName) {
        try {
            Class<?> methodClazz = Class.forName(methodName);
            if(methodClazz != null){
                return true;
            }else{
                return false;
            }
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
    public static boolean packageExists(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("packageExists", "packageExists: "+e.getMessage());
            return false;
        }
    }
}
