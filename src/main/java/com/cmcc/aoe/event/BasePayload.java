/*
 * Common parent of the event payloads; type is an int tag that callers set.
 */
package com.cmcc.aoe.event;

public class BasePayload {
	
	public int type;

}
