/*
 * Integer event codes that RewardAdManager posts as message what values to its UI handler, one for
 * each listener callback from loaded to error.
 */
package com.fn.sdk.library;

public class AdEventCode {
	public final static int CODE_EVENT_LOADED = 1;
	public final static int CODE_EVENT_CACHED = 2;
	public final static int CODE_EVENT_SHOW = 3;
	public final static int CODE_EVENT_EXPOSE = 4;
	public final static int CODE_EVENT_REWARD = 5;
	public final static int CODE_EVENT_CLICK = 6;
	public final static int CODE_EVENT_COMPLETE = 7;
	public final static int CODE_EVENT_CLOSE = 8;
	public final static int CODE_EVENT_ERROR = 9;
}
