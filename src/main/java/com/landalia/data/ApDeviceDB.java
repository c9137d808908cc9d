/*
 * Keeps AP-mode device records in the SQLite table ap_device and maps its rows to and from
 * ApDevice objects. The static methods build the table's create and removal SQL through SqlHelper,
 * so schema setup can run before any instance exists. Instance methods all work on the one
 * SQLiteDatabase given to the constructor. insert writes a row, the two finders read rows back,
 * and update and delete find rows by the pair of active user and device name.
 */
package com.landalia.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApDeviceDB {
	/**
	 * The open database shared by every instance method; this class neither opens nor closes it.
	 */
	private SQLiteDatabase myDatabase;

	public static final String TABLE_NAME = "ap_device";
	public static final String COLUMN_ID = "id";
	/**
	 * SQLite assigns id on insert; insert and update never write it, and only the finders read it
	 * back.
	 */
	public static final String COLUMN_ID_DATA_TYPE = "integer PRIMARY KEY AUTOINCREMENT";
	public static final String COLUMN_DEVICE_ID = "deviceId";
	public static final String COLUMN_DEVICE_ID_DATA_TYPE = "varchar";

	/**
	 * 当前对应的本机用户.
	 */
	public static final String COLUMN_ACTIVE_USER = "activeUser";
	public static final String COLUMN_ACTIVE_USER_DATA_TYPE = "varchar";

	/**
	 * 设备名字
	 */
	public static final String COLUMN_DEVICE_NAME = "name";
	public static final String COLUMN_DEVICE_NAME_DATA_TYPE = "varchar";

	/**
	 * AP模式标志
	 */
	public static final String COLUMN_MARK_AP_MODE = "apmode_mark";
	public static final String COLUMN_MARK_AP_MODE_DATA_TYPE = "integer";

	/**
	 * 设备类型
	 */
	public static final String COLUMN_DEVICE_MAINTYPE = "maintype";
	public static final String COLUMN_DEVICE_MAINTYPE_DATA_TYPE = "integer";
	public static final String COLUMN_DEVICE_SUBTYPE = "subtype";
	public static final String COLUMN_DEVICE_SUBTYPE_DATA_TYPE = "integer";
	public static final String COLUMN_DEVICE_ENCRYPT_TYPE = "deviceEncryptType";
	public static final String COLUMN_DEVICE_ENCRYPT_TYPE_VALUE_TYPE = "integer";

	public ApDeviceDB(SQLiteDatabase myDatabase) {
		this.myDatabase = myDatabase;
	}

	public static String getDeleteTableSQLString() {
		return SqlHelper.formDeleteTableSqlString(TABLE_NAME);
	}

	public static String getCreateTableString() {
		// Maps each column name to its SQL type; a HashMap has no fixed order, so this code does
		// not settle the column order in the generated statement.
		Map<String, String> map = new HashMap<String, String>();
		map.put(COLUMN_ID, COLUMN_ID_DATA_TYPE);
		map.put(COLUMN_DEVICE_ID, COLUMN_DEVICE_ID_DATA_TYPE);
		map.put(COLUMN_DEVICE_NAME, COLUMN_DEVICE_NAME_DATA_TYPE);
		map.put(COLUMN_ACTIVE_USER, COLUMN_ACTIVE_USER_DATA_TYPE);
		map.put(COLUMN_MARK_AP_MODE, COLUMN_MARK_AP_MODE_DATA_TYPE);
		map.put(COLUMN_DEVICE_MAINTYPE, COLUMN_DEVICE_MAINTYPE_DATA_TYPE);
		map.put(COLUMN_DEVICE_SUBTYPE, COLUMN_DEVICE_SUBTYPE_DATA_TYPE);
		map.put(COLUMN_DEVICE_ENCRYPT_TYPE, COLUMN_DEVICE_ENCRYPT_TYPE_VALUE_TYPE);

		return SqlHelper.formCreateTableSqlString(TABLE_NAME, map);
	}

	public long insert(ApDevice apDevice) {
		// Stays 0 when apDevice is null or the insert breaks a constraint; otherwise it becomes
		// the new row id returned by insertOrThrow.
		long result = 0;
		if (apDevice != null) {
			ContentValues newValue = new ContentValues();
			newValue.put(COLUMN_DEVICE_ID, apDevice.getDeviceId());
			newValue.put(COLUMN_DEVICE_NAME, apDevice.getName());
			newValue.put(COLUMN_ACTIVE_USER, apDevice.getActiveUser());
			newValue.put(COLUMN_MARK_AP_MODE, apDevice.getApMark());
			newValue.put(COLUMN_DEVICE_MAINTYPE, apDevice.getMainType());
			newValue.put(COLUMN_DEVICE_SUBTYPE, apDevice.getSubType());
			newValue.put(COLUMN_DEVICE_ENCRYPT_TYPE, apDevice.getDeviceEncryptType());
			// Only constraint violations are swallowed, and the caller sees them as 0; other SQL
			// exceptions still propagate.
			try {
				result = myDatabase.insertOrThrow(TABLE_NAME, null, newValue);
			} catch (SQLiteConstraintException e) {
				// do nothing
			}
		}
		return result;
	}

	public ApDevice findApDeviceByActiveUserAndApName(String activeUser, String apName) {
		ApDevice returnApDevice = null;
		Cursor cursor = myDatabase.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_ACTIVE_USER + "=? AND " + COLUMN_DEVICE_NAME + "=?",
				new String[] { activeUser, apName });
		if (cursor != null) {
			// Each matching row overwrites the previous result, so if several rows share this user
			// and name, the last row the cursor yields wins; the method returns null when no row
			// matches.
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
				String deviceId = cursor.getString(cursor.getColumnIndex(COLUMN_DEVICE_ID));
				String deviceName = cursor.getString(cursor.getColumnIndex(COLUMN_DEVICE_NAME));
				int apMark = cursor.getInt(cursor.getColumnIndex(COLUMN_MARK_AP_MODE));
				int mainType = cursor.getInt(cursor.getColumnIndex(COLUMN_DEVICE_MAINTYPE));
				int subType = cursor.getInt(cursor.getColumnIndex(COLUMN_DEVICE_SUBTYPE));
				int encryptType = cursor.getInt(cursor.getColumnIndex(COLUMN_DEVICE_ENCRYPT_TYPE));

				// Passes the activeUser argument rather than a column value, which is equal to the
				// stored value because the WHERE clause matched on it.
				returnApDevice = new ApDevice(id, activeUser, deviceId, deviceName, apMark, mainType, subType, encryptType);
			}
		}
		return returnApDevice;
	}

	public List<ApDevice> findApDeviceByApName(String apName) {
		// Matches on name alone, across all active users; the list is empty, never null, when
		// nothing matches.
		List<ApDevice> returnResult = new ArrayList<ApDevice>();
		Cursor cursor = myDatabase.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_DEVICE_NAME + "=?",
				new String[] { apName });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
				String deviceId = cursor.getString(cursor.getColumnIndex(COLUMN_DEVICE_ID));
				String deviceName = cursor.getString(cursor.getColumnIndex(COLUMN_DEVICE_NAME));
				String userId = cursor.getString(cursor.getColumnIndex(COLUMN_ACTIVE_USER));
				int apMark = cursor.getInt(cursor.getColumnIndex(COLUMN_MARK_AP_MODE));
				int mainType = cursor.getInt(cursor.getColumnIndex(COLUMN_DEVICE_MAINTYPE));
				int subType = cursor.getInt(cursor.getColumnIndex(COLUMN_DEVICE_SUBTYPE));
				int encryptType = cursor.getInt(cursor.getColumnIndex(COLUMN_DEVICE_ENCRYPT_TYPE));

				returnResult.add(new ApDevice(id, userId, deviceId, deviceName, apMark, mainType, subType, encryptType));
			}
		}
		return returnResult;
	}

	/**
	 * 删除指定本机用户和AP设备名字对应的记录.
	 * 
	 * @param activeUserId
	 *            本机登录用户ID
	 * @param apDeviceName
	 *            AP设备名字
	 * @return 返回受影响到的条数
	 */
	public int deleteByActiveUserIdAndName(String activeUserId, String apDeviceName) {
		// Removes every row where both values match; the count is 0 when none do.
		return myDatabase.delete(TABLE_NAME,
				COLUMN_ACTIVE_USER + "=?" + " AND " + COLUMN_DEVICE_NAME + "=?",
				new String[] { activeUserId, apDeviceName });
	}

	/**
	 * Rows are matched by the object's own activeUser and name, so changing either field on the
	 * object changes which rows match rather than renaming a row. If nothing matches, no row is
	 * written and no insert happens.
	 */
	public void update(ApDevice device) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(COLUMN_DEVICE_ID, device.getDeviceId());
		contentValues.put(COLUMN_DEVICE_NAME, device.getName());
		contentValues.put(COLUMN_ACTIVE_USER, device.getActiveUser());
		contentValues.put(COLUMN_MARK_AP_MODE, device.getApMark());
		contentValues.put(COLUMN_DEVICE_MAINTYPE, device.getMainType());
		contentValues.put(COLUMN_DEVICE_SUBTYPE, device.getSubType());
		contentValues.put(COLUMN_DEVICE_ENCRYPT_TYPE, device.getDeviceEncryptType());

		// A failed update is printed and not rethrown; because setTransactionSuccessful is then
		// skipped, endTransaction rolls the change back and the caller gets no sign of the
		// failure.
		myDatabase.beginTransaction();
		try {
			myDatabase.update(TABLE_NAME,
					contentValues,
					COLUMN_ACTIVE_USER + "=?" + " AND " + COLUMN_DEVICE_NAME + "=?",
					new String[] { device.getActiveUser(), device.getName() });
			myDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			myDatabase.endTransaction();
		}
	}
}
