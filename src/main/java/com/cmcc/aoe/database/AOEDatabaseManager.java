/*
 * Keeps app records in the AppInfoTable table, reached through AoeDatabaseHelper, with columns for
 * app id, package name, provider, version, token, a flag and two push-state columns. Every method
 * but queryTokens opens its own database and closes it in a finally block, so no connection is
 * held between calls; queryTokens instead works on a database its caller has opened and still
 * owns. All public methods are synchronized on the manager instance, so calls on one manager run
 * one at a time. The methods that write many rows (updateAppInfos, updatePushStates,
 * updatePushStateList, syncAppInfos) do so inside a single transaction. The flag column links
 * updateToken and updateAppInfos, which set it to 1, to isNeedUpdate, which reports true only
 * while it is 0; the pushstateflag column decides which rows queryAppPushStates returns.
 */
package com.cmcc.aoe.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.cmcc.aoe.logger.AoeLog;
import com.cmcc.aoe.data.AppConfig;
import com.cmcc.aoe.data.YesNoFlag;
import com.cmcc.aoe.helper.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 该类主要实现数据库的操作，包括插入、删除以及查询
 */
public class AOEDatabaseManager {

    /**
     * Kept only so that updateAppInfos can read the upload setting through PreferenceHelper.
     */
    private Context appContext = null;
    /** 数据库辅助类的实例 */
    private AoeDatabaseHelper dbHelper;

    public AOEDatabaseManager(Context context) {
        AoeLog.debug("AOEDATABASEMANAGER", "AOEDatabaseManager contruct");
        appContext = context;
        // The helper is built once per manager; each method asks it for a readable or writable
        // database and closes that database again before returning.
        dbHelper = new AoeDatabaseHelper(appContext);
    }

    /**
     * 根据数据库名称查询相应的记录
     *
     * @param db  数据库
     * @param dbName 数据库表名
     * @param key   查询关键字
     */
    synchronized private Cursor queryRecord(SQLiteDatabase db, String dbName, String key) {
        // The table name is compared with ==, by reference, and this class always passes the
        // literal "AppInfoTable", which Java interns, so the first branch matches. Any other name
        // leaves cr null. The caller owns the returned cursor and must close it.
        Cursor cr = null;
        AoeLog.info("AOEDATABASEMANAGER", "query from : " + dbName);
        if (dbName == "AppInfoTable") {
            cr = db.rawQuery("select * from AppInfoTable where appid=?",
                    new String[]{key});
        } else if (dbName == "AOIInfoTable") {
            cr = db.rawQuery("select * from AOIInfoTable where DeviceToken=?",
                    new String[]{key});
        }
        return cr;
    }

    /**
     * 根据数据库表名查询记录id
     *
     * @param db  数据库
     * @param dbName 表名
     * @param key   查询关键字
     */
    synchronized private int findRecordId(SQLiteDatabase db, String dbName, String key) {

        AoeLog.debug("AOEDATABASEMANAGER", "Find in appinfo_table");
        // -1 is the not-found value and stays when the cursor has no first row. Only the first
        // row's _ID is read, so if several rows share the key, the first row the query returns
        // decides the result.
        int recordId = -1;
        Cursor cr = queryRecord(db, dbName, key);

        if (cr != null && cr.moveToFirst()) {
            if (dbName == "AppInfoTable") {
                recordId = cr.getInt(cr
                        .getColumnIndex("_ID"));
            } else if (dbName == "AOIInfoTable") {
                recordId = cr.getInt(cr
                        .getColumnIndex("_ID"));
            }
        }
        cr.close();
        return recordId;
    }

