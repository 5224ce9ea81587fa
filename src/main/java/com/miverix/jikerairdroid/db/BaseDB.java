/*
 * Creates a MyDBOpenHelper for the given context and exposes it to database classes through a
 * public field and a getter.
 */
package com.miverix.jikerairdroid.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

public class BaseDB {

	public SQLiteOpenHelper dbHelper;

	public BaseDB(Context context) {
		super();
		this.dbHelper = new MyDBOpenHelper(context);
	}

	public SQLiteOpenHelper getDbHelper() {
		return dbHelper;
	}

}
