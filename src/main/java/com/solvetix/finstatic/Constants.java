package com.solvetix.finstatic;

public class Constants {
	
	/**
	 * CHANNEL_IDS and CHANNEL_NAMES are parallel comma lists: the nth id goes with the nth name.
	 */
	public static String CHANNEL_IDS = "111,31,20,32,39";
	public static String CHANNEL_PICS = "此字段废弃";
	public static String CHANNEL_NAMES = "风水,段子,教育,电影,摄影";
	
	/**
	 * These statics are not final, so any class can reassign them at run time; CLASSIFICATIONID
	 * starts empty.
	 */
	public static String CLASSIFICATIONID = "";
	
	public static int marketid = 2;
}
