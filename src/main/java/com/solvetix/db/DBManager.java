/*
 * Static helpers over SQLite for the three tables DatabaseHelper creates: t_user holds channels,
 * t_coll holds saved news pages, and t_fast holds entries read into Fasturl. The generic insert,
 * update, delete and exec methods act on a database the caller has opened, and do nothing when it
 * is null. The query methods open the helper's readable database, run raw SQL and hand the cursor
 * to a private converter that turns each row into a bean. getInstance keeps one DatabaseHelper in
 * a static field for the process.
 */
package com.solvetix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solvetix.bean.ChannelItem;
import com.solvetix.bean.Fasturl;
import com.solvetix.bean.NewsPage;

import java.util.ArrayList;
import java.util.List;

public class DBManager {
	
	/**
	 * Created by the first getInstance call and kept from then on; no method here clears it.
	 */
	private static DatabaseHelper helper;
	
	public static DatabaseHelper getInstance(Context context){
		// Only the first caller's context is used; later contexts are ignored once the helper
		// exists.
		if (helper == null) {
			helper = new DatabaseHelper(context);
		}
		return helper;
	}
	
	/**
	 * 关闭当前数据库
	 * @param sqLiteDatabase
	 */
	public static void closeDb(SQLiteDatabase sqLiteDatabase){
		if (sqLiteDatabase != null) {
			sqLiteDatabase.close();
		}
	}
	
	/**
	 * section goes to insert as its null-column hack: the column SQLite sets to NULL so that an
	 * empty contentValues can still insert a row.
	 */
	public static long insertData(SQLiteDatabase sqLiteDatabase,String tableName,String section,
			ContentValues contentValues){
		// 0 stands for a null database; insert itself gives the new row ID, or -1 when the insert
		// fails.
		long id=0;
		if (sqLiteDatabase!=null) {
			id = sqLiteDatabase.insert(tableName, section, contentValues);
		}
		return id;
	}
	
	@SuppressWarnings("deprecation")
	public static List<Fasturl> queryBySql(SQLiteDatabase sqLiteDatabase,String sql,String []args){
		Cursor cursor = null;
		if (sqLiteDatabase!=null) {
			cursor = sqLiteDatabase.rawQuery(sql, args);
		}
		// Returns null only when the database is null; a query with no rows gives an empty list.
		// The SQL must select every column toFasturls reads.
		return cursor!=null?toFasturls(cursor):null;
	}
	
	/**
	 * section is the WHERE clause, and its ? marks are filled in order from args; the result is
	 * the number of rows removed, or 0 for a null database.
	 */
	public static int deleteData(SQLiteDatabase sqLiteDatabase,String tableName,String section, String[] args){
		int id = 0;
		if (sqLiteDatabase!=null) {
			id = sqLiteDatabase.delete(tableName, section, args);
		}
		return id;
	}
	
	/**
	 * Same pattern as deleteData: cvs holds the new values for the rows matched by section and
	 * args, and the count of changed rows comes back.
	 */
	public static int updateData(SQLiteDatabase sqLiteDatabase,String tableName,ContentValues cvs,String section,
			String []args){
		int id = 0;
		if (sqLiteDatabase!=null) {
			id = sqLiteDatabase.update(tableName, cvs, section, args);
		}
		return id;
	}
	
	/**
	 * 执行一条非空的SQL语句
	 * @param sqLiteDatabase
	 * @param sql
	 */
	public static void execDataSql(SQLiteDatabase sqLiteDatabase,String sql){
		// "".equals(sql) is false for a null sql, so the later null test still keeps null away
		// from execSQL.
		if (sqLiteDatabase!=null && !"".equals(sql) && sql!=null) {
			sqLiteDatabase.execSQL(sql);
		}
	}
	
	@SuppressWarnings("deprecation")
	public static List<ChannelItem> queryChannels(DatabaseHelper helper){
		// Every t_user row becomes a ChannelItem; channel2 is never read.
		Cursor cursor = helper.getReadableDatabase().rawQuery("select * from t_user", null);
		return cursor != null?toChannelItems(cursor):null;
	}
	
