/*
 * Contract each table class fulfils so that SqliteHelper can instantiate it by reflection and run
 * its create and alter statements.
 */
package com.tencent.grobot.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * A table of a SqliteHelper database: how to create it and how to alter it from one database
 * version to the next.
 */
public interface IBaseTable {
    String tableName();

    int tableVersion();

    /**
     * SqliteHelper calls this, then getAlterSQL, then afterTableAlter, once per single-version
     * step.
     */
    void beforeTableAlter(int oldVersion, int newVersion, SQLiteDatabase db);

    void afterTableAlter(int oldVersion, int newVersion, SQLiteDatabase db);

    /** Statements that take the table from oldVersion to newVersion, or null for none. */
    String[] getAlterSQL(int oldVersion, int newVersion);

    SqliteHelper getHelper();

    /**
     * Also rerun after every upgrade, so it must succeed when the table already exists.
     */
    String createTableSQL();
}
