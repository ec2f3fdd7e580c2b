package com.cmcc.aoe.message.construct;

/**
 * eventType starts at 0 and the strings at null until set.
 */
public class RegRequest extends BaseRequest {
	public String lid;
	/**
	 * hasPhoneCard starts as false until it is set.
	 */
	public boolean hasPhoneCard;
	
	public String imsi;
	public String appIds;
	public int eventType;
	public String apn;
	public String userAgent;
}
