package com.cmcc.aoe.message.construct;

/**
 * content is kept as raw bytes, not as a decoded string.
 */
public class PostRequest extends BaseRequest {
	public String contentEncoding;
	/**
	 * Holds the content alongside its encoding and its destination.
	 */
	public byte[] content;	
	public String dst;
	public String dstAppId;
}
