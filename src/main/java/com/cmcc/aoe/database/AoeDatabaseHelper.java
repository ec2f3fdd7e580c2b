/*
 * Creates and versions the SQLite file AoeAppInfo.db with two tables: one row per app registration
 * (app id, package, provider, version, token, flags, push state) and one for connection settings
 * (address, plain and SSL ports, device token, IMSI, version text). SQLiteOpenHelper calls
 * onCreate the first time the file is opened, and calls onUpgrade when DB_VERSION is higher than
 * the stored version.
 */
package com.cmcc.aoe.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cmcc.aoe.logger.AoeLog;

/**
 * 数据库操作处理类
 *
 */
public class AoeDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * 数据库名
	 */
	private static final String DB_NAME = "AoeAppInfo.db";

	/**
	 * 数据库版本号
	 */
	private static final int DB_VERSION = 1;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 */
	public AoeDatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * 数据初始化
	 * 
	 * @param db
	 *            数据库引用
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		AoeLog.debug("AOEDATABASEMANAGER", " AOEDatabaseHelper create ");
		// 创建APP信息表AppInfoTable
		db.execSQL("CREATE TABLE AppInfoTable (_ID"
				+ " INTEGER primary key autoincrement,appid"
				+ " TEXT,packagename TEXT,"
				+ "provider TEXT,"
				+ "version INTEGER,token"
				+ " TEXT,flag INTEGER, pushstate INTEGER, "
				+ "pushstateflag INTEGER );");

		db.execSQL("CREATE TABLE AOIInfoTable (_ID"
				+ " INTEGER primary key autoincrement,AOIAddress"
				+ " TEXT,AOIPort INTEGER,"
				+ "SSLPort INTEGER,"
				+ "DeviceToken TEXT,"
				+ "IMSI TEXT,"
				+ "AOPVersion TEXT"
				+ ");");
		AoeLog.debug("AOEDATABASEMANAGER", " AOEDatabaseHelperr.onCreate end ");
	}

	/**
	 * 数据库升级更新
	 * 
	 * @param db
	 *            　引用
	 * @param oldVersion
	 *            　旧版本号
	 * @param newVersion
	 *            　新版本号
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade keeps no data: both tables are dropped and rebuilt empty, so raising
		// DB_VERSION erases every stored row.
		db.execSQL("DROP TABLE IF EXISTS " + "AppInfoTable");
		db.execSQL("DROP TABLE IF EXISTS " + "AOIInfoTable");
		onCreate(db);
	}
}
