/*
 * Initializes an ad SDK and gathers device data for reporting. An init overload stores the package
 * name and context, then initSdk sets the app ID, requests an OAID and fills AdReporter's static
 * fields with boot time, a device fingerprint, user agent, session ID, device and system info,
 * init time and local IP before sending two reports. A first-launch timestamp is persisted once in
 * the adalliancesdk preferences. The fingerprint is the uppercase MD5 hex of build properties
 * joined with "#&" plus a MAC address whose source depends on the Android API level.
 */
package com.bravavik.android.tracking;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.seldenix.ssp.ad.api.SAAllianceAdInitParams;
import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.utils.DeviceUtil;
import com.seldenix.ssp.ad.utils.SharedHelper;
import com.seldenix.ssp.ad.utils.jni_interface;
import com.bravavik.android.deviceid.DeviceIdHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class SdkInitializer {

	private static SdkInitializer instance=null;

	/**
	 * Creates the shared instance on first call and returns that same object afterwards.
	 */
	public static SdkInitializer getInstance(){
		if (instance==null){
			synchronized (SdkInitializer.class) {
				instance = new SdkInitializer();
			}
		}
		return instance;
	}
	/**
	 * Lowercase digit lookup for byteToHex; md5 uppercases the joined result afterwards.
	 */
	private static final String[] HEX_DIGITS = {"0", "1", "2", "3", "4", "5",
			"6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

	/**
	 * Assigned by the init overloads before they call initSdk, which reads it back through
	 * getInstance().getContext().
	 */
	private Context context = null;
	public static String packageName = "";

	/**
	 * boot and update are filled by initSdk from jni_interface and stay empty if that call throws.
	 */
	public static String bootTime = "";
	public static String boot = "";
	public static String update = "";

	/**
	 * Must run after an init overload has stored the context, because every context-dependent step
	 * below is skipped when getContext returns null.
	 */
	private void initSdk(String appId){

		com.seldenix.ssp.ad.utils.DeviceUtil.setSSPAppId(appId);

		Log.i("ADallianceLog", "init lemon adSdk version:"+com.seldenix.ssp.ad.utils.DeviceUtil.getVersion()+ " appId:"+com.seldenix.ssp.ad.utils.DeviceUtil.getSSPAppId());
		Context context = getInstance().getContext();

		if (context!=null)
		{
			// The first override stores the received value in DeviceUtil.deviceidentifier_oaid;
			// the second only logs the exception message and leaves that field untouched.
			DeviceIdHelper.requestOaid(context, new com.github.gzuliyujiang.oaid.b(){
				@Override
				public void a(String oaid) {
					Log.e("UniqueIDUtils", "init obtainDeviceId  "+oaid);
					com.seldenix.ssp.ad.utils.DeviceUtil.deviceidentifier_oaid = oaid;
				}

				@Override
				public void a(Exception e) {
					Log.e("UniqueIDUtils", "init obtainDeviceId  "+e.getMessage());
				}
			});

			long timeBoot = SystemClock.elapsedRealtime();
			AdReporter.elapsedRealtime = timeBoot+"";

			// Wall-clock boot time is now minus elapsed time since boot; for example now =
			// 1,000,000 ms and 400,000 ms since boot gives 600,000 ms, formatted in the default
			// time zone.
			long bootTimez = System.currentTimeMillis() - timeBoot;
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			AdReporter.bootTime = f.format(new Date(bootTimez));

			AdReporter.deviceFingerprint = getDeviceFingerprint(context);
			AdReporter.userAgent = AdReporter.getUserAgent(context);
			SAAllianceAdParams.__LEMON__UA__VALUE = AdReporter.userAgent;

			// Appending the current millisecond time makes the session ID differ on each init even
			// for the same device.
			AdReporter.sessionId = AdReporter.deviceFingerprint+ System.currentTimeMillis();

			SharedHelper.getInstance().init(context);
			// Writes the first-ever init time only when none is stored, so later launches keep the
			// original value; commit writes synchronously.
			SharedPreferences setting = context.getSharedPreferences("adalliancesdk", 0);
			String onetime = setting.getString("onetime", "");
			if (onetime.length() <= 0) {
				onetime = System.currentTimeMillis() + "";
				SharedPreferences.Editor ed = setting.edit();
				ed.putString("onetime", onetime);
				ed.commit();
			}
		}

		AdReporter.deviceInfo = AdReporter.readDeviceInfo();
		AdReporter.systemInfo = AdReporter.readSystemInfo();

		AdReporter.initTime = System.currentTimeMillis() + "";

		AdReporter.initEnvironment();


		// On SocketException the IP field keeps whatever value it held before.
		try {
			AdReporter.ipAddress = AdReporter.getLocalIpAddress();
		} catch (SocketException e) {
			e.printStackTrace();
		}

		// Native failures are caught here so the reports below are still sent.
		try{
			boot = jni_interface.GetBoot();
			update = jni_interface.GetUpdate();
		}catch (Exception e){
			e.printStackTrace();
		}

		AdReporter.getInstance().report(0, "", "");
		AdReporter.getInstance().report(0, 0);
	}

	public Context getContext() {
		if (this.context == null) {
			return null;
		}
		return this.context;
	}

	/**
	 * Returns without effect on a null context; otherwise it keeps the given context object as
	 * passed, unlike the Application overload, which stores the application context.
	 */
	public void init(String appId, Context context, SAAllianceAdInitParams adInitParams){
		if (context==null){
			return;
		}
		this.packageName = context.getPackageName();
		this.context = context;

		initSdk(appId);

	}

	public void init(String appId, Application application, SAAllianceAdInitParams adInitParams){
		if (application==null){
			return;
		}
		this.packageName = application.getPackageName();
		this.context = application.getApplicationContext();

		initSdk(appId);
	}

	/**
	 * Chooses a source by API level: below 23 WifiManager, exactly 23 the wlan0 sysfs file, 24 and
	 * above NetworkInterface; for example SDK_INT 23 reads /sys/class/net/wlan0/address.
	 */
	public static String getMacAddress(Context context) {
		int osVersion = Build.VERSION.SDK_INT;
		if (osVersion < 23) {
			return getMacFromWifi(context);
		} else if (osVersion >= 23 && osVersion < 24) {
			return readMacFromSysfs();
		} else if (osVersion >= 24) {
			return getMacFromInterfaces();
		}
		return MAC_NF;
	}

	/**
	 * Fallback returned when an address cannot be obtained.
	 */
	private static final String MAC_NF = "02:00:00:00:00:00";

	/**
	 * For phones which are earlier than Android version 6.0
	 */
	private static String getMacFromWifi(Context context) {
		// Gives MAC_NF when the context or WifiManager is missing, but null when connection info
		// cannot be obtained; a non-empty address is uppercased.
		if (context == null) {
			return MAC_NF;
		}
		WifiManager wifi = (WifiManager) context
				.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifi == null) {
			return MAC_NF;
		}
		WifiInfo info = null;
		try {
			info = wifi.getConnectionInfo();
		} catch (Exception e) {
		}
		if (info == null) {
			return null;
		}
		String mac = info.getMacAddress();
		if (!TextUtils.isEmpty(mac)) {
			mac = mac.toUpperCase(Locale.ENGLISH);
		}
		return mac;
	}

	/**
	 * Reads the MAC address of wlan0 from /sys/class/net/wlan0/address.
	 */
	private static String readMacFromSysfs() {
		// Returns the file's first line without trimming or case change, null for an empty file
		// and MAC_NF on any IOException; finally closes the reader in every case.
		String mac = null;

		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(new File(
					"/sys/class/net/wlan0/address")));
			mac = reader.readLine();
		} catch (IOException e) {
			mac = MAC_NF;
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return mac;
	}

	/**
	 * Try to read wlan0 interface from API, falling back to 02:00:00:00:00:00.
	 */
	private static String getMacFromInterfaces() {
		try {
			List<NetworkInterface> all = Collections.list(NetworkInterface
					.getNetworkInterfaces());
			for (NetworkInterface nif : all) {
				// Only the first interface named wlan0, case-insensitively, decides the result; a
				// null hardware address yields an empty string instead of MAC_NF.
				if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

				byte[] macBytes = nif.getHardwareAddress();
				if (macBytes == null) {
					return "";
				}

				StringBuilder res1 = new StringBuilder();
				for (byte b : macBytes) {
					// Each byte becomes two uppercase hex digits plus a colon, e.g. 0x0A gives
					// "0A:", and the final trailing colon is removed below.
					res1.append(String.format("%02X:", b));
				}

				if (res1.length() > 0) {
					res1.deleteCharAt(res1.length() - 1);
				}
				return res1.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached when no wlan0 interface exists or enumeration throws.
		return MAC_NF;
	}

	/**
	 * The MAC is appended straight after SDK_INT without a "#&" separator, and a null MAC
	 * contributes the text "null", so any change in these values changes the hash.
	 */
	public static String getDeviceFingerprint(Context context) {
		String strDeviceInfo = Build.BOARD + "#&" + Build.BOOTLOADER + "#&" + Build.BRAND +
				"#&" + Build.CPU_ABI + "#&" + Build.CPU_ABI2 + "#&" + Build.DEVICE +
				"#&" + Build.DISPLAY + "#&" + Build.FINGERPRINT + "#&" + Build.HARDWARE +
				"#&" + Build.HOST + "#&" + Build.ID + "#&" + Build.MODEL +
				"#&" + Build.MANUFACTURER + "#&" + Build.PRODUCT + "#&" + Build.RADIO +
				"#&" + Build.TAGS + "#&" + Build.TIME + "#&" + Build.TYPE +
				"#&" + Build.USER + "#&" + Build.VERSION.RELEASE + "#&" + Build.VERSION.CODENAME +
				"#&" + Build.VERSION.INCREMENTAL + "#&" + Build.VERSION.SDK + "#&" + Build.VERSION.SDK_INT
				+ getMacAddress(context);

		return md5(strDeviceInfo);
	}

	/**
	 * Hashes the platform-default-charset bytes into 32 uppercase hex characters; returns null
	 * only when MD5 is unavailable.
	 */
	public static String md5(String string) {
		byte[] hash;
		try {
			hash = MessageDigest.getInstance("MD5").digest(
					string.getBytes());
			return toHexString(hash).toUpperCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static String toHexString(byte[] b) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			sb.append(byteToHex(b[i]));
		}
		return sb.toString();
	}

	/**
	 * Maps a signed byte to 0..255 by adding 256 to negatives, then splits it into high and low
	 * nibbles; e.g. -1 becomes 255, then 15 and 15, giving "ff".
	 */
	public static String byteToHex(byte b) {
		int n = b;
		if (n < 0) {
			n = 256 + n;
		}
		int d1 = n / 16;
		int d2 = n % 16;
		return HEX_DIGITS[d1] + HEX_DIGITS[d2];
	}


}
