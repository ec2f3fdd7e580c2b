package com.cmcc.aoe.event;

public class AppPayload extends BasePayload {

	public String packageName;
	
	public int versionCode;

}
