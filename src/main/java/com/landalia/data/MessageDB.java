/*
 * Maps Message objects onto the "message" SQLite table. The static methods give the statements
 * that drop and create the table, and an instance wraps an open database handle and inserts rows.
 * Both use the same column constants, so renaming one changes the schema and the insert together.
 */
package com.landalia.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

public class MessageDB {
	private SQLiteDatabase myDatabase;

	public static final String TABLE_NAME = "message";
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_ACTIVE_USER = "activeUser";
	public static final String COLUMN_FROM_ID = "fromId";
	public static final String COLUMN_TO_ID = "toId";
	public static final String COLUMN_MSG = "msg";
	public static final String COLUMN_MSG_TIME = "msgTime";
	public static final String COLUMN_MSG_FLAG = "msgFlag";
	public static final String COLUMN_MSG_STATE = "msgState";

	public MessageDB(SQLiteDatabase myDatabase) {
		this.myDatabase = myDatabase;
	}

	public static String getDeleteTableSQLString() {
		return SqlHelper.formDeleteTableSqlString(TABLE_NAME);
	}

	public static String getCreateTableString() {
		// Column names map to their SQL types. A HashMap keeps no order, and inserts by column
		// name do not depend on one.
		Map<String, String> map = new HashMap<String, String>();
		map.put(COLUMN_ID, "integer PRIMARY KEY AUTOINCREMENT");
		map.put(COLUMN_ACTIVE_USER, "varchar");
		map.put(COLUMN_FROM_ID, "varchar");
		map.put(COLUMN_TO_ID, "varchar");
		map.put(COLUMN_MSG, "varchar");
		map.put(COLUMN_MSG_TIME, "varchar");
		map.put(COLUMN_MSG_FLAG, "varchar");
		map.put(COLUMN_MSG_STATE, "varchar");
		return SqlHelper.formCreateTableSqlString(TABLE_NAME, map);
	}

	public long insert(Message message) {
		// id is never put, so the table's autoincrement assigns it. The result is the new row id,
		// or -1 when SQLiteDatabase.insert fails.
		ContentValues values = new ContentValues();
		values.put(COLUMN_ACTIVE_USER, message.activeUser);
		values.put(COLUMN_FROM_ID, message.fromId);
		values.put(COLUMN_TO_ID, message.toId);
		values.put(COLUMN_MSG, message.msg);
		values.put(COLUMN_MSG_TIME, message.msgTime);
		values.put(COLUMN_MSG_FLAG, message.msgFlag);
		values.put(COLUMN_MSG_STATE, message.msgState);
		return myDatabase.insert(TABLE_NAME, null, values);
	}
}
