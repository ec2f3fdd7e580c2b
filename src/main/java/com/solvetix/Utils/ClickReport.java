package com.solvetix.Utils;

/**
 * The click report that PostUtil.postRequest sends; callers set every field before each call.
 */
public class ClickReport {

	/**
	 * Shared static fields: a report sends whatever the last caller set, across all callers.
	 */
	public static String type_flag;
	public static String PAGE_ID;
	public static String COME_FROM;
	public static String channel;
	public static String status;

}
