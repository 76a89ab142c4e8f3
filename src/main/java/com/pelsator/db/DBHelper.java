/*
 * Opens the app's SQLite file at version 1 and, only when the file is first created, builds three
 * tables. Each table has an autoincrement id followed by six text columns. onUpgrade is empty, so
 * changes to these statements reach only databases created after the change.
 */
package com.pelsator.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the favourites (only_enshrine), coupons and articleMessage tables. The feedBack table is
 * made by DBManager.creatFeedBackTable.
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "xindao.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases instead of
	 * onCreate.
	 */
	private static final int DATABASE_VERSION = 1;

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column order matters: DBManager.add inserts by position.
		db.execSQL("CREATE TABLE IF NOT EXISTS only_enshrine(id INTEGER PRIMARY KEY AUTOINCREMENT, obj_id VARCHAR, obj_url VARCHAR, obj_title VARCHAR, obj_pic_url VARCHAR, obj_price VARCHAR, obj_date VARCHAR)");
		// Coupon dates sit before price and picture. DBManagerTest reads all five coupon fields
		// back after a round trip.
		db.execSQL("CREATE TABLE IF NOT EXISTS coupons(id INTEGER PRIMARY KEY AUTOINCREMENT, obj_id VARCHAR, obj_title VARCHAR, obj_stale_date VARCHAR, obj_use_date VARCHAR, obj_price VARCHAR, obj_pic_url VARCHAR)");
		// This table uses the object_ column prefix rather than obj_. DBManagerTest reads it by
		// the name object_title through queryTheCursor.
		db.execSQL("CREATE TABLE IF NOT EXISTS articleMessage(id INTEGER PRIMARY KEY AUTOINCREMENT, object_id VARCHAR, object_title VARCHAR, object_price VARCHAR, object_pic_url VARCHAR, object_url VARCHAR, object_date VARCHAR)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
