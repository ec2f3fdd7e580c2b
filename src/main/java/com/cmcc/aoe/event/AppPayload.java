/*
 * Event payload carrying a string of app IDs and an int response code.
 */
package com.cmcc.aoe.event;

public class AppPayload extends BasePayload {

	public String appIds;
	
	public int rspCode;

}
