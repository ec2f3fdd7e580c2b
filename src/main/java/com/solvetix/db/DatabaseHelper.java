/*
 * Opens users.db at version 1 and, the first time the file is created, makes the three tables
 * DBManager reads. Columns other than _id have no declared type, so SQLite keeps each value in
 * whatever type it was written with. A higher version number drops all three tables in onUpgrade.
 */
package com.solvetix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper{

	public DatabaseHelper(Context context) {
		super(context, "users.db", null, 1);
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i("moreten", "准备创建数据库");
		db.execSQL("create table t_user(_id integer primary key,channelname,channelid,channel1,channel2)");
		db.execSQL("create table t_coll(_id integer primary key,title,picurl,url,source)");
		db.execSQL("create table t_fast(_id integer primary key,title,urls,adid,matid,mediaid,channelid,posid)");
		Log.i("moreten", "成功创建数据库");
	}
	
	//版本升高时删除所有表
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion > oldVersion) {
			db.execSQL("drop table if exists t_user");
			db.execSQL("drop table if exists t_coll");
			db.execSQL("drop table if exists t_fast");
		}
	}
	

}
