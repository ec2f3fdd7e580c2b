package com.solvetix.finstatic;

public class Constants {
	
	/**
	 * GJIDNUM and GJIDNAME are parallel comma lists: the nth id goes with the nth name.
	 */
	public static String GJIDNUM = "111,31,20,32,39";
	public static String GJIDPIC = "此字段废弃";
	public static String GJIDNAME = "风水,段子,教育,电影,摄影";
	
	public static String CLASSIFICATIONID = "";
	
	public static int marketid = 2;
}