	@SuppressWarnings("deprecation")
	public static List<ChannelItem> queryChannelsByName(DatabaseHelper helper,String str){
		// String.valueOf turns a null str into the text "null", so the bound argument is never
		// null and only rows with that exact channelname match.
		Cursor cursor = helper.getReadableDatabase().rawQuery("select * from t_user where channelname = ?", new String[]{String.valueOf(str)});
		return cursor != null?toChannelItems(cursor):null;
	}
	
	@SuppressWarnings("deprecation")
	public static List<NewsPage> queryCollections(DatabaseHelper helper){
		// distinct applies over all four columns: two saved rows with the same title, picurl, url
		// and source come back as one NewsPage, since _id is not selected.
		Cursor cursor = helper.getReadableDatabase().rawQuery("select distinct title,picurl,url,source from t_coll", null);
		return cursor != null?toNewsPages(cursor):null;
	}
	
	@SuppressWarnings("deprecation")
	public static List<Fasturl> queryFastTitles(DatabaseHelper helper){
		Cursor cursor = helper.getReadableDatabase().rawQuery("select distinct title from t_fast", null);
		return cursor != null?toFasturlTitles(cursor):null;
	}
	
	/**
	 * A new cursor sits before the first row, so the loop visits each row once and an empty result
	 * gives an empty list; columns are found by name, so the select must include all three.
	 */
	private static List<ChannelItem> toChannelItems(Cursor cursor){
		List<ChannelItem> mlist = new ArrayList<ChannelItem>();
		while (cursor.moveToNext()) {
			String name = cursor.getString(cursor.getColumnIndex("channelname"));
			String id = cursor.getString(cursor.getColumnIndex("channelid"));
			String channel1 = cursor.getString(cursor.getColumnIndex("channel1"));
			
			ChannelItem bean = new ChannelItem(name,id,channel1);
			mlist.add(bean);
		}
		return mlist;
	}
	
	/**
	 * The picurl column becomes the page's thumbnail_pic; the other columns map to setters of the
	 * same name.
	 */
	private static List<NewsPage> toNewsPages(Cursor cursor){
		List<NewsPage> mlist = new ArrayList<NewsPage>();
		while (cursor.moveToNext()) {
			NewsPage newsPage = new NewsPage();
			String title = cursor.getString(cursor.getColumnIndex("title"));
			String url = cursor.getString(cursor.getColumnIndex("url"));
			String picurl = cursor.getString(cursor.getColumnIndex("picurl"));
			String source = cursor.getString(cursor.getColumnIndex("source"));
			
			newsPage.setTitle(title);
			newsPage.setSource(source);
			newsPage.setThumbnail_pic(picurl);
			newsPage.setUrl(url);
			
			mlist.add(newsPage);
		}
		return mlist;
	}
	
	/**
	 * adid fills the id, matid the material id, mediaid the media id and posid the position id;
	 * the t_fast urls column is not read.
	 */
	private static List<Fasturl> toFasturls(Cursor cursor){
		List<Fasturl> mlist = new ArrayList<Fasturl>();
		while (cursor.moveToNext()) {
			Fasturl fasturl = new Fasturl();
			String title = cursor.getString(cursor.getColumnIndex("title"));
			String adid = cursor.getString(cursor.getColumnIndex("adid"));
			String matid = cursor.getString(cursor.getColumnIndex("matid"));
			String mediaid = cursor.getString(cursor.getColumnIndex("mediaid"));
			String channelid = cursor.getString(cursor.getColumnIndex("channelid"));
			String posid = cursor.getString(cursor.getColumnIndex("posid"));
			
			fasturl.setTitle(title);
			fasturl.setId(adid);
			fasturl.setMaterial_id(matid);
			fasturl.setMedia_id(mediaid);
			fasturl.setChannel_id(channelid);
			fasturl.setPos_id(posid);
			
			mlist.add(fasturl);
		}
		return mlist;
	}
	
	/**
	 * Only title is filled, matching the distinct-title query in queryFastTitles.
	 */
	private static List<Fasturl> toFasturlTitles(Cursor cursor){
		List<Fasturl> mlist = new ArrayList<Fasturl>();
		while (cursor.moveToNext()) {
			Fasturl fasturl = new Fasturl();
			String title = cursor.getString(cursor.getColumnIndex("title"));
			fasturl.setTitle(title);
			mlist.add(fasturl);
		}
		return mlist;
	}
	
}
