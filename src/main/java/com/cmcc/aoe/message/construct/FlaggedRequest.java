package com.cmcc.aoe.message.construct;

public class FlaggedRequest extends BaseRequest {
	public String label;
	public String description;
	/**
	 * enabled starts as false until it is set.
	 */
	public boolean enabled;
}
