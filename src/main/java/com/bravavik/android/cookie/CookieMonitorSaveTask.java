/*
 * Parses a Set-Cookie string and, when it holds a cookie whose name equals the shared monitored
 * entry's name in CookieManager2, copies that cookie's text, its domain and the raw string into
 * the entry and saves it. These saved fields are what CookieMonitorReportTask later compares
 * outgoing requests against.
 */
package com.bravavik.android.cookie;

import anet.channel.util.ALog;

import java.net.HttpCookie;
import java.util.Iterator;

public final class CookieMonitorSaveTask implements Runnable {
    public final String cookieString;

    public CookieMonitorSaveTask(String cookieString) {
        this.cookieString = cookieString;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (CookieManager2.getCookieEntry() == null) {
            return;
        }
        try {
            Iterator<HttpCookie> iterator = HttpCookie.parse(this.cookieString).iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                HttpCookie httpCookie = iterator.next();
                // Stops at the first cookie with a matching name, so later duplicates in the same
                // string are ignored; HttpCookie.parse throws on a malformed header, and that is
                // caught and logged below.
                if (httpCookie.getName().equals(CookieManager2.getCookieEntry().name)) {
                    CookieManager2.getCookieEntry().cookieText = httpCookie.toString();
                    CookieManager2.getCookieEntry().domain = httpCookie.getDomain();
                    CookieManager2.getCookieEntry().setCookie = this.cookieString;
                    CookieManager2.getCookieEntry().save();
                    break;
                }
            }
        } catch (Exception e) {
            ALog.e("anet.CookieManager", "cookieMonitorSave error.", null, e, new Object[0]);
        }
    }
}
