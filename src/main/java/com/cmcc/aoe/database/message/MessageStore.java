/*
 * Stores rich push messages in one SQLite table per caller-supplied name and reads them back
 * newest first. Each call opens a fresh handle from MessageDbHelper, runs its SQL and closes the
 * handle in finally. The methods are synchronized, so calls on one instance never overlap. A table
 * is created only on its first insert, so a query before any insert finds no table.
 */
package com.cmcc.aoe.database.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.cmcc.aoe.logger.AoeLog;
import com.cmcc.aoe.richpush.RichPushMessage;

import java.util.ArrayList;

/**
 * 消息存储管理
 * 
 */
public class MessageStore {
	private MessageDbHelper dbHelper;

	public MessageStore(Context context) {
		// The helper's open methods build their own file path, so this path only reaches the
		// SQLiteOpenHelper constructor.
		dbHelper = new MessageDbHelper(context, databasePath());
	}
	
	/**
	 * 数据库文件路径，没有SDCARD时返回空字符串
	 */
	private String databasePath() {
		
		String path = "";
		boolean sdCardExist = android.os.Environment.MEDIA_MOUNTED.equals(
				Environment.getExternalStorageState());

		if (sdCardExist) {
			String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			
			String RootUrl = sdPath + "database/";

			RootUrl += "/";
			path = RootUrl + "AOEMsgBox.db";
			
		}
		
		return path;
	}

	/**
	 * 消息表名, 作为SQL标识符加引号
	 */
	private static String messageTable(String tableName) {
		// Wraps the name in double quotes and doubles any inner quote, so a"b becomes "msg_a""b"
		// and spaces or keywords in a name cannot split the SQL. String.valueOf turns a null name
		// into the table msg_null.
		return "\"msg_" + String.valueOf(tableName).replace("\"", "\"\"") + "\"";
	}
	
	/**
	 * 插入消息
	 * 
	 * @param tableName
	 * @param msg
	 */
	public synchronized long insertMessage(String tableName,
			RichPushMessage msg) {

		// Stays 0 if the SQL fails or no database opens. A failed insert that throws nothing
		// returns -1.
		long id = 0;
		SQLiteDatabase dbDatabase = null;
		AoeLog.debug("AOEDATABASEMANAGER", "New message insert: " + tableName);
		try {
			dbDatabase = dbHelper.getWritableDatabase();
			if (dbDatabase == null) {
				return id;
			}
			
			// create table
			String sqkTable = "CREATE TABLE IF NOT EXISTS "
					+ messageTable(tableName)
					+ " ( id INTEGER PRIMARY KEY ,msgId"
					+ " VARCHAR,msgType INTERGER,msgTitle VARCHAR,"
					+ "msgText VARCHAR,"
					+ "msgUrl VARCHAR )";
			AoeLog.debug("AOEDATABASEMANAGER", "create table, sql:" + sqkTable);
			
			// IF NOT EXISTS makes this a no-op after the first insert for the name. Because id is
			// an INTEGER PRIMARY KEY, it takes the next rowid when values leaves it out.
			dbDatabase.execSQL(sqkTable);
			ContentValues values = new ContentValues();
			values.put("msgId", msg.messageId);
			values.put("msgTitle", msg.title);
			values.put("msgText", msg.summary);
			values.put("msgUrl", msg.url);
			values.put("msgType", msg.type);

			id = dbDatabase.insert(messageTable(tableName),
					null, values);
		} catch (SQLException e) {
			AoeLog.error("AOEDATABASEMANAGER", e.toString());
			e.printStackTrace();
		} finally {
			if (dbDatabase != null) {
				dbDatabase.close();
			}
		}
		AoeLog.debug("AOEDATABASEMANAGER", "New message insert END, ROW: " + id);
		return id;
	}

	/**
	 * 查询所有消息
	 * 
	 * @param tableName
	 */
	public synchronized ArrayList queryMessages(String tableName) {
		// Stays null when no database opens or the query throws, for example for a name that has
		// never had an insert; callers must tell null apart from an empty list.
		ArrayList msgArray = null;
		SQLiteDatabase dbDatabase = null;
		Cursor cursor = null;
		AoeLog.debug("AOEDATABASEMANAGER", "Query message: " + tableName);
		try {
			dbDatabase = dbHelper.getWritableDatabase();
			if (dbDatabase == null) {
				return msgArray;
			}

			String sqkSelect = "select * from "
					+ messageTable(tableName)
					+ " order by id desc";
			AoeLog.debug("AOEDATABASEMANAGER", "Query message sql: " + sqkSelect);

			cursor = dbDatabase.rawQuery(sqkSelect, null);
			if (cursor != null) {
				// An existing table with no rows yields an empty list, not null.
				msgArray = new ArrayList();

				// Every row is copied into a new RichPushMessage before the cursor and database
				// are closed in finally, so the list stays usable afterward.
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);

					RichPushMessage msg = new RichPushMessage();
					msg.messageId = cursor
							.getString(cursor.getColumnIndex("msgId"));
					msg.title = cursor.getString(cursor.getColumnIndex("msgTitle"));
					msg.summary = cursor.getString(cursor
							.getColumnIndex("msgText"));
					msg.url = cursor.getString(cursor.getColumnIndex("msgUrl"));
					msg.type = cursor.getInt(cursor.getColumnIndex("msgType"));

					msgArray.add(msg);
				}
			}
		} catch (SQLException e) {
			AoeLog.error("AOEDATABASEMANAGER", e.toString());
			e.printStackTrace();
		} finally {
			if(cursor != null){
				cursor.close();
			}
			if (dbDatabase != null) {
				dbDatabase.close();
			}
		}
		return msgArray;
	}

}
