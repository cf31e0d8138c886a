/*
 * Thin pass-through over SQLiteDatabase that exposes insert, delete, update and rawQuery with the
 * platform's return values.
 */
package com.tencent.grobot.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The calls the tables make on a database. The connection belongs to the helper and is shared by
 * every table and thread, so close() leaves it open.
 */
public class SQLiteDatabaseWrapper {
    private final SQLiteDatabase db;

    public SQLiteDatabaseWrapper(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Returns the new row id, or -1 on failure, as SQLiteDatabase.insert does.
     */
    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    /**
     * Returns the number of rows deleted.
     */
    public int delete(String table, String whereClause, String[] whereArgs) {
        return db.delete(table, whereClause, whereArgs);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(table, values, whereClause, whereArgs);
    }

    /**
     * The caller owns the returned Cursor and must close it.
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return db.rawQuery(sql, selectionArgs);
    }

    public void close() {
    }
}
