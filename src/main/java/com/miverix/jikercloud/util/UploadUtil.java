package com.miverix.jikercloud.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 电脑传到手机的文件记录（上传记录），列：_id, name, path, size, time
 *
 */
public class UploadUtil extends SQLiteOpenHelper {

	private static final String TABLE = "upload";

	public UploadUtil(Context context) {
		super(context, "upload.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, path TEXT, size INTEGER, time TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 全部记录，新的在前 */
	public Cursor select() {
		return getReadableDatabase().query(TABLE, null, null, null, null, null, "_id desc");
	}

	public long insert(String name, String path, String size, String time) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("path", path);
		values.put("size", size);
		values.put("time", time);
		return getWritableDatabase().insert(TABLE, null, values);
	}

	public void delete(int id) {
		getWritableDatabase().delete(TABLE, "_id = ?", new String[] { String.valueOf(id) });
	}
}
