package com.cmcc.aoe.event;

public class ContentPayload extends BasePayload {

	public int status;

	public byte[] payload;

	public String appId;

}
