/*
 * Keeps songs in one SQLite table that callers address by path: lookups and bpm updates match on
 * path, while inserts always add a row. A caller must therefore check cEntry before SongEntry, or
 * the same path gets two rows. The table is made by onCreate the first time either database getter
 * runs.
 */
package com.calnedex.drumkendangkoplo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's song database: one row a song, with its path, title and bpm. */
public class KendangApp extends SQLiteOpenHelper {
    static final String DATABASE_NAME = "kendang.db";
    static final String TABLE_SONGS = "songs";

    public KendangApp(Context context) {
        // A null factory gives default cursors; the schema version is fixed at 1.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_SONGS
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT, title TEXT, bpm REAL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The stored path when an entry for this path exists, else null. */
    public String cEntry(String path, float bpm) {
        // Only the path column is fetched, with path bound as a parameter, so quotes in a file
        // name cannot break the query.
        Cursor cursor = getReadableDatabase().query(TABLE_SONGS, new String[]{"path"}, "path = ?",
                new String[]{path}, null, null, null);
        try {
            // Returns the first match's path, which equals the argument, so a non-null result just
            // means "already stored"; an empty result gives null.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public void SongEntry(String path, String title, float bpm) {
        ContentValues values = new ContentValues();
        values.put("path", path);
        values.put("title", title);
        values.put("bpm", bpm);
        // The table has no unique constraint on path, so calling this twice for one path stores
        // two rows.
        getWritableDatabase().insert(TABLE_SONGS, null, values);
    }

    public void EntryUpdate(String path, float bpm) {
        ContentValues values = new ContentValues();
        values.put("bpm", bpm);
        // Changes bpm on every row with this path; when none matches nothing happens and no row is
        // inserted.
        getWritableDatabase().update(TABLE_SONGS, values, "path = ?", new String[]{path});
    }
}
