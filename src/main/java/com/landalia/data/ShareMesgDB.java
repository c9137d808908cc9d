/*
 * Maps ShareMessage objects to and from the share_message SQLite table through a database handle
 * passed in at construction. The static methods only build CREATE TABLE and DROP TABLE text by way
 * of SqlHelper, and the caller runs it. Each field is written to one column by insert and update
 * and read back by column name in findByActiveUserId. A new column must therefore go into the
 * schema map, both ContentValues blocks and the cursor mapping together. Lookup and update are
 * scoped by active user, but delete matches the message id alone.
 */
package com.landalia.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.message.ShareMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareMesgDB {
	public static final String TABLE_NAME = "share_message";
	
	/**
	 * Column names are used as schema keys, ContentValues keys and cursor lookup keys alike, so
	 * each constant links one ShareMessage field to its column in all three places.
	 */
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_ACTIVE_USER = "active_user";
	public static final String COLUMN_MASTERNAME = "masterName";
	public static final String COLUMN_MSG = "msg";
	public static final String COLUMN_INVITECODE = "InviteCode";
	public static final String COLUMN_MESAGID="MesgId";
	public static final String COLUMN_MESAGETYPE="MesgType";
	public static final String COLUMN_RECIEVE_TIME="recieve_time";
	public static final String COLUMN_IS_SHOW = "isShow";
	public static final String COLUMN_IS_READ = "isRead";
	public static final String COLUMN_SHARE_RESULT="shareResult";
	

	/**
	 * id integer PRIMARY KEY AUTOINCREMENT
	 */
	public static final String COLUMN_ID_DATA_TYPE = "integer PRIMARY KEY AUTOINCREMENT";

	/**
	 * A varchar declaration gives SQLite TEXT affinity and integer gives INTEGER affinity.
	 * recieve_time and isShow are therefore kept as text: a numeric 12345 is stored as '12345',
	 * and the reads turn it back into a number.
	 */
	public static final String COLUMN_ACTIVE_USER_DATA_TYPE = "varchar";
	public static final String COLUMN_MASTERNAME_DATA_TYPE = "varchar";
	public static final String COLUMN_MSG_DATA_TYPE = "varchar";
	public static final String COLUMN_INVITECODE_DATA_TYPE = "varchar";
	public static final String COLUMN_MESAGID_DATA_TYPE = "varchar";
	public static final String COLUMN_MESAGETYPE_DATA_TYPE = "integer";
	public static final String COLUMN_RECIEVE_TIME_DATA_TYPE = "varchar";
	public static final String COLUMN_IS_SHOW_DATA_TYPE = "varchar";
	public static final String COLUMN_IS_READ_DATA_TYPE = "integer";
	public static final String COLUMN_SHARE_RESULT_DATA_TYPE="varchar";
	
	/**
	 * Every instance method runs against this handle; the class never opens or closes it, so the
	 * caller owns its lifetime.
	 */
	private SQLiteDatabase myDatabase;

	public ShareMesgDB(SQLiteDatabase sqLiteDatabase) {
		this.myDatabase = sqLiteDatabase;
	}

	/**
	 * Returns the DROP TABLE IF EXISTS statement for this table without executing it.
	 */
	public static String getDeleteTableSQLString() {
		return SqlHelper.formDeleteTableSqlString(TABLE_NAME);
	}

	public static String getCreateTableString() {
		// Because the columns sit in a HashMap, their order in the generated statement follows
		// hash iteration, not the order of these puts. Nothing depends on that order, since rows
		// are read back by column name.
		HashMap<String, String> columnMap = new HashMap<String, String>();
		columnMap.put(COLUMN_ID, COLUMN_ID_DATA_TYPE);
		columnMap.put(COLUMN_ACTIVE_USER, COLUMN_ACTIVE_USER_DATA_TYPE);
		columnMap.put(COLUMN_MASTERNAME, COLUMN_MASTERNAME_DATA_TYPE);
		columnMap.put(COLUMN_MSG, COLUMN_MSG_DATA_TYPE);
		columnMap.put(COLUMN_INVITECODE, COLUMN_INVITECODE_DATA_TYPE);
		columnMap.put(COLUMN_MESAGID, COLUMN_MESAGID_DATA_TYPE);
		columnMap.put(COLUMN_MESAGETYPE, COLUMN_MESAGETYPE_DATA_TYPE);
		
		columnMap.put(COLUMN_IS_READ, COLUMN_IS_READ_DATA_TYPE);
		columnMap.put(COLUMN_RECIEVE_TIME, COLUMN_RECIEVE_TIME_DATA_TYPE);
		columnMap.put(COLUMN_IS_SHOW, COLUMN_IS_SHOW_DATA_TYPE);
		columnMap.put(COLUMN_SHARE_RESULT, COLUMN_SHARE_RESULT_DATA_TYPE);
		
		return SqlHelper.formCreateTableSqlString(TABLE_NAME, columnMap);
	}

	/**
	 * Returns the row id from insertOrThrow, or -1 when mesg is null or SQLite raises a constraint
	 * exception, which is only printed. Other SQL errors propagate. The id column is left out, so
	 * SQLite assigns it.
	 */
	public long insert(ShareMessage mesg) {

		long id = -1;
		if (mesg != null) {
			ContentValues values = new ContentValues();
			values.put(COLUMN_ACTIVE_USER, mesg.getActiveUser());
			values.put(COLUMN_MASTERNAME, mesg.getShareName());
			values.put(COLUMN_MSG, mesg.getShareDetail());
			values.put(COLUMN_INVITECODE, mesg.getShareExtra());
			values.put(COLUMN_MESAGID, mesg.getMesgId());
			values.put(COLUMN_MESAGETYPE, mesg.getMsgType());
			values.put(COLUMN_IS_READ, mesg.isRead());
			values.put(COLUMN_RECIEVE_TIME, mesg.getRecieveTime());
			values.put(COLUMN_IS_SHOW, mesg.getShow());
			values.put(COLUMN_SHARE_RESULT, mesg.getShareOption());

			try {
				id = myDatabase.insertOrThrow(TABLE_NAME, null, values);
			} catch (SQLiteConstraintException exception) {
				exception.printStackTrace();
			}
		}
		return id;
	}
	
	/**
	 * 根据activeUserId找到所有信息记录
	 */
	public List<ShareMessage> findByActiveUserId(String activeUserId) {
		List<ShareMessage> mesgs = new ArrayList<ShareMessage>();

		// The active user id is bound as an argument rather than concatenated into the SQL.
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE "
				+ COLUMN_ACTIVE_USER + "=?";

		Cursor cursor = myDatabase.rawQuery(sql, new String[] { activeUserId });
		if (cursor != null) {
			// A user with no rows produces an empty list; the returned list is never null.
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
				String activeUser = cursor.getString(cursor
						.getColumnIndex(COLUMN_ACTIVE_USER));
				String shareName=cursor.getString(cursor.getColumnIndex(COLUMN_MASTERNAME));
				String shareDetail = cursor.getString(cursor.getColumnIndex(COLUMN_MSG));
				String shareExtra = cursor.getString(cursor.getColumnIndex(COLUMN_INVITECODE));
				String mesgId = cursor.getString(cursor
						.getColumnIndex(COLUMN_MESAGID));
				int mesgType=cursor.getInt(cursor.getColumnIndex(COLUMN_MESAGETYPE));
				String shareOption=cursor.getString(cursor.getColumnIndex(COLUMN_SHARE_RESULT));
				int isRead=cursor.getInt(cursor.getColumnIndex(COLUMN_IS_READ));
				int show=cursor.getInt(cursor.getColumnIndex(COLUMN_IS_SHOW));
				String recieveTime=cursor.getString(cursor.getColumnIndex(COLUMN_RECIEVE_TIME));
				ShareMessage message=new ShareMessage();
				message.setActiveUser(activeUser);
				message.setShareName(shareName);
				message.setShareDetail(shareDetail);
				message.setShareExtra(shareExtra);
				message.setMesgId(mesgId);
				message.setMsgType(mesgType);
				message.setRead(isRead);
				// recieve_time must hold decimal digits; Long.parseLong throws
				// NumberFormatException on any other text, including a null column value.
				message.setRecieveTime(Long.parseLong(recieveTime));
				message.setShow(show);
				message.setShareOption(shareOption);
				mesgs.add(message);
			}
			cursor.close();
		}

		return mesgs;
	}
	
	
	/**
	 * Rewrites every column of the rows matching both the message's active user and its message
	 * id. When nothing matches, no row is written or inserted, and the method returns normally.
	 */
	public void update(ShareMessage msg) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_ACTIVE_USER, msg.getActiveUser());
		values.put(COLUMN_MASTERNAME, msg.getShareName());
		values.put(COLUMN_MSG, msg.getShareDetail());
		values.put(COLUMN_INVITECODE, msg.getShareExtra());
		values.put(COLUMN_MESAGID, msg.getMesgId());
		values.put(COLUMN_MESAGETYPE, msg.getMsgType());
		values.put(COLUMN_IS_READ, msg.isRead());
		values.put(COLUMN_RECIEVE_TIME, msg.getRecieveTime());
		values.put(COLUMN_IS_SHOW, msg.getShow());
		values.put(COLUMN_SHARE_RESULT, msg.getShareOption());
		try {
			myDatabase.update(
					TABLE_NAME,
					values,
					COLUMN_ACTIVE_USER + "=?" + " AND " + COLUMN_MESAGID + "=?",
					new String[] { msg.getActiveUser(), msg.getMesgId() });
		} catch (SQLiteConstraintException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据mesgId删除一条Share信息
	 */
	public int delete(String mesgId) {
		// Removes rows with this message id for every active user and returns how many were
		// deleted, 0 when none match.
		return myDatabase.delete(TABLE_NAME, COLUMN_MESAGID + "=?",
				new String[] { mesgId });
	}
}
