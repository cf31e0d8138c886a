/*
 * Stores chat message nodes in one SQLite table keyed by account, with the save time in seconds.
 * saveDatasToDB writes each node, text nodes as raw text plus link word and other types as
 * serialized objects. It then prunes that account's rows older than a week. getDatasFromDB pages
 * backward from the newest row and rebuilds each node the same two ways. The remaining methods
 * change single columns or delete rows, each through the shared AnswerHelper database.
 */
package com.tencent.grobot.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.grobot.GRobotApplication;
import com.tencent.grobot.common.DataConvert;
import com.tencent.grobot.common.TLog;
import com.tencent.grobot.common.model.AnsTextNode;
import com.tencent.grobot.common.model.BaseNode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AnswerTable implements IBaseTable {
    public static final String TABLE_NAME = "action_task_table";
    /**
     * One week in seconds, 7 × 24 × 3600 = 604800, compared against the seconds-based time column.
     */
    private final long TIME_PERIOD = 604800;
    public static final String SQL_CREATE = "CREATE TABLE if not exists " + TABLE_NAME + "( _id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER,data BLOB,extra TEXT,time INTEGER,accountId TEXT,status INTEGER,key TEXT,linkWord TEXT);";

    /**
     * Returns the sum of the values insert gives back for each row, cast to int, not a row count.
     * The database is not closed here.
     */
    public synchronized int saveDatasToDB(String accountId, List<BaseNode> nodeList) {
        SQLiteDatabaseWrapper database = getHelper().getWritableDatabaseWrapper();
        int index = 0;
        long date = System.currentTimeMillis() / 1000;
        for (BaseNode node : nodeList) {
            ContentValues values = new ContentValues();
            values.put("type", node.getType());
            values.put("extra", node.getExtra());
            values.put("status", node.getStatus());
            // Text nodes are cast to AnsTextNode for the link word and stored as raw text bytes in
            // the platform charset. Every other type goes through DataConvert.objectToBytes.
            if (node.getType() == BaseNode.CHAT_ITEM_TEXT) {
                values.put("data", node.getRawContent().getBytes());
                values.put("linkWord", ((AnsTextNode) node).getLinkWord());
            } else {
                values.put("data", DataConvert.objectToBytes(node));
            }
            // A node with no positive timestamp takes the save time, so it survives the prune
            // below.
            values.put("time", node.getTimestamp() > 0 ? node.getTimestamp() : date);
            values.put("key", node.getKey());
            values.put("accountId", accountId);
            index = (int) (index + database.insert(TABLE_NAME, null, values));
        }
        TLog.d("tabledb", "saveDatasToDB time:" + date);
        // Drop this account's records older than one week
        database.delete(TABLE_NAME, "accountId=? and time < ?", new String[]{accountId, String.valueOf(date - TIME_PERIOD)});
        return index;
    }

    /**
     * Returns up to max rows with time strictly before currTime, newest _id first, skipping
     * currIndex rows; for example, max 20 and currIndex 40 gives the third page. Any exception
     * ends the read and returns the nodes gathered so far.
     */
    public synchronized ArrayList<BaseNode> getDatasFromDB(int currIndex, int max, String accountId, long currTime) {
        TLog.d("tabledb", "getDatasFromDB message time:" + currTime);
        ArrayList<BaseNode> list = new ArrayList<>();
        SQLiteDatabaseWrapper database = getHelper().getReadableDatabaseWrapper();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from action_task_table where accountId=? and time < ? order by _id desc limit "
                    + max + " offset " + currIndex, new String[]{accountId, String.valueOf(currTime)});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int type = cursor.getInt(cursor.getColumnIndex("type"));
                    byte[] data = cursor.getBlob(cursor.getColumnIndex("data"));
                    String extra = cursor.getString(cursor.getColumnIndex("extra"));
                    int status = cursor.getInt(cursor.getColumnIndex("status"));
                    String linkWord = cursor.getString(cursor.getColumnIndex("linkWord"));
                    BaseNode node;
                    // Text rows are rebuilt from the stored text, extra and link word, and keep
                    // their status column. Other types are deserialized and then read their extra.
                    if (type == BaseNode.CHAT_ITEM_TEXT) {
                        AnsTextNode textNode = new AnsTextNode();
                        textNode.status = status;
                        textNode.parseRichText(new String(data), extra, linkWord);
                        node = textNode;
                    } else {
                        node = (BaseNode) DataConvert.bytesToObject(data);
                        node.parseExtra(extra);
                    }
                    list.add(node);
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

    /**
     * Matches rows whose time column equals key, not the key column. Returns the number changed,
     * or -1 if anything is thrown, and closes the database on both paths.
     */
    public int update(String key, String column, String value) {
        SQLiteDatabaseWrapper database = null;
        int result;
        try {
            database = getHelper().getWritableDatabaseWrapper();
            ContentValues values = new ContentValues();
            values.put(column, value);
            result = database.update(TABLE_NAME, values, "time=?", new String[]{key});
        } catch (Exception e) {
            if (database != null) {
                database.close();
            }
            return -1;
        } catch (Throwable th) {
            if (database != null) {
                database.close();
            }
            return -1;
        }
        if (database != null) {
            database.close();
        }
        return result;
    }

    /**
     * Removes the rows whose key column equals key and returns how many were removed, or -1 on any
     * throwable.
     */
    public int delete(String key) {
        SQLiteDatabaseWrapper database = null;
        int result;
        try {
            database = getHelper().getWritableDatabaseWrapper();
            result = database.delete(TABLE_NAME, "key=?", new String[]{key});
        } catch (Exception e) {
            if (database != null) {
                database.close();
            }
            return -1;
        } catch (Throwable th) {
            if (database != null) {
                database.close();
            }
            return -1;
        }
        if (database != null) {
            database.close();
        }
        return result;
    }

    /**
     * Only rows whose extra equals storyId exactly are rewritten to a JSON object holding storyId
     * and expired 1. A second call for the same story therefore matches nothing and returns 0.
     */
    public int setDataExpired(String accountId, String storyId) {
        SQLiteDatabaseWrapper database = null;
        int result;
        try {
            database = getHelper().getWritableDatabaseWrapper();
            ContentValues values = new ContentValues();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("storyId", storyId);
            jsonObject.put("expired", 1);
            values.put("extra", jsonObject.toString());
            result = database.update(TABLE_NAME, values, "accountId=? and extra=?", new String[]{accountId, storyId});
        } catch (Exception e) {
            if (database != null) {
                database.close();
            }
            return -1;
        } catch (Throwable th) {
            if (database != null) {
                database.close();
            }
            return -1;
        }
        if (database != null) {
            database.close();
        }
        return result;
    }

    /**
     * Clears every account's rows. Exceptions propagate and the database is left open.
     */
    public int delete() {
        return getHelper().getWritableDatabaseWrapper().delete(TABLE_NAME, null, null);
    }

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
     * Upgrade statements exist only when newVersion is exactly 2, adding the status and linkWord
     * columns. Every other pair returns null.
     */
    @Override
    public String[] getAlterSQL(int oldVersion, int newVersion) {
        if (newVersion == 2) {
            return new String[]{"alter table action_task_table add column status INTEGER default 0;", "alter table action_task_table add column linkWord TEXT;"};
        }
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
}
