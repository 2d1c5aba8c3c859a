/*
 * Checks whether a request to a given URL went out without the monitored cookie and, if so,
 * commits a CookieMonitorStat to AppMonitor. It reads the shared entry from
 * CookieManager2.getCookieEntry() each time, so the comparison depends on the name, domain,
 * cookieText and setCookie that CookieMonitorSaveTask stores there.
 */
package com.bravavik.android.cookie;

import android.text.TextUtils;

import anet.channel.appmonitor.AppMonitor;
import anet.channel.statist.CookieMonitorStat;
import anet.channel.util.ALog;
import anet.channel.util.HttpUrl;

import java.net.HttpCookie;

public final class CookieMonitorReportTask implements Runnable {
    public final String url;
    public final String cookieHeader;

    public CookieMonitorReportTask(String url, String cookieHeader) {
        this.url = url;
        this.cookieHeader = cookieHeader;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Without a monitored cookie entry there is nothing to compare against, so the task ends
        // before parsing the URL.
        if (CookieManager2.getCookieEntry() == null) {
            return;
        }
        try {
            if (!TextUtils.isEmpty(CookieManager2.getCookieEntry().name)) {
                // Only requests whose host falls within the stored cookie's domain are checked; a
                // failure while parsing or matching lands in the catch below and is logged.
                if (!HttpCookie.domainMatches(CookieManager2.getCookieEntry().domain, HttpUrl.parse(this.url).host())) {
                    return;
                }
                // An empty header, or one that already holds "name=", means nothing is missing;
                // e.g. with name "sid" the header "a=1; sid=x" contains "sid=" and no stat is
                // sent.
                if (TextUtils.isEmpty(this.cookieHeader) || this.cookieHeader.contains(CookieManager2.getCookieEntry().name + "=")) {
                    return;
                }
                CookieMonitorStat cookieMonitorStat = new CookieMonitorStat(this.url);
                cookieMonitorStat.cookieName = CookieManager2.getCookieEntry().name;
                cookieMonitorStat.cookieText = CookieManager2.getCookieEntry().cookieText;
                cookieMonitorStat.setCookie = CookieManager2.getCookieEntry().setCookie;
                cookieMonitorStat.missType = 1;
                AppMonitor.getInstance().commitStat(cookieMonitorStat);
            }
        } catch (Exception e) {
            ALog.e("anet.CookieManager", "cookieMonitorReport error.", null, e, new Object[0]);
        }
    }
}
