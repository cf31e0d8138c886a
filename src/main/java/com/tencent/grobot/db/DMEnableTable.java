/*
 * Keeps each account's DM enable state as a JSON text row in dmenable_table of the shared
 * AnswerHelper database. Saving serializes through DMStoreEnableInfo and inserts a row. Reading
 * parses every row for the account and keeps the dm_enable and rootId of the last one.
 */
package com.tencent.grobot.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.grobot.GRobotApplication;
import com.tencent.grobot.dm.DMStoreEnableInfo;

public class DMEnableTable implements IBaseTable {
    public static final String TABLE_NAME = "dmenable_table";
    /**
     * Holds only an account column and the JSON text. There is no unique constraint, so repeated
     * saves for one account add rows.
     */
    public static final String SQL_CREATE = "CREATE TABLE if not exists " + TABLE_NAME + "( _id INTEGER PRIMARY KEY AUTOINCREMENT, accountId TEXT,data TEXT);";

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

    /**
     * Version 1 with no upgrade statements.
     */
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
     * Inserts without replacing earlier rows and returns insert's result cast to int. The database
     * is left open.
     */
    public synchronized int saveDataToDB(String accountId, DMStoreEnableInfo info) {
        SQLiteDatabaseWrapper database = getHelper().getWritableDatabaseWrapper();
        ContentValues values = new ContentValues();
        values.put("data", DMStoreEnableInfo.storeInfo2JsonObject(info).toString());
        values.put("accountId", accountId);
        return (int) database.insert(TABLE_NAME, null, values);
    }

    public synchronized DMStoreEnableInfo getDMStoreEnableInfoFromDB(String accountId) {
        // Starts from a default object, so an account with no rows, or a read that throws, still
        // gets a non-null result.
        DMStoreEnableInfo info = new DMStoreEnableInfo();
        SQLiteDatabaseWrapper database = getHelper().getReadableDatabaseWrapper();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from dmenable_table where accountId=?", new String[]{accountId});
            if (cursor != null && cursor.moveToFirst()) {
                // Every row overwrites the result, so the last row wins
                do {
                    // Only dm_enable and rootId are carried over from each parsed row.
                    DMStoreEnableInfo storeInfo = DMStoreEnableInfo.createInfoFromJsonString(cursor.getString(cursor.getColumnIndex("data")));
                    info.dm_enable = storeInfo.dm_enable;
                    info.rootId = storeInfo.rootId;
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
        return info;
    }
}