    /**
     * 在数据库中查找appid
     */
    synchronized public int findAppId(String appid) {

        SQLiteDatabase db = null;
        // Stays -1 both when no row has this appid and when opening or querying throws
        // SQLException, so callers cannot tell those two cases apart.
        int id = -1;

        try {
            db = dbHelper.getReadableDatabase();
            id = findRecordId(db, "AppInfoTable", appid);
        } catch (SQLException e) {
            AoeLog.e("AOEDATABASEMANAGER", e.toString());
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        AoeLog.info("AOEDATABASEMANAGER", "Find from appinfo_table: id = " + id);
        return id;
    }

    /**
     * 向数据库中插入一条记录
     */
    synchronized public long insertAppInfo(String appid, String appname,
                                           String provider, String version, String token, int flag) {
        // Stays 0 only if getWritableDatabase throws; once insert runs, id becomes the new row id,
        // or -1 when the insert fails.
        long id = 0;
        AoeLog.debug("AOEDATABASEMANAGER", "Insert into AppInfo_Table");
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("appid", appid);
            values.put("packagename",
                    appname);
            values.put("provider", provider);
            values.put("version", version);
            values.put("token", token);
            values.put("flag", flag);
            // New rows start with push enabled and pushstateflag NO, so queryAppPushStates
            // includes them until their pushstateflag is written otherwise.
            values.put("pushstate", YesNoFlag.YES_VALUE);
            values.put("pushstateflag", YesNoFlag.NO_VALUE);
            id = db.insert("AppInfoTable", null, values);
        } catch (SQLException e) {
            AoeLog.e("AOEDATABASEMANAGER", e.toString());
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return id;
    }


    /**
     * Reads the token column of every row in query order into a raw list. It neither opens nor
     * closes the database, so it works only on a database that is already open; it closes just its
     * own cursor.
     */
    synchronized public ArrayList queryTokens(SQLiteDatabase db) {
        AoeLog.debug("AOEDATABASEMANAGER", "queryAllToken start ");
        ArrayList tokenList = new ArrayList();
        Cursor cursor = db.rawQuery("select token from AppInfoTable", null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                tokenList.add(cursor.getString(cursor.getColumnIndex("token")));
            }
        }

        if (cursor != null) {
            cursor.close();
        }
        AoeLog.debug("AOEDATABASEMANAGER", "queryAllToken end, tokens.size: " + tokenList.size());
        return tokenList;
    }

    /**
     * 更新数据库
     *
     * @param list 应用信息链表
     */
    synchronized public ArrayList updateAppInfos(ArrayList list) {
        AoeLog.debug("AOEDATABASEMANAGER", "updateAppInfos start");
        SQLiteDatabase db = null;
        // res stays null for a null or empty list, on SQLException, and when the token check below
        // finds no change; callers receive the new token list only when a change was detected.
        ArrayList res = null;

        if (list != null && list.size() > 0) {
            try {
                AppConfig appinfo = null;
                db = dbHelper.getWritableDatabase();
                // The tokens are read before the transaction starts so they can be compared with
                // the tokens after the updates.
                ArrayList tempList = queryTokens(db);
                db.beginTransaction();

                for (int i = 0; i < list.size(); i++) {
                    StringBuilder sql = new StringBuilder();
                    appinfo = (AppConfig) list.get(i);
                    sql.append("update ").append("AppInfoTable").append(" set ");
                    sql.append("token").append("=");
                    sql.append("?, ");
                    // Setting flag to 1 makes isNeedUpdate return false for every app this loop
                    // updates.
                    sql.append("flag" + "=" + Integer.toString(1));
                    sql.append(" where " + "appid" + "= ?");
                    String sqlString = sql.toString();
                    AoeLog.info("AOEDATABASEMANAGER", "sql string : " + sqlString);
                    // Each element's extra goes into the token column of the rows matching its
                    // appId; an appId with no row changes nothing and adds no row.
                    db.execSQL(sqlString, new Object[]{appinfo.extra, appinfo.appId});
                }
                db.setTransactionSuccessful();
                // The transaction is committed and closed before reading the tokens again, so
                // newList reflects the updates just written.
                db.endTransaction();

                ArrayList newList = queryTokens(db);
                boolean updatedFleg = true;

                // 开关关闭时直接视为已更新，否则比较更新前后的token
                if (PreferenceHelper.isUploadUaEnabled(appContext)) {
                    if (tempList.size() == newList.size()) {
                        updatedFleg = false;
                        for (int i = 0; i < newList.size(); i++) {
                            boolean updated = true;
                            for (int j = 0; j < tempList.size(); j++) {
                                // A new token counts as unchanged only when some old token is
                                // non-null, non-empty and equal to it. A null or empty new token
                                // therefore always counts as a change.
                                if (newList.get(i) != null && ((String)newList.get(i)).length() > 0 && tempList.get(j) != null && ((String)tempList.get(j)).length() > 0 && ((String)newList.get(i)).equals(((String)tempList.get(j)))) {
                                    updated = false;
                                    break;
                                }
                            }
                            if (updated) {
                                updatedFleg = true;
                                AoeLog.info("AOEDATABASEMANAGER", "Tokens is updated");
                                break;
                            }
                        }
                    } else {
                        AoeLog.info("AOEDATABASEMANAGER", "Tokens is updated");
                        updatedFleg = true;
                    }
                }

                if (updatedFleg) {
                    res = newList;
                }
            } catch (SQLException e) {
                AoeLog.e("AOEDATABASEMANAGER", e.toString());
                e.printStackTrace();
                // The exception may come before beginTransaction or after endTransaction, so the
                // transaction is ended here only if one is still open.
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                }
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }

        return res;
    }

