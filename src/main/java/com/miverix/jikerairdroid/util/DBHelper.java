/*
 * Opens SQLite database contact.db at version 1 and, on first creation only, builds the calls
 * table (_id integer key, name, date, raw_contact_id); onUpgrade is empty, so a version bump
 * leaves the schema untouched.
 */
package com.miverix.jikerairdroid.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * Static field, so each new instance overwrites the value seen by all of them.
     */
    static Context context;
    private static int DATABASE_VERSION = 1;
    public static String calls = "calls";
    public SQLiteDatabase db;

    public DBHelper(Context context) {
        super(context, "contact.db", null, DATABASE_VERSION);
        this.context = context;

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE " + calls + " ( _id INTEGER PRIMARY KEY," +
                "name text, date text, raw_contact_id int" +
                ");";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
