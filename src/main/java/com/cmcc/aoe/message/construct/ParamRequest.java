package com.cmcc.aoe.message.construct;

public class ParamRequest extends BaseRequest {
	public String host;
	public String path;
	/**
	 * secure has no default here, so a new request starts with false.
	 */
	public boolean secure;
}
