/*
 * Plain data record that the statistics thread turns into one log line, with the type code
 * choosing how the line is built.
 */
package com.cmcc.aoe.statistic;

/**
 * 统计模块数据对象
 */
public class AOEStatisticsData {

	// AOE 统计数据类型分类
	public static final String AOE_STA_TYPE_APPNOTI = "01";
	public static final String AOE_STA_TYPE_APPSTART = "06";
	public static final String AOE_STA_TYPE_APPSTOP = "02";
	public static final String AOE_STA_TYPE_APPFLUX = "03";
	public static final String AOE_STA_TYPE_AOEERROR = "04";
	/**
	 * The upload type writes no line of its own; it makes the thread send the whole log file.
	 */
	public static final String AOE_STA_TYPE_UPLOAD = "100";

	// 日志记录时间
	public long mLogTime;
	// 应用id
	public String mAppid;
	// 统计类型
	public String mStaType;
	// 日志内容
	public String mLogData;
}
