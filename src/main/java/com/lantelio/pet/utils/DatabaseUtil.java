/*
 * Keeps a single-table SQLite log for each device. The constructor only names the file, and open
 * creates or opens it and keeps the handle that insert, fetchAll and deleteAll share, so those
 * three need open to have run first. close releases the database through the helper.
 */
package com.lantelio.pet.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local store of one BLE deodoriser's record timestamps (seconds), one database per device id.
 * fetchAll rows are (_id, timestamp).
 */
public class DatabaseUtil {
    private static final int DB_VERSION = 1;
    private static final String TABLE = "logs";
    private static final String KEY_ID = "_id";
    private static final String KEY_TIMESTAMP = "timestamp";

    private final DatabaseHelper mHelper;
    private SQLiteDatabase mDb;

    public DatabaseUtil(Context context, String devId) {
        // Two ids give two separate files, and the same id reopens the same file, so records
        // outlive the object and the app process.
        mHelper = new DatabaseHelper(context, "air_log_" + devId + ".db");
    }

    public DatabaseUtil open() {
        mDb = mHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        mHelper.close();
    }

    /**
     * Returns the new row id, or -1 when SQLite rejects the row.
     */
    public long insert(int timestamp) {
        ContentValues values = new ContentValues();
        values.put(KEY_TIMESTAMP, timestamp);
        return mDb.insert(TABLE, null, values);
    }

    /**
     * No selection or sort order is given, so every row comes back in SQLite's own order, and the
     * caller must close the cursor.
     */
    public Cursor fetchAll() {
        return mDb.query(TABLE, new String[]{KEY_ID, KEY_TIMESTAMP}, null, null, null, null, null);
    }

    /**
     * A null where clause removes every row, and the count of rows removed is returned.
     */
    public int deleteAll() {
        return mDb.delete(TABLE, null, null);
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context, String name) {
            super(context, name, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // AUTOINCREMENT keeps SQLite from reusing _id values, even after deleteAll empties the
            // table.
            db.execSQL("CREATE TABLE " + TABLE + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + KEY_TIMESTAMP + " INTEGER NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
