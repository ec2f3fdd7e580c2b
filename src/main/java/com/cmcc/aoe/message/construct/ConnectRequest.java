package com.cmcc.aoe.message.construct;

public class ConnectRequest extends BaseRequest {
	public String host;
	/**
	 * retry starts as false until it is set.
	 */
	public boolean retry;
	
	public String domain;
	public String detail;
	public int status;
	public String message;
	public String code;
}
