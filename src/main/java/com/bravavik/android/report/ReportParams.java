/*
 * Plain mutable holder of report fields, all public and set directly by callers. Every string
 * starts empty and every number or flag starts at zero or false, so a field never assigned reads
 * as empty rather than null. The no-argument constructor sets nothing further.
 */
package com.bravavik.android.report;

public final class ReportParams implements Cloneable {

    public String sAppName = "";

    public String sTime = "";

    public String sQua2 = "";

    public String sLc = "";
    /**
     * GUID
     */
    public String sGuid = "";
    /**
     * IMEI
     */
    public String sImei = "";
    /**
     * IMSI
     */
    public String sImsi = "";
    /**
     * macAddress
     */
    public String sMac = "";

    public String sMetaData = "";
    /**
     * 程序VersionCode
     */
    public int sVersionCode = 0;
    /**
     * cpu信息
     */
    public String sCpu = "";

    public long iPv = 0L;

    public int iCoreType = 0;
    public boolean bIsSandboxMode = false;
    public String sAppVersionName = "";
    public String sAppSignature = "";
    public String sAndroidID = "";
    public long sWifiConnectedTime = 0L;

    public int localCoreVersion = 0;

    public ReportParams() {
    }

}
