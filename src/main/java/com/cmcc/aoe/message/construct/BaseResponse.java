package com.cmcc.aoe.message.construct;

/**
 * A response also carries every field of BaseRequest.
 */
public class BaseResponse extends BaseRequest {
	/**
	 * The response code is shared by PassResponse, DnsRegResponse and RegResponse.
	 */
	public int rspCode;	
}
