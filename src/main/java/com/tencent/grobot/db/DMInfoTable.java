/*
 * Stores DM records per account and root id as JSON text in dminfo_table of the shared
 * AnswerHelper database. saveDataToDB inserts a row, and updateDataToDB rewrites rows matching
 * both account and root id. getDMStoreInfosFromDB parses every row of an account back into
 * DMStoreInfo objects.
 */
package com.tencent.grobot.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.grobot.GRobotApplication;
import com.tencent.grobot.dm.DMStoreInfo;

import java.util.ArrayList;

public class DMInfoTable implements IBaseTable {
    public static final String TABLE_NAME = "dminfo_table";
    /**
     * rootId is its own column next to the JSON data, so updates can select a record by it.
     */
    public static final String SQL_CREATE = "CREATE TABLE if not exists " + TABLE_NAME + "( _id INTEGER PRIMARY KEY AUTOINCREMENT, accountId TEXT,rootId TEXT,data TEXT);";

    @Override
    public String tableName() {
        return TABLE_NAME;
    }

    @Override
    public int tableVersion() {
        return 1;
    }

    @Override
    public void beforeTableAlter(int oldVersion, int newVersion, SQLiteDatabase db) {
    }

    @Override
    public void afterTableAlter(int oldVersion, int newVersion, SQLiteDatabase db) {
    }

    @Override
    public String[] getAlterSQL(int oldVersion, int newVersion) {
        return null;
    }

    @Override
    public SqliteHelper getHelper() {
        return AnswerHelper.get(GRobotApplication.self());
    }

    @Override
    public String createTableSQL() {
        return SQL_CREATE;
    }

    /**
     * Always adds a new row, even if the account and root id pair already exists. Returns insert's
     * result cast to int and leaves the database open.
     */
    public synchronized int saveDataToDB(String accountId, String rootId, DMStoreInfo info) {
        SQLiteDatabaseWrapper database = getHelper().getWritableDatabaseWrapper();
        ContentValues values = new ContentValues();
        values.put("data", DMStoreInfo.storeInfo2JsonObject(info).toString());
        values.put("rootId", rootId);
        values.put("accountId", accountId);
        return (int) database.insert(TABLE_NAME, null, values);
    }

    /**
     * Rewrites data for every row matching both account and root id and returns how many changed.
     * With no match it returns 0 and adds nothing, so a save must come first.
     */
    public synchronized int updateDataToDB(String accountId, String rootId, DMStoreInfo info) {
        SQLiteDatabaseWrapper database = getHelper().getWritableDatabaseWrapper();
        ContentValues values = new ContentValues();
        values.put("data", DMStoreInfo.storeInfo2JsonObject(info).toString());
        values.put("accountId", accountId);
        values.put("rootId", rootId);
        return database.update(TABLE_NAME, values, " accountId=? and rootId=?", new String[]{accountId, rootId});
    }

    /**
     * Returns all of the account's records in query order, or an empty list when there are none.
     * An exception stops parsing and returns the records read so far, and the database is closed
     * either way.
     */
    public synchronized ArrayList<DMStoreInfo> getDMStoreInfosFromDB(String accountId) {
        ArrayList<DMStoreInfo> list = new ArrayList<>();
        SQLiteDatabaseWrapper database = getHelper().getReadableDatabaseWrapper();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from dminfo_table where accountId=?", new String[]{accountId});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    list.add(DMStoreInfo.createStoreFromJsonString(cursor.getString(cursor.getColumnIndex("data"))));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return list;
    }
}
