package com.cmcc.aoe.message.construct;

/**
 * desKey and csIp stay null until set.
 */
public class PassResponse extends BaseResponse{
	/**
	 * Adds the DES key and the CS address on top of the response code from BaseResponse.
	 */
	public byte[] desKey;	
	public String csIp;
}
