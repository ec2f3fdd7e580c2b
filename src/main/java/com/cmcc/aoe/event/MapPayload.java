/*
 * Event payload with text, raw data bytes and an untyped HashMap of parameters.
 */
package com.cmcc.aoe.event;

import java.util.HashMap;

public class MapPayload extends BasePayload {
	
	public String text;
	
	public byte[] data;
	
	public HashMap params;

}
