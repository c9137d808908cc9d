/*
 * Maps Contact objects to rows of the contact table, one row per user and camera id. Inserts and
 * updates share toValues, so both write the same columns. Every read goes through query, which
 * builds a fresh Contact from each row. Rows are matched by the pair of activeUser and contactId,
 * not by the autoincrement id, which toValues never writes. Only the columns listed here persist,
 * so live fields such as defenceState or onLineState come back at their defaults after a read.
 */
package com.landalia.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactDB {
	private SQLiteDatabase myDatabase;

	public static final String TABLE_NAME = "contact";
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_ID_DATA_TYPE = "integer PRIMARY KEY AUTOINCREMENT";
	public static final String COLUMN_CONTACT_ID = "contactId";
	public static final String COLUMN_CONTACT_NAME = "contactName";
	public static final String COLUMN_CONTACT_PASSWORD = "contactPassword";
	public static final String COLUMN_USER_PASSWORD = "userPassword";
	public static final String COLUMN_ACTIVE_USER = "activeUser";
	public static final String COLUMN_CONTACT_TYPE = "contactType";
	public static final String COLUMN_SUB_TYPE = "subType";
	public static final String COLUMN_CUR_VERSION = "cur_version";
	public static final String COLUMN_PERMISSION = "permission";
	public static final String COLUMN_CUT_RATIO = "cutRatio";
	public static final String COLUMN_CUT_X = "cutX";
	public static final String COLUMN_CUT_Y = "cutY";
	public static final String COLUMN_CUSTOM_ID = "customId";
	public static final String COLUMN_MAC = "mac";
	public static final String COLUMN_DROP_FLAG = "dropFlag";
	public static final String COLUMN_MODIFY_TIME = "modifyTime";

	public ContactDB(SQLiteDatabase myDatabase) {
		this.myDatabase = myDatabase;
	}

	public static String getDeleteTableSQLString() {
		return SqlHelper.formDeleteTableSqlString(TABLE_NAME);
	}

	public static String getCreateTableString() {
		// HashMap keeps no put order, so the table's column order is not the order of this list.
		// query reads every column by name.
		Map<String, String> map = new HashMap<String, String>();
		map.put(COLUMN_ID, COLUMN_ID_DATA_TYPE);
		map.put(COLUMN_CONTACT_ID, "varchar");
		map.put(COLUMN_CONTACT_NAME, "varchar");
		map.put(COLUMN_CONTACT_PASSWORD, "varchar");
		map.put(COLUMN_USER_PASSWORD, "varchar");
		map.put(COLUMN_ACTIVE_USER, "varchar");
		map.put(COLUMN_CONTACT_TYPE, "integer");
		map.put(COLUMN_SUB_TYPE, "integer");
		map.put(COLUMN_CUR_VERSION, "varchar");
		map.put(COLUMN_PERMISSION, "integer");
		map.put(COLUMN_CUT_RATIO, "integer");
		map.put(COLUMN_CUT_X, "integer");
		map.put(COLUMN_CUT_Y, "integer");
		map.put(COLUMN_CUSTOM_ID, "integer");
		map.put(COLUMN_MAC, "varchar");
		map.put(COLUMN_DROP_FLAG, "integer");
		map.put(COLUMN_MODIFY_TIME, "varchar");
		return SqlHelper.formCreateTableSqlString(TABLE_NAME, map);
	}

	/**
	 * COLUMN_ID is left out, so an insert gets a new autoincrement id and an update keeps the
	 * row's existing id.
	 */
	private ContentValues toValues(Contact contact) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_CONTACT_ID, contact.contactId);
		values.put(COLUMN_CONTACT_NAME, contact.contactName);
		values.put(COLUMN_CONTACT_PASSWORD, contact.contactPassword);
		values.put(COLUMN_USER_PASSWORD, contact.userPassword);
		values.put(COLUMN_ACTIVE_USER, contact.activeUser);
		values.put(COLUMN_CONTACT_TYPE, contact.contactType);
		values.put(COLUMN_SUB_TYPE, contact.subType);
		values.put(COLUMN_CUR_VERSION, contact.cur_version);
		values.put(COLUMN_PERMISSION, contact.getPermission());
		values.put(COLUMN_CUT_RATIO, contact.getCutRatio());
		values.put(COLUMN_CUT_X, contact.getCutXValue());
		values.put(COLUMN_CUT_Y, contact.getCutYValue());
		values.put(COLUMN_CUSTOM_ID, contact.getCustomId());
		values.put(COLUMN_MAC, contact.getMac());
		values.put(COLUMN_DROP_FLAG, contact.getDropFlag());
		values.put(COLUMN_MODIFY_TIME, contact.getModifyTime());
		return values;
	}

	public long insert(Contact contact) {
		// Inserts without looking for an existing row with the same user and camera id;
		// DataManager.insertContact does that check first. Returns the new row id, or -1 when
		// SQLite reports an error.
		return myDatabase.insert(TABLE_NAME, null, toValues(contact));
	}

	/**
	 * Rows are found by the contact's own user and id.
	 */
	public int update(Contact contact) {
		// Every row with this user and camera id is overwritten, including its activeUser and
		// contactId columns. Returns the count of rows changed, where 0 means no such row.
		return myDatabase.update(TABLE_NAME, toValues(contact),
				COLUMN_ACTIVE_USER + "=? AND " + COLUMN_CONTACT_ID + "=?",
				new String[] { contact.activeUser, contact.contactId });
	}

	public int deleteByActiveUserAndContactId(String activeUser, String contactId) {
		// Removes the row outright rather than setting the drop flag, so it disappears from both
		// findByActiveUser views.
		return myDatabase.delete(TABLE_NAME, COLUMN_ACTIVE_USER + "=? AND " + COLUMN_CONTACT_ID + "=?",
				new String[] { activeUser, contactId });
	}

	/**
	 * Every row of the user; with all false only the cameras still present (drop flag 1).
	 */
	public List<Contact> findByActiveUser(String activeUser, boolean all) {
		// With all false the clause becomes activeUser=? AND dropFlag=1, so rows whose flag is
		// anything but 1 are hidden. With all true those rows are included.
		String where = COLUMN_ACTIVE_USER + "=?" + (all ? "" : " AND " + COLUMN_DROP_FLAG + "=1");
		return query(where, new String[] { activeUser });
	}

	public Contact findByActiveUserAndContactId(String activeUser, String contactId) {
		List<Contact> list = query(COLUMN_ACTIVE_USER + "=? AND " + COLUMN_CONTACT_ID + "=?",
				new String[] { activeUser, contactId });
		// There is no drop-flag filter here, so a dropped row is still found. With more than one
		// match, the lowest id, the oldest row, wins because query orders by id.
		return list.isEmpty() ? null : list.get(0);
	}

	private List<Contact> query(String where, String[] args) {
		List<Contact> list = new ArrayList<Contact>();
		// Ascending id keeps the rows in insertion order.
		Cursor cursor = myDatabase.query(TABLE_NAME, null, where, args, null, null, COLUMN_ID);
		// The finally closes the cursor even if reading a column throws.
		try {
			while (cursor.moveToNext()) {
				Contact contact = new Contact();
				contact.contactId = cursor.getString(cursor.getColumnIndex(COLUMN_CONTACT_ID));
				contact.contactName = cursor.getString(cursor.getColumnIndex(COLUMN_CONTACT_NAME));
				contact.contactPassword = cursor.getString(cursor.getColumnIndex(COLUMN_CONTACT_PASSWORD));
				contact.userPassword = cursor.getString(cursor.getColumnIndex(COLUMN_USER_PASSWORD));
				contact.activeUser = cursor.getString(cursor.getColumnIndex(COLUMN_ACTIVE_USER));
				contact.contactType = cursor.getInt(cursor.getColumnIndex(COLUMN_CONTACT_TYPE));
				contact.subType = cursor.getInt(cursor.getColumnIndex(COLUMN_SUB_TYPE));
				contact.cur_version = cursor.getString(cursor.getColumnIndex(COLUMN_CUR_VERSION));
				contact.setPermission(cursor.getInt(cursor.getColumnIndex(COLUMN_PERMISSION)));
				contact.setCutRatio(cursor.getInt(cursor.getColumnIndex(COLUMN_CUT_RATIO)));
				contact.setCutXValue(cursor.getInt(cursor.getColumnIndex(COLUMN_CUT_X)));
				contact.setCutYValue(cursor.getInt(cursor.getColumnIndex(COLUMN_CUT_Y)));
				contact.setCustomId(cursor.getInt(cursor.getColumnIndex(COLUMN_CUSTOM_ID)));
				contact.setMac(cursor.getString(cursor.getColumnIndex(COLUMN_MAC)));
				contact.setDropFlag(cursor.getInt(cursor.getColumnIndex(COLUMN_DROP_FLAG)));
				contact.setModifyTime(cursor.getString(cursor.getColumnIndex(COLUMN_MODIFY_TIME)));
				list.add(contact);
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
