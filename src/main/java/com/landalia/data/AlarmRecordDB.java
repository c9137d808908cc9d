/*
 * Stores alarm records in the alarm_record table, one set per signed-in user. The static SQL
 * builders give DataBaseHelper the statements to create and drop the table. An instance wraps the
 * open database: it maps an AlarmRecord to a row on insert and maps rows back to records when
 * listing a user's alarms. Records are read and cleared one user at a time.
 */
package com.landalia.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlarmRecordDB {
	private SQLiteDatabase myDatabase;

	/**
	 * These names are the table's schema. Changing one needs a new DB_VERSION in DataBaseHelper,
	 * whose upgrade drops and recreates every table.
	 */
	public static final String TABLE_NAME = "alarm_record";
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_DEVICE_ID = "deviceId";
	public static final String COLUMN_ALARM_TYPE = "alarmType";
	public static final String COLUMN_ALARM_TIME = "alarmTime";
	public static final String COLUMN_ACTIVE_USER = "activeUser";
	public static final String COLUMN_PICTURE_PATH = "alarmPictruePath";
	public static final String COLUMN_GROUP = "alarmGroup";
	public static final String COLUMN_ITEM = "item";
	public static final String COLUMN_SENSOR_NAME = "sensorName";

	public AlarmRecordDB(SQLiteDatabase myDatabase) {
		this.myDatabase = myDatabase;
	}

	public static String getDeleteTableSQLString() {
		return SqlHelper.formDeleteTableSqlString(TABLE_NAME);
	}

	public static String getCreateTableString() {
		// HashMap keeps no insertion order, so these lines do not fix the table's column order.
		// Rows are read by column name, not by position.
		Map<String, String> map = new HashMap<String, String>();
		map.put(COLUMN_ID, "integer PRIMARY KEY AUTOINCREMENT");
		map.put(COLUMN_DEVICE_ID, "varchar");
		map.put(COLUMN_ALARM_TYPE, "integer");
		map.put(COLUMN_ALARM_TIME, "varchar");
		map.put(COLUMN_ACTIVE_USER, "varchar");
		map.put(COLUMN_PICTURE_PATH, "varchar");
		map.put(COLUMN_GROUP, "integer");
		map.put(COLUMN_ITEM, "integer");
		map.put(COLUMN_SENSOR_NAME, "varchar");
		return SqlHelper.formCreateTableSqlString(TABLE_NAME, map);
	}

	public long insert(AlarmRecord record) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_DEVICE_ID, record.deviceId);
		values.put(COLUMN_ALARM_TYPE, record.alarmType);
		values.put(COLUMN_ALARM_TIME, record.alarmTime);
		values.put(COLUMN_ACTIVE_USER, record.activeUser);
		values.put(COLUMN_PICTURE_PATH, record.alarmPictruePath);
		values.put(COLUMN_GROUP, record.group);
		values.put(COLUMN_ITEM, record.item);
		values.put(COLUMN_SENSOR_NAME, record.sensorName);
		// Returns the new row id, or -1 when SQLite reports an error. The id column itself is left
		// to AUTOINCREMENT.
		return myDatabase.insert(TABLE_NAME, null, values);
	}

	/**
	 * The user's alarm records, newest first.
	 */
	public List<AlarmRecord> findByActiveUser(String activeUser) {
		List<AlarmRecord> records = new ArrayList<AlarmRecord>();
		Cursor cursor = myDatabase.query(TABLE_NAME, null, COLUMN_ACTIVE_USER + "=?", new String[]{activeUser},
				null, null, COLUMN_ID + " DESC");
		while (cursor.moveToNext()) {
			AlarmRecord record = new AlarmRecord();
			record.id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
			record.deviceId = cursor.getString(cursor.getColumnIndex(COLUMN_DEVICE_ID));
			record.alarmType = cursor.getInt(cursor.getColumnIndex(COLUMN_ALARM_TYPE));
			record.alarmTime = cursor.getString(cursor.getColumnIndex(COLUMN_ALARM_TIME));
			// Taken from the argument rather than the row; the where clause makes the two equal.
			record.activeUser = activeUser;
			record.alarmPictruePath = cursor.getString(cursor.getColumnIndex(COLUMN_PICTURE_PATH));
			record.group = cursor.getInt(cursor.getColumnIndex(COLUMN_GROUP));
			record.item = cursor.getInt(cursor.getColumnIndex(COLUMN_ITEM));
			record.sensorName = cursor.getString(cursor.getColumnIndex(COLUMN_SENSOR_NAME));
			records.add(record);
		}
		cursor.close();
		return records;
	}

	public int deleteByActiveUser(String activeUser) {
		// Returns how many rows were removed, which is 0 when the user has none.
		return myDatabase.delete(TABLE_NAME, COLUMN_ACTIVE_USER + "=?", new String[]{activeUser});
	}
}
