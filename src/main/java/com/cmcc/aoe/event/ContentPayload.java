/*
 * Event payload carrying an error code, raw payload bytes and an app ID.
 */
package com.cmcc.aoe.event;

public class ContentPayload extends BasePayload {

	public int errorCode;

	public byte[] payload;

	public String appId;

}
