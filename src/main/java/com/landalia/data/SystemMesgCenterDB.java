/*
 * Stores SystemMessage objects in the new_message SQLite table through a database handle supplied
 * at construction. The static methods produce the create and drop statements via SqlHelper for the
 * caller to run. The instance methods insert, list by active user, update by active user plus
 * message id, and delete by message id. All fifteen non-key columns are filled from the same
 * getters in insert and update and read back by name into setters in findByActiveUserId. The
 * schema map, both ContentValues blocks and the cursor mapping must therefore change together.
 */
package com.landalia.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.message.SystemMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SystemMesgCenterDB {
	public static final String TABLE_NAME = "new_message";

	/**
	 * These names serve as schema keys, ContentValues keys and cursor lookup keys; a name that
	 * differs in any one place breaks the link between a SystemMessage field and its column.
	 */
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_ACTIVE_USER = "active_user";
	public static final String COLUMN_MESGID = "mesgid";
	public static final String COLUMN_TOPICTYPE = "topicType";
	public static final String COLUMN_TOPICVERSION = "topicVersion";
	public static final String COLUMN_SHOWOPTION = "showOption";
	public static final String COLUMN_OPTOPTION = "optOption";
	public static final String COLUMN_PAGEINDEX = "pageIndex";

	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_SUMMARY = "summary";
	public static final String COLUMN_URL = "url";

	public static final String COLUMN_RECIEVE_TIME = "recieve_time";
	public static final String COLUMN_IS_SHOW = "isShow";
	public static final String COLUMN_IS_READ = "isRead";
	public static final String COLUMN_MESAGETYPE = "MesgType";
	public static final String COLUMN_CONTENT ="content";
	

	/**
	 * id integer PRIMARY KEY AUTOINCREMENT
	 */
	public static final String COLUMN_ID_DATA_TYPE = "integer PRIMARY KEY AUTOINCREMENT";

	public static final String COLUMN_ACTIVE_USER_DATA_TYPE = "varchar";
	public static final String COLUMN_MESGID_DATA_TYPE = "varchar";
	public static final String COLUMN_TOPICTYPE_DATA_TYPE = "varchar";
	public static final String COLUMN_TOPICVERSION_DATA_TYPE = "varchar";
	public static final String COLUMN_SHOWOPTION_DATA_TYPE = "varchar";
	public static final String COLUMN_OPTOPTION_DATA_TYPE = "varchar";
	public static final String COLUMN_PAGEINDEX_DATA_TYPE = "varchar";
	public static final String COLUMN_TITLE_DATA_TYPE = "varchar";
	public static final String COLUMN_SUMMARY_DATA_TYPE = "varchar";

	public static final String COLUMN_URL_DATA_TYPE = "varchar";
	/**
	 * recieve_time and isShow are declared varchar, so SQLite keeps them with TEXT affinity, and a
	 * numeric 12345 becomes the text '12345'. findByActiveUserId turns them back into numbers with
	 * Long.parseLong and cursor.getInt.
	 */
	public static final String COLUMN_RECIEVE_TIME_DATA_TYPE = "varchar";
	public static final String COLUMN_IS_SHOW_DATA_TYPE = "varchar";
	public static final String COLUMN_IS_READ_DATA_TYPE = "integer";
	public static final String COLUMN_MESAGETYPE_DATA_TYPE = "integer";
	public static final String COLUMN_CONTENT_DATA_TYPE = "varchar";
	/**
	 * Every query uses this handle; this class never opens or closes it, so its lifetime belongs
	 * to the caller.
	 */
	private SQLiteDatabase myDatabase;

	public SystemMesgCenterDB(SQLiteDatabase sqLiteDatabase) {
		this.myDatabase = sqLiteDatabase;
	}

	/**
	 * Only yields the DROP TABLE IF EXISTS statement. Running it, which discards every stored
	 * message, is left to the caller.
	 */
	public static String getDeleteTableSQLString() {
		return SqlHelper.formDeleteTableSqlString(TABLE_NAME);
	}

	public static String getCreateTableString() {
		// HashMap iteration, not the order of these puts, decides the column order in the
		// generated statement. Reads go by column name, so that order does not matter.
		HashMap<String, String> columnMap = new HashMap<String, String>();
		columnMap.put(COLUMN_ID, COLUMN_ID_DATA_TYPE);
		columnMap.put(COLUMN_ACTIVE_USER, COLUMN_ACTIVE_USER_DATA_TYPE);
		columnMap.put(COLUMN_MESGID, COLUMN_MESGID_DATA_TYPE);
		columnMap.put(COLUMN_TOPICTYPE, COLUMN_TOPICTYPE_DATA_TYPE);
		columnMap.put(COLUMN_TOPICVERSION, COLUMN_TOPICVERSION_DATA_TYPE);
		columnMap.put(COLUMN_SHOWOPTION, COLUMN_SHOWOPTION_DATA_TYPE);
		columnMap.put(COLUMN_OPTOPTION, COLUMN_OPTOPTION_DATA_TYPE);
		columnMap.put(COLUMN_PAGEINDEX, COLUMN_PAGEINDEX_DATA_TYPE);
		columnMap.put(COLUMN_TITLE, COLUMN_TITLE_DATA_TYPE);
		columnMap.put(COLUMN_SUMMARY, COLUMN_SUMMARY_DATA_TYPE);
		columnMap.put(COLUMN_URL, COLUMN_URL_DATA_TYPE);
		columnMap.put(COLUMN_IS_READ, COLUMN_IS_READ_DATA_TYPE);
		columnMap.put(COLUMN_RECIEVE_TIME, COLUMN_RECIEVE_TIME_DATA_TYPE);
		columnMap.put(COLUMN_IS_SHOW, COLUMN_IS_SHOW_DATA_TYPE);
		columnMap.put(COLUMN_CONTENT, COLUMN_CONTENT_DATA_TYPE);
		columnMap.put(COLUMN_MESAGETYPE, COLUMN_MESAGETYPE_DATA_TYPE);

		return SqlHelper.formCreateTableSqlString(TABLE_NAME, columnMap);
	}

	/**
	 * Returns the row id assigned by SQLite, or -1 if mesg is null or insertOrThrow raises a
	 * constraint exception, which is only printed. Any other SQLException reaches the caller. The
	 * id column is not put, so AUTOINCREMENT fills it.
	 */
	public long insert(SystemMessage mesg) {

		long id = -1;
		if (mesg != null) {
			ContentValues values = new ContentValues();
			values.put(COLUMN_ACTIVE_USER, mesg.getActiveUser());
			values.put(COLUMN_MESGID, mesg.getMesgId());
			values.put(COLUMN_TOPICTYPE, mesg.getTopicType());
			values.put(COLUMN_TOPICVERSION, mesg.getTopicVersion());
			values.put(COLUMN_SHOWOPTION, mesg.getShowOption());
			values.put(COLUMN_OPTOPTION, mesg.getOptOption());
			values.put(COLUMN_PAGEINDEX, mesg.getPageIndex());
			values.put(COLUMN_TITLE, mesg.getTitle());
			values.put(COLUMN_SUMMARY, mesg.getSummary());
			values.put(COLUMN_URL, mesg.getUrl());
			values.put(COLUMN_RECIEVE_TIME, mesg.getRecieveTime());
			values.put(COLUMN_IS_READ, mesg.getRead());
			values.put(COLUMN_IS_SHOW, mesg.getShow());
			values.put(COLUMN_CONTENT, mesg.getContent());
			values.put(COLUMN_MESAGETYPE, mesg.getMsgType());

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
	public List<SystemMessage> findByActiveUserId(String activeUserId) {
		List<SystemMessage> mesgs = new ArrayList<SystemMessage>();

		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE "
				+ COLUMN_ACTIVE_USER + "=?";

		// activeUserId is bound as a query argument. An id with no rows leaves the list empty, and
		// the returned list is never null.
		Cursor cursor = myDatabase.rawQuery(sql, new String[] { activeUserId });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
				String activeUser = cursor.getString(cursor
						.getColumnIndex(COLUMN_ACTIVE_USER));

				String mesgId = cursor.getString(cursor
						.getColumnIndex(COLUMN_MESGID));
				String topicType = cursor.getString(cursor
						.getColumnIndex(COLUMN_TOPICTYPE));
				String topicVersion = cursor.getString(cursor
						.getColumnIndex(COLUMN_TOPICVERSION));
				String showOption = cursor.getString(cursor
						.getColumnIndex(COLUMN_SHOWOPTION));
				String optOption = cursor.getString(cursor
						.getColumnIndex(COLUMN_OPTOPTION));
				String pageIndex = cursor.getString(cursor
						.getColumnIndex(COLUMN_PAGEINDEX));
				String title = cursor.getString(cursor
						.getColumnIndex(COLUMN_TITLE));
				String summary = cursor.getString(cursor
						.getColumnIndex(COLUMN_SUMMARY));
				String content=cursor.getString(cursor.getColumnIndex(COLUMN_CONTENT));
				String url = cursor.getString(cursor.getColumnIndex(COLUMN_URL));
				int isRead = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_READ));
				// isShow holds text in a varchar column; getInt converts it, so stored text '1'
				// reads back as 1.
				int isShow = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_SHOW));
				int msgType=cursor.getInt(cursor.getColumnIndex(COLUMN_MESAGETYPE));
				String recieveTime = cursor.getString(cursor
						.getColumnIndex(COLUMN_RECIEVE_TIME));
				SystemMessage message = new SystemMessage();
				message.setActiveUser(activeUser);
				message.setMesgId(mesgId);
				message.setTopicType(topicType);
				message.setTopicVersion(topicVersion);
				message.setShowOption(showOption);
				message.setOptOption(optOption);
				message.setPageIndex(pageIndex);
				message.setTitle(title);
				message.setSummary(summary);
				message.setUrl(url);
				message.setRead(isRead);
				// recieve_time must contain decimal digits. A non-numeric or null value makes
				// Long.parseLong throw NumberFormatException, which ends the whole listing.
				message.setRecieveTime(Long.parseLong(recieveTime));
				message.setShow(isShow);
				message.setContent(content);
				message.setMsgType(msgType);
				
				mesgs.add(message);
			}
			cursor.close();
		}

		return mesgs;
	}

	/**
	 * Overwrites all fifteen columns on rows matching both the message's active user and its
	 * message id. The active_user and mesgid values come from the same object, so a matched row
	 * keeps its keys. When no row matches, nothing changes and no error is reported.
	 */
	public void update(SystemMessage msg) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_ACTIVE_USER, msg.getActiveUser());
		values.put(COLUMN_MESGID, msg.getMesgId());
		values.put(COLUMN_TOPICTYPE, msg.getTopicType());
		values.put(COLUMN_TOPICVERSION, msg.getTopicVersion());
		values.put(COLUMN_SHOWOPTION, msg.getShowOption());
		values.put(COLUMN_OPTOPTION, msg.getOptOption());
		values.put(COLUMN_PAGEINDEX, msg.getPageIndex());
		values.put(COLUMN_TITLE, msg.getTitle());
		values.put(COLUMN_SUMMARY, msg.getSummary());
		values.put(COLUMN_URL, msg.getUrl());
		values.put(COLUMN_RECIEVE_TIME, msg.getRecieveTime());
		values.put(COLUMN_IS_READ, msg.getRead());
		values.put(COLUMN_IS_SHOW, msg.getShow());
		values.put(COLUMN_CONTENT,msg.getContent());
		values.put(COLUMN_MESAGETYPE, msg.getMsgType());
		// Only constraint violations are caught and printed here; other failures reach the caller.
		try {
			myDatabase.update(
					TABLE_NAME,
					values,
					COLUMN_ACTIVE_USER + "=?" + " AND " + COLUMN_MESGID + "=?",
					new String[] { msg.getActiveUser(), msg.getMesgId() });
		} catch (SQLiteConstraintException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据mesgId删除一条系统信息
	 */
	public int delete(String mesgId) {
		// Deletes by message id alone, so a message id stored under several active users loses all
		// its rows. Returns the number removed, 0 when none match.
		return myDatabase.delete(TABLE_NAME, COLUMN_MESGID + "=?",
				new String[] { mesgId });
	}
}
