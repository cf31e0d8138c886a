/*
 * Single SQLite helper for the history_message.db file, shared by the answer, DM info and DM
 * enable tables and reporting version 3.
 */
package com.tencent.grobot.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class AnswerHelper extends SqliteHelper {
    public static volatile AnswerHelper instance;
    public static final Class<?>[] TABLESS = {AnswerTable.class, DMInfoTable.class, DMEnableTable.class};
    public static final String DB_NAME = "history_message.db";
    public static final int DB_VERSION = 3;

    /**
     * The name and factory arguments are ignored; the file is always DB_NAME with no cursor
     * factory, and only version is passed through.
     */
    public AnswerHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, DB_NAME, null, version);
    }

    /**
     * The first caller's context creates the instance; contexts passed on later calls are not
     * used.
     */
    public static synchronized SqliteHelper get(Context context) {
        synchronized (AnswerHelper.class) {
            if (instance == null) {
                instance = new AnswerHelper(context, DB_NAME, null, DB_VERSION);
            }
            return instance;
        }
    }

    @Override
    public Class<?>[] getTables() {
        return TABLESS;
    }

    @Override
    public int getDBVersion() {
        return DB_VERSION;
    }
}
