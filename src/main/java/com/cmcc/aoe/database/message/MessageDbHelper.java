/*
 * Opens the message database at database/AOEMsgBox.db under the directory from
 * AoeUtils.buildBaseUrl, and creates the directory and the file when they are missing.
 * getReadableDatabase and getWritableDatabase skip the SQLiteOpenHelper open logic and return a
 * new handle from openDatabaseFile on each call. As a result, the name given to the constructor
 * does not set the location, onCreate and onUpgrade never run from them, and each caller must
 * close the handle it gets and create its own tables.
 */
package com.cmcc.aoe.database.message;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cmcc.aoe.logger.AoeLog;
import com.cmcc.aoe.service.AoeUtils;

import java.io.File;
import java.io.IOException;

/**
 * 消息存储数据库管理器
 * 存储位置为 database/AOEMsgBox.db
 */
public class MessageDbHelper extends SQLiteOpenHelper {
	private Context context;
	
	public MessageDbHelper(Context context, String name) {
		super(context, name, null, 1);
		this.context = context;
	}
	
	/**
	 * 创建文件
	 */
	private SQLiteDatabase openDatabaseFile() {

		SQLiteDatabase dbFd = null;
		AoeLog.debug("AOEDATABASEMANAGER", "Create DB FILE START");
		// 创建Msg storage database
		String rootUrl = AoeUtils.buildBaseUrl(context);
		String msgDatabase = rootUrl + "database/";
		String dbFilePath = msgDatabase + "AOEMsgBox.db";
		
		File fd = new File(msgDatabase);
		// 如果目录不存在, 创建目录
		if (!fd.exists()) {
			AoeLog.debug("AOEDATABASEMANAGER", "Make dir");
			boolean success = fd.mkdirs();
			if (!success) {
				AoeLog.error("AOEDATABASEMANAGER", "Make dir error");
			}
		}
		// 准备创建数据库
		boolean create = true;
		fd = new File(dbFilePath);

		if (!fd.exists()) {
			try {
				create = fd.createNewFile();
			} catch (IOException e) {
				create = false;
				AoeLog.error("AOESERVICES", "Create db file error： "+e.toString());
				e.printStackTrace();
			}
		}
		// Null comes back when the file could not be created, including when createNewFile returns
		// false because the file appeared after the exists check.
		if (create) {
			dbFd = SQLiteDatabase.openOrCreateDatabase(fd, null);
			AoeLog.debug("AOEDATABASEMANAGER", "Create DB FILE SUCCESS");
		}
		return dbFd;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	
	/**
	 * 读取SQLiteDatabase句柄 
	 */
	@Override
	public synchronized SQLiteDatabase getReadableDatabase() {

		return openDatabaseFile();
	}
	
	/**
	 * 读取SQLiteDatabase句柄 
	 */
	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		return openDatabaseFile();
	}
}
