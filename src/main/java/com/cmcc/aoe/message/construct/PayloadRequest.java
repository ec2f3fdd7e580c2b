package com.cmcc.aoe.message.construct;

public class PayloadRequest extends BaseRequest {
	public String token;
	/**
	 * Holds a byte payload alongside the token and the user credentials.
	 */
	public byte[] payload;	
	public String userName;
	public String password;
}
