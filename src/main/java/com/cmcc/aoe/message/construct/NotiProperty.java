package com.cmcc.aoe.message.construct;

/**
 * The booleans default to false, so no sound or vibration unless set.
 */
public class NotiProperty {
	public int msgType;
	public String image;
	public String text;
	public boolean ring;
	public boolean vibrate;
	public String url;
	public String title;
	public int type;
	public String content;
	public String openPage;
	public String appName;
}
