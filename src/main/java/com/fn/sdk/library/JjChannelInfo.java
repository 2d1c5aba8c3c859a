/*
 * Holds fixed, read-only metadata for this channel: channel number, channel name, SDK package
 * name, package version and ads name, each returned unchanged by its own static getter.
 */
package com.fn.sdk.library;

public final class JjChannelInfo {

	/**
	 * Number and name share the value "32", so either getter yields the same string.
	 */
	private static final String channelNumber = "32";
	private static final String channelName = "32";

	/**
	 * jar包名
	 */
	private static final String packageName = "com.jajepay.views";

	/**
	 * jar包版本号
	 */
	private static final String packageVersion = "2.1";

	private static final String adsName = "JjSdk";

	public static String getChannelNumber() {
		return channelNumber;
	}

	public static String getChannelName() {
		return channelName;
	}

	public static String getPackageName() {
		return packageName;
	}

	public static String getPackageVersion() {
		return packageVersion;
	}

	public static String getAdsName() {
		return adsName;
	}
}
