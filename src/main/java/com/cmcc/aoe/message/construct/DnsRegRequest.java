package com.cmcc.aoe.message.construct;

/**
 * imsi and lid stay null until the caller sets them.
 */
public class DnsRegRequest extends BaseRequest {
	public String imsi;
	public String lid;
	/**
	 * hasPhoneCard starts as false until it is set.
	 */
	public boolean hasPhoneCard;
}
