package com.cmcc.aoe.message.construct;

/**
 * dst and appId stay null until the caller sets them.
 */
public class PushStateRequest extends BaseRequest {
	/**
	 * Holds the app id and the DST line of app states.
	 */
	public String dst;
	public String appId;
}
