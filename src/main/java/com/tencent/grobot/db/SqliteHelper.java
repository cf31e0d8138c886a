/*
 * Base open helper: subclasses supply the table classes and the version, and the helper
 * instantiates those classes on each create or upgrade and runs their SQL. Wrappers returned by
 * the two accessors share the one connection that SQLiteOpenHelper caches.
 */
package com.tencent.grobot.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Opens a database holding the tables getTables names: creates them on first use and, on an
 * upgrade, steps one version at a time through each table's alter statements, then creates any
 * table the old file lacked.
 */
public abstract class SqliteHelper extends SQLiteOpenHelper {
    private static final String TAG = "SqliteHelper";

    public SqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public abstract Class<?>[] getTables();

    public abstract int getDBVersion();

    public SQLiteDatabaseWrapper getWritableDatabaseWrapper() {
        // Each call wraps the cached connection in a new wrapper; the first open runs onCreate or
        // onUpgrade.
        return new SQLiteDatabaseWrapper(getWritableDatabase());
    }

    public SQLiteDatabaseWrapper getReadableDatabaseWrapper() {
        return new SQLiteDatabaseWrapper(getReadableDatabase());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (IBaseTable table : tables()) {
            db.execSQL(table.createTableSQL());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        IBaseTable[] tables = tables();
        // Moves one version at a time: going from 2 to 4 runs step 2→3 for every table, then step
        // 3→4, so each table sees every step in order.
        for (int v = oldVersion + 1; v <= newVersion; v++) {
            for (IBaseTable table : tables) {
                table.beforeTableAlter(v - 1, v, db);
                String[] sqls = table.getAlterSQL(v - 1, v);
                if (sqls != null) {
                    for (String sql : sqls) {
                        try {
                            db.execSQL(sql);
                        } catch (Exception e) {
                            Log.e(TAG, "alter " + table.tableName() + " failed: " + e);
                        }
                    }
                }
                table.afterTableAlter(v - 1, v, db);
            }
        }
        // Reruns every create statement, which adds the tables that are new in this version.
        onCreate(db);
    }

    private IBaseTable[] tables() {
        Class<?>[] classes = getTables();
        IBaseTable[] tables = new IBaseTable[classes.length];
        for (int i = 0; i < classes.length; i++) {
            try {
                // Each table class needs a no-arg constructor; without one, create or upgrade
                // stops with IllegalStateException.
                tables[i] = (IBaseTable) classes[i].getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("table " + classes[i], e);
            }
        }
        return tables;
    }
}
