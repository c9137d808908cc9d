/*
 * Opens the app's single SQLite database and creates or rebuilds its tables, taking each table's
 * SQL from its own *DB class. getDatabase is the one entry point. onCreate runs when the database
 * file does not yet exist.
 */
package com.landalia.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: one table for each *DB class.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "liveeye.db";
	/**
	 * Raising this runs onUpgrade, which drops every table and recreates it empty, so all stored
	 * rows are lost.
	 */
	private static final int DB_VERSION = 1;
	private static DataBaseHelper instance;

	public static synchronized SQLiteDatabase getDatabase(Context context) {
		if (instance == null) {
			// Keeps the application context, so the static instance holds no Activity.
			instance = new DataBaseHelper(context.getApplicationContext());
		}
		return instance.getWritableDatabase();
	}

	private DataBaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(ContactDB.getCreateTableString());
		db.execSQL(ApDeviceDB.getCreateTableString());
		db.execSQL(ShareMesgDB.getCreateTableString());
		db.execSQL(SystemMesgCenterDB.getCreateTableString());
		db.execSQL(PlaybackDownloadDB.getCreateTableString());
		db.execSQL(WeChatLoginRecDB.getCreateTableString());
		db.execSQL(MessageDB.getCreateTableString());
		// A new table class must be added both here and to onUpgrade's drop list.
		db.execSQL(AlarmRecordDB.getCreateTableString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(ContactDB.getDeleteTableSQLString());
		db.execSQL(ApDeviceDB.getDeleteTableSQLString());
		db.execSQL(ShareMesgDB.getDeleteTableSQLString());
		db.execSQL(SystemMesgCenterDB.getDeleteTableSQLString());
		db.execSQL(PlaybackDownloadDB.getDeleteTableSQLString());
		db.execSQL(WeChatLoginRecDB.getDeleteTableSQLString());
		db.execSQL(MessageDB.getDeleteTableSQLString());
		db.execSQL(AlarmRecordDB.getDeleteTableSQLString());
		onCreate(db);
	}
}
