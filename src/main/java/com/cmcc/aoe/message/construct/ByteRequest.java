package com.cmcc.aoe.message.construct;

public class ByteRequest extends IndexedRequest{
	/**
	 * Adds a body and a tag on top of the index from IndexedRequest.
	 */
	public byte[] body;	
	public String tag;
}
