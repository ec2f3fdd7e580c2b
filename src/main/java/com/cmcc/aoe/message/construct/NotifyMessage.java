package com.cmcc.aoe.message.construct;

import android.graphics.Bitmap;

public class NotifyMessage extends BaseRequest {
	public String src;
	public String srcSp;
	public String spName;
	public String dstAppId;
	public String msgId;
	public String taskId;
	public String contentEncoding;
	public int deliverType;
	/**
	 * Deliver-Property JSON, parsed by MessageParser.parseNotiProperty.
	 */
	public String deliverProperty;
	public String content;
	/**
	 * htmlBytes is saved as msgId plus ".html" for type 5 only. bitmap is forwarded to clients.
	 */
	public byte[] htmlBytes;
	public Bitmap bitmap;
}
