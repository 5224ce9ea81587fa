/*
 * Wraps one MyDBOpenHelper, built from the given Context at construction and exposed through both
 * the public field and getDbHelper.
 */
package com.miverix.jikercloud.download.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库基类
 */
public class BaseDB {

	public SQLiteOpenHelper dbHelper;

	public BaseDB(Context context){
		dbHelper = new MyDBOpenHelper(context);
	}

	public SQLiteOpenHelper getDbHelper() {
		return dbHelper;
	}

}
