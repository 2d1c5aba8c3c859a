/*
 * Wraps CookieManager2's current cookie string in a new CookieEntry and passes it to
 * CookieManager2.saveCookie, doing nothing when the string is null or empty and logging any
 * exception instead of throwing it.
 */
package com.bravavik.android.cookie;

import android.text.TextUtils;

import anet.channel.util.ALog;

public final class CookieSaveTask implements Runnable {
    @Override // java.lang.Runnable
    public void run() {
        try {
            if (!TextUtils.isEmpty(CookieManager2.getCookieString())) {
                CookieManager2.saveCookie(new CookieManager2.CookieEntry(CookieManager2.getCookieString()));
            }
        } catch (Exception e) {
            ALog.e("anet.CookieManager", "", null, e, new Object[0]);
        }
    }
}
