package com.cmcc.aoe.message.construct;

public class TwoStringRequest extends BaseRequest {
	/**
	 * Holds one key and value pair.
	 */
	public String key;
	public String value;
}
