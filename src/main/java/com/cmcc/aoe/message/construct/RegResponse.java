package com.cmcc.aoe.message.construct;

/**
 * token reaches SDK clients in AoeServiceImplement's reply to message 40.
 */
public class RegResponse extends BaseResponse {
	/**
	 * Inherits the response code from BaseResponse along with the BaseRequest fields.
	 */
	public String heartbeat;
	public String regAppIds;
	public String token;
	public String verUrl;
}
