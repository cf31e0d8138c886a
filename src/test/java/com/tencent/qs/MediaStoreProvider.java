/*
 * Serves the MediaStore authority in tests once install registers it, keeping every inserted row
 * in one list where a row's id is its index plus one. insert, update, delete and openFile all find
 * a row by that id, so delete leaves a null in the slot instead of removing it, and later ids stay
 * where they are. query walks the list from the end and skips the nulls. Image bytes live in one
 * file per id under the cache directory; insert records that file's path in the DATA column.
 */
package com.tencent.qs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store, which Robolectric lacks: keeps inserted rows in memory (a deleted one
 * becomes null), newest first in queries, gives each image a file, and notifies observers of each
 * insert.
 */
public class MediaStoreProvider extends ContentProvider {
    public final List<ContentValues> rows = new ArrayList<ContentValues>();

    public static MediaStoreProvider install() {
        return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        // Ids start at 1: the first insert into an empty list gets id 1 at index 0, and update and
        // delete recover the index by subtracting one.
        row.put(MediaStore.MediaColumns._ID, rows.size() + 1);
        // A DATA path the caller gave is kept; otherwise the row points at media_<id> in the cache
        // directory, the same file openFile opens for that id.
        if (!row.containsKey(MediaStore.MediaColumns.DATA)) {
            row.put(MediaStore.MediaColumns.DATA, fileOf(rows.size() + 1).getPath());
        }
        rows.add(row);
        Uri item = ContentUris.withAppendedId(uri, rows.size());
        // Observers of the collection URI passed in are notified, not observers of the new item's
        // URI.
        getContext().getContentResolver().notifyChange(uri, null);
        return item;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        MatrixCursor cursor = new MatrixCursor(projection);
        // Newest first; selection, args and sort are ignored, and a projected column a row lacks
        // comes out as null.
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (rows.get(i) == null) {
                continue;
            }
            Object[] values = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                values[c] = rows.get(i).get(projection[c]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Merges the given values into the stored row and keeps the columns not given; it always
        // reports one row changed.
        rows.get((int) ContentUris.parseId(uri) - 1).putAll(values);
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Setting the slot to null rather than removing it keeps every later row at index id - 1.
        rows.set((int) ContentUris.parseId(uri) - 1, null);
        return 1;
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileOf(ContentUris.parseId(uri)),
                ParcelFileDescriptor.parseMode(mode));
    }

    private File fileOf(long id) {
        return new File(getContext().getCacheDir(), "media_" + id);
    }
}
