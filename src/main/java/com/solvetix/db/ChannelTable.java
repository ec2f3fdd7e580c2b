/*
 * Holds the names of the t_user table and its columns as DatabaseHelper creates them, for building
 * queries.
 */
package com.solvetix.db;

public class ChannelTable {

		//表名字 t_user
		public static final String TABLE_NAME="t_user";
		//字段 channelname
		public static final String NAME="channelname";
		//字段 channelid
		public static final String ID="channelid";
		
		public static final String CHANNEL1="channel1";
		public static final String CHANNEL2="channel2";

}
