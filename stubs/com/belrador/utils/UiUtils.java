// Stand-in for the Ym SDK's UI helpers (com.belrador.utils.UiUtils), which no registry here serves.
package com.belrador.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

public class UiUtils {

    /** The ids are linked into this app's R, so the id given is the resource. */
    public static int getResId(int id, String name, String type) {
        return id;
    }

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    public static Drawable tintDrawable(Drawable drawable, int color) {
        Drawable tinted = drawable.mutate();
        tinted.setTint(color);
        return tinted;
    }

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(int dp) {
        return dp2px(dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id == 0 ? 0 : res.getDimensionPixelSize(id);
    }

    /** Each name=value pair of a URL's encoded query, decoded. */
    public static Bundle parseQuery(String query) {
        Bundle bundle = new Bundle();
        if (query == null) return bundle;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) bundle.putString(Uri.decode(pair.substring(0, eq)), Uri.decode(pair.substring(eq + 1)));
        }
        return bundle;
    }
}