    /**
     * 删除数据库中的所有记录
     */
    synchronized public void deleteAll() {
        AoeLog.debug("AOEDATABASEMANAGER", "Delete all from appinfo_table");
        SQLiteDatabase db = null;

        try {
            db = dbHelper.getWritableDatabase();
            // With a null where clause, delete removes every row of the table.
            db.delete("AppInfoTable", null, null);
        } catch (SQLException e) {
            AoeLog.e("AOEDATABASEMANAGER", e.toString());
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 按照id删除数据库表记录
     */
    synchronized public void deleteById(int deleteId) {
        AoeLog.debug("AOEDATABASEMANAGER", "Delete from appinfo_table");
        SQLiteDatabase db = null;

        try {
            db = dbHelper.getWritableDatabase();
            // The id is bound as its decimal text, so deleteById(7) deletes the rows whose _ID
            // equals "7".
            db.delete(
                    "AppInfoTable",
                    "_ID = ?",
                    new String[]{Integer.toString(deleteId)});
        } catch (SQLException e) {
            AoeLog.e("AOEDATABASEMANAGER", e.toString());
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 更新数据库表中的应用信息
     */
    synchronized public void updateToken(String appid, String token) {
        AoeLog.debug("AOEDATABASEMANAGER", "updateAppInfo start ");
        SQLiteDatabase db = null;

        try {
            // Runs the same statement updateAppInfos runs for each element, but for one row and
            // without a transaction. Token and appid are bound as arguments, and flag becomes 1.
            db = dbHelper.getWritableDatabase();
            StringBuilder sql = new StringBuilder();
            sql.append("update " + "AppInfoTable");
            sql.append(" set " + "token")
                    .append("=");
            sql.append("?, ");
            sql.append("flag"
                    + "="
                    + Integer.toString(1));
            sql.append(" where "
                    + "appid" + "= ?");
            String sqlString = sql.toString();
            AoeLog.info("AOEDATABASEMANAGER", "sql string : " + sqlString);
            db.execSQL(sqlString, new Object[]{token, appid});
        } catch (SQLException e) {
            AoeLog.e("AOEDATABASEMANAGER", e.toString());
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    synchronized public boolean updatePushStates(HashMap map) {
        AoeLog.debug("AOEDATABASEMANAGER", "updateAppPushState start");
        SQLiteDatabase db = null;
        // A null or empty map writes nothing and still returns true; false is returned only after
        // an SQLException.
        boolean bRes = true;

        if (map != null && map.size() > 0) {
            try {
                db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                // The raw map's keys are taken as app ids through toString and its values as push
                // states.
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    Object key = entry.getKey();
                    Object val = entry.getValue();
                    StringBuilder sql = new StringBuilder();
                    sql.append("update " + "AppInfoTable");
                    sql.append(" set " + "pushstate");
                    // Only a value whose text is exactly "1" turns push on: {"1001":"1", "1002":0}
                    // stores YES_VALUE for 1001 and NO_VALUE for 1002. The YES/NO constant is
                    // spliced into the SQL text, while the appid is bound.
                    sql.append("=" + (val.toString().equals("1") ? YesNoFlag.YES_VALUE :  YesNoFlag.NO_VALUE ) + ", ");
                    sql.append("pushstateflag"
                            + "=" + YesNoFlag.NO_VALUE);
                    sql.append(" where "
                            + "appid" + "= ?");
                    String sqlString = sql.toString();
                    AoeLog.info("AOEDATABASEMANAGER", "string : " + sqlString);
                    db.execSQL(sqlString, new Object[]{key.toString()});
                }
                db.setTransactionSuccessful();
                db.endTransaction();
            } catch (SQLException e) {
                e.printStackTrace();
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                }
                // Any SQLException rolls back every row of this call, because the transaction
                // never reached setTransactionSuccessful.
                bRes = false;
                AoeLog.e("AOEDATABASEMANAGER", "Update push state failed, e = " + e.toString());
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
        AoeLog.debug("AOEDATABASEMANAGER", "updateAppPushState end ret = " + bRes);
        return bRes;
    }

    /**
     * Each element must be a YesNoFlag: appId holds the appid, pushState the push state, and
     * pushStateFlag the pushstateflag. This is the shape queryAppPushStates produces, so its result
     * can be written back directly.
     */
    synchronized public boolean updatePushStateList(List stateList) {
        AoeLog.debug("AOEDATABASEMANAGER", "updateAppPushState start");
        SQLiteDatabase db = null;
        boolean bRes = true;
        if (stateList != null && stateList.size() > 0) {
            try {
                db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                for (int i = 0; i < stateList.size(); i++) {
                    StringBuilder sql = new StringBuilder();
                    sql.append("update " + "AppInfoTable");
                    sql.append(" set " + "pushstate");
                    // pushState and pushStateFlag are written into the SQL text as they are; only
                    // appId is bound. A list element that is not a YesNoFlag fails the cast.
                    sql.append("=" + ((YesNoFlag)stateList.get(i)).pushState + ", ");
                    sql.append("pushstateflag"
                            + "="+ ((YesNoFlag)stateList.get(i)).pushStateFlag);
                    sql.append(" where "
                            + "appid" + "= ?");
                    String sqlString = sql.toString();
                    AoeLog.info("AOEDATABASEMANAGER", "string : " + sqlString);
                    db.execSQL(sqlString, new Object[]{((YesNoFlag)stateList.get(i)).appId});
                }
                db.setTransactionSuccessful();
                db.endTransaction();
            } catch (SQLException e) {
                e.printStackTrace();
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                }
                bRes = false;
                AoeLog.e("AOEDATABASEMANAGER", "Update push state failed, e = " + e.toString());
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
        AoeLog.debug("AOEDATABASEMANAGER", "updateAppPushState end ret = " + bRes);
        return bRes;
    }


    /**
     * 通过应用id得到应用信息, 请在子线程中调用此方法
     */
    synchronized public Bundle getAppInfo(String appid) {
        AoeLog.debug("AOEDATABASEMANAGER", "Get AppInfo From appinfo_table");
        // When no row matches, the empty Bundle is returned, not null, so callers must check for
        // the keys they need.
        Bundle bd = new Bundle();
        Cursor cr = null;
        SQLiteDatabase db = null;

        try {
            db = dbHelper.getReadableDatabase();
            cr = queryRecord(db, "AppInfoTable", appid);
            if (cr != null && cr.moveToFirst()) {
                bd.putString(
                        "appid",
                        cr.getString(cr
                                .getColumnIndex("appid")));
                bd.putString(
                        "packagename",
                        cr.getString(cr
                                .getColumnIndex("packagename")));
                bd.putString(
                        "provider",
                        cr.getString(cr
                                .getColumnIndex("provider")));
                bd.putString(
                        "version",
                        cr.getString(cr
                                .getColumnIndex("version")));
                bd.putString(
                        "token",
                        cr.getString(cr
                                .getColumnIndex("token")));
                // The push state goes under the key "PushState", whose capitals differ from the
                // column name "pushstate".
                bd.putInt(
                        "PushState",
                        cr.getInt(cr
                                .getColumnIndex("pushstate")));
            }
        } catch (SQLException e) {
            AoeLog.e("AOEDATABASEMANAGER", e.toString());
            e.printStackTrace();
        } finally {
            if (cr != null) {
                cr.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return bd;
    }

    synchronized public ArrayList getAllTokens() {
        SQLiteDatabase db = null;
        // Stays null only on SQLException; a table with no rows gives an empty list.
        ArrayList tokenList = null;
        try {
            // Opens the database for writing even though queryTokens only reads.
            db = dbHelper.getWritableDatabase();
            tokenList = queryTokens(db);
        } catch (SQLException e) {
            AoeLog.e("AOEDATABASEMANAGER", e.toString());
            e.printStackTrace();
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return tokenList;
    }

    /**
     * 更新数据库表中的应用包名
     */
    synchronized public void updatePackageName(String appid, String newPackageName) {
        AoeLog.debug("AOEDATABASEMANAGER", "Update package name ");
        SQLiteDatabase db = null;

        try {
            db = dbHelper.getWritableDatabase();
            StringBuilder sql = new StringBuilder();
            sql.append("update ").append("AppInfoTable");
            sql.append(" set ")
                    .append("packagename")
                    .append("=");
            sql.append("?");
            sql.append(" where ")
                    .append("appid").append("= ?");
            String sqlString = sql.toString();
            AoeLog.info("AOEDATABASEMANAGER",  "string : " + sqlString);
            db.execSQL(sqlString, new Object[]{newPackageName, appid});
        } catch (SQLException e) {
            AoeLog.e("AOEDATABASEMANAGER", e.toString());
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    synchronized public boolean syncAppInfos(ArrayList appInfos) {
        AoeLog.debug("AOEDATABASEMANAGER", "syncAppInfo start");
        boolean bRes = true;
        SQLiteDatabase db = null;
        AppConfig appInfo = null;

        if (appInfos != null && appInfos.size() > 0) {
            try {
                db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                // rowCount adds delete counts and insert row ids, so it is a figure for the log,
                // not a number of rows: deleting one row and inserting one with row id 42 logs 43,
                // and a failed insert adds -1.
                long rowCount = 0;
                for (int i = 0; i < appInfos.size(); i++) {
                    appInfo = (AppConfig) appInfos.get(i);
                    // 标记为删除的应用移除记录，其余的插入新记录
                    if (appInfo.enabled) {
                        // An enabled entry deletes every row with its appId and inserts nothing.
                        rowCount += db.delete("AppInfoTable",
                                "appid = ?",
                                new String[]{appInfo.appId});
                    } else {
                        // Fields map to columns as follows: appName to packagename, url to
                        // provider, token to version, extra to token, and status to flag.
                        ContentValues values = new ContentValues();
                        values.put("appid", appInfo.appId);
                        values.put("packagename", appInfo.appName);
                        values.put("provider", appInfo.url);
                        values.put("version", appInfo.token);
                        values.put("token", appInfo.extra);
                        values.put("flag", appInfo.status);
                        values.put("pushstate", YesNoFlag.YES_VALUE);
                        // Unlike insertAppInfo, rows added here get pushstateflag YES, so
                        // queryAppPushStates leaves them out until updatePushStates resets the
                        // flag to NO.
                        values.put("pushstateflag", YesNoFlag.YES_VALUE);
                        rowCount += db.insert("AppInfoTable", null, values);
                    }
                }

                db.setTransactionSuccessful();
                db.endTransaction();
                AoeLog.debug("AOEDATABASEMANAGER", "syncAppInfo row = " + rowCount);
            } catch (SQLException sqle) {
                // A failure rolls back every delete and insert of this call, because the
                // transaction is not marked successful.
                bRes = false;
                sqle.printStackTrace();
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                }
                AoeLog.e("AOEDATABASEMANAGER", "Query push state failed, e = " + sqle.toString());
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }

        AoeLog.debug("AOEDATABASEMANAGER", "syncAppInfo end");
        return bRes;
    }

    /**
     * 得到所有的应用Id列表
     */
    synchronized public List getAppIds() {
        AoeLog.debug("AOEDATABASEMANAGER", "Get AppIDs From appinfo_table");
        // A failure to open is logged like a failed query, and the list stays empty.
        SQLiteDatabase db = null;
        List list = new ArrayList();
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            // Passing null for every argument reads all columns of all rows with no filter or
            // order.
            cursor = db.query("AppInfoTable", null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                // Each element is an AppConfig with only appId and appName set; its other fields
                // keep their defaults.
                AppConfig appInfo = new AppConfig();
                appInfo.appId = cursor
                        .getString(cursor.getColumnIndex("appid"));
                appInfo.appName = cursor
                        .getString(cursor.getColumnIndex("packagename"));

                list.add(appInfo);
            }
        } catch (SQLException e) {
            AoeLog.e("AOEDATABASEMANAGER", e.toString());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;
    }

    /**
     * 查询APPInfo表中是否有匹配的APPId和Flag
     */
    synchronized public boolean isNeedUpdate(String appid) {
        AoeLog.debug("AOEDATABASEMANAGER", "isNeedUpdate start");
        SQLiteDatabase db = null;
        Cursor cr = null;
        boolean res = false;
        try {
            db = dbHelper.getReadableDatabase();
            cr = queryRecord(db, "AppInfoTable", appid);
            // A missing row gives false, and so does any flag other than 0. After updateToken or
            // updateAppInfos sets flag to 1, the result is false.
            if (cr.moveToFirst()
                    && (cr.getInt(cr.getColumnIndex("flag")) == 0)) {
                res = true;
            } else {
                res = false;
            }
        } catch (SQLException e) {
            AoeLog.e("AOEDATABASEMANAGER", e.toString());
            e.printStackTrace();
        } finally {
            if (cr != null) {
                cr.close();
            }
            if (db != null) {
                db.close();
            }
        }
        AoeLog.info("AOEDATABASEMANAGER", "isNeedUpdate =" + res);
        return res;
    }

    /**
     * 通过应用id得到包名
     */
    synchronized public String getPackageName(String appid) {
        AoeLog.debug("AOEDATABASEMANAGER", "GetPackageName start");
        AoeLog.debug("AOEDATABASEMANAGER", "Appid: " + appid);
        // Stays the empty string when no row matches or a query throws, so callers never receive
        // null from a failed lookup.
        String packagename = "";
        Cursor cr = null;
        SQLiteDatabase db = null;

        try {
            db = dbHelper.getReadableDatabase();
            cr = queryRecord(db, "AppInfoTable", appid);
            if (cr != null && cr.moveToFirst()) {
                packagename = cr.getString(cr
                        .getColumnIndex("packagename"));
            }
        } catch (SQLException e) {
            AoeLog.e("AOEDATABASEMANAGER", e.toString());
            e.printStackTrace();
        } finally {
            if (cr != null) {
                cr.close();
            }
            if (db != null) {
                db.close();
            }
        }
        AoeLog.info("AOEDATABASEMANAGER", "PackageName = " + packagename);
        return packagename;
    }


    synchronized public ArrayList queryAppPushStates() {
        AoeLog.debug("AOEDATABASEMANAGER", "queryAppPushStateList start");
        ArrayList stateList = new ArrayList();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            // Selects only rows whose pushstateflag equals NO_VALUE, that is rows written by
            // insertAppInfo or updatePushStates and not changed since by syncAppInfos or
            // updatePushStateList.
            cursor = db.rawQuery("select "
                    + "appid"
                    + ", "
                    + "pushstate"
                    + ", "
                    + "pushstateflag"
                    + " from " + "AppInfoTable" + " where "
                    + "pushstateflag" + " = " + YesNoFlag.NO_VALUE, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // The YesNoFlag fields are reused as a row holder.
                    YesNoFlag appState = new YesNoFlag();
                    appState.appId = cursor.getString(cursor.getColumnIndex("appid"));
                    appState.pushState = cursor.getInt(cursor.getColumnIndex("pushstate"));
                    appState.pushStateFlag = cursor.getInt(cursor.getColumnIndex("pushstateflag"));

                    stateList.add(appState);
                }
            }

        } catch (SQLException sqle) {
            sqle.printStackTrace();
            AoeLog.e("AOEDATABASEMANAGER", "Query push state failed, e = " + sqle.toString());
        } finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        AoeLog.debug("AOEDATABASEMANAGER", "queryAppPushStateList end, statelist size = " + stateList.size());
        return stateList;
    }


    /**
     * 查询应用的PushState
     */
    synchronized public YesNoFlag queryAppPushState(String appid) {
        AoeLog.debug("AOEDATABASEMANAGER", "queryAppPushState start, appid = " + appid);
        Cursor cursor = null;
        SQLiteDatabase db = null;
        // Stays null when no row matches or the query throws, so callers must check for null
        // before reading the fields.
        YesNoFlag appState = null;
        try {
            db = dbHelper.getReadableDatabase();
            // String.valueOf turns a null appid into the text "null", which is then bound as the
            // key.
            cursor = db.rawQuery("select "
                    + "appid"
                    + ", "
                    + "packagename"
                    + ", "
                    + "pushstate"
                    + ", "
                    + "pushstateflag"
                    + " from " + "AppInfoTable" + " where "
                    + "appid" +" = ?", new String[]{String.valueOf(appid)});

            if (cursor != null && cursor.moveToFirst()) {
                appState = new YesNoFlag();
                appState.appId = cursor.getString(cursor.getColumnIndex("appid"));
                appState.pushState = cursor.getInt(cursor.getColumnIndex("pushstate"));
                appState.pushStateFlag = cursor.getInt(cursor.getColumnIndex("pushstateflag"));
                // Of the push-state queries, only this one also fills packageName.
                appState.packageName = cursor.getString(cursor.getColumnIndex("packagename"));
            } else {
                appState = null;
            }

        } catch (SQLException sqle) {
            sqle.printStackTrace();
            AoeLog.e("AOEDATABASEMANAGER", "Query push state failed, e = " + sqle.toString());
        } finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        AoeLog.debug("AOEDATABASEMANAGER", "queryAppPushState end");
        return appState;
    }


    synchronized public ArrayList queryAllAppPushStates() {
        AoeLog.debug("AOEDATABASEMANAGER", "queryAllAppPushStateList start");
        ArrayList stateList = new ArrayList();
        Cursor cursor = null;
        SQLiteDatabase db = null;

        try {
            db = dbHelper.getReadableDatabase();
            // No where clause, so every row is returned whatever its pushstateflag is, unlike
            // queryAppPushStates.
            cursor = db.rawQuery("select "
                    + "appid"
                    + ", "
                    + "pushstate"
                    + ", "
                    + "pushstateflag"
                    + " from " + "AppInfoTable", null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    YesNoFlag appState = new YesNoFlag();
                    appState.appId = cursor.getString(cursor.getColumnIndex("appid"));
                    appState.pushState = cursor.getInt(cursor.getColumnIndex("pushstate"));
                    appState.pushStateFlag = cursor.getInt(cursor.getColumnIndex("pushstateflag"));

                    stateList.add(appState);
                }
            }

        } catch (SQLException sqle) {
            sqle.printStackTrace();
            AoeLog.e("AOEDATABASEMANAGER", "Query push state failed, e = " + sqle.toString());
        } finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        AoeLog.debug("AOEDATABASEMANAGER", "queryAllAppPushStateList end, stateList size = " + stateList.size());
        return stateList;
    }

    /**
     * 获得应用的token
     */
    synchronized public String getToken(String appid) {
        AoeLog.debug("AOEDATABASEMANAGER", "Get token start, appid = " + appid);
        Cursor cursor = null;
        SQLiteDatabase db = null;
        // Stays the empty string when no row has this appid or the query throws.
        String token = "";

        try {
            db = dbHelper.getReadableDatabase();
            // The appid is bound as an argument, and only the first matching row's token is read.
            cursor = db.rawQuery(
                    "select " + "token"
                            + " from " + "AppInfoTable"
                            + " where " + "appid"
                            + " = ?", new String[]{String.valueOf(appid)});

            if (cursor != null && cursor.moveToFirst()) {
                token = cursor.getString(cursor
                        .getColumnIndex("token"));
            }

        } catch (SQLException sqle) {
            sqle.printStackTrace();
            AoeLog.e("AOEDATABASEMANAGER", "Get token failed, e = " + sqle.toString());
        } finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        AoeLog.info("AOEDATABASEMANAGER", "Get token end, token = " + token);
        return token;
    }

}
