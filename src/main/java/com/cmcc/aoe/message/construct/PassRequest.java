package com.cmcc.aoe.message.construct;

/**
 * lid and imsi stay null until the caller sets them.
 */
public class PassRequest extends BaseRequest {
	public String lid;
	public String imsi;
	/**
	 * hasPhoneCard has no default here, so a new request starts with false.
	 */
	public boolean hasPhoneCard;
}
