/*
 * Persists PlaybackDownload records in a single SQLite table on a database handle supplied by the
 * caller, which this class neither opens nor closes. The static helpers produce the CREATE and
 * DROP statements the caller runs when setting up or rebuilding the schema, and the instance
 * methods then insert, update, query and delete rows. Writes and deletes pick rows by the pair of
 * active user and url rather than by the id column, while every query copies each column of the
 * matching rows back into new PlaybackDownload objects.
 */
package com.landalia.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 回放下载数据库表
 */
public class PlaybackDownloadDB {
    /**
     * Table name shared by the create, drop and query SQL; an existing table under another name
     * would no longer be read.
     */
    public static final String TABLE_NAME = "download_list";

    public static final String COLUMN_ID = "id";
    /**
     * AUTOINCREMENT makes SQLite assign increasing ids that are not reused after deletes, which
     * the id ordering in compareTo and the two-state query depends on.
     */
    public static final String COLUMN_ID_DATA_TYPE = "integer PRIMARY KEY AUTOINCREMENT";
    public static final String COLUMN_DEVICEID = "deviceId";
    public static final String COLUMN_DEVICEID_DATA_TYPE = "varchar";
    public static final String COLUMN_ACTIVE_USER = "activeUser";
    public static final String COLUMN_ACTIVE_USER_DATA_TYPE = "varchar";
    public static final String COLUMN_TIME = "downloadTime";
    public static final String COLUMN_TIME_DATA_TYPE = "varchar";
    public static final String COLUMN_TOTAL = "total";
    public static final String COLUMN_TOTAL_DATA_TYPE = "integer";
    public static final String COLUMN_PROGRESS = "progress";
    public static final String COLUMN_PROGRESS_DATA_TYPE = "integer";
    public static final String COLUMN_STATE = "state";
    public static final String COLUMN_STATE_DATA_TYPE = "integer";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_URL_DATA_TYPE = "varchar";
    /**
     * Column name differs from the field name itemFileSize; the integer type lets SQLite keep the
     * full long range of the size.
     */
    public static final String COLUMN_FILE_SIZE_ITEM = "filesize";
    public static final String COLUMN_FILE_SIZE_ITEM_DATA_TYPE = "integer";
    public static final String COLUMN_FILENAME = "fileName";
    public static final String COLUMN_FILENAME_DATA_TYPE = "varchar";
    public static final String COLUMN_NET_SPEED = "netSpeed";
    public static final String COLUMN_NET_SPEED_DATA_TYPE = "varchar";


	/**
	 * Caller-owned handle; every instance method uses it directly without a null check, so it must
	 * be open before any call.
	 */
	private SQLiteDatabase myDatabase = null;

    public PlaybackDownloadDB(SQLiteDatabase myDatabase) {
        this.myDatabase = myDatabase;
    }

    public static String getDeleteTableSQLString() {
        return SqlHelper.formDeleteTableSqlString(TABLE_NAME);
    }

    /**
     * Maps each column name to its SQL type and hands the map to SqlHelper; a new column must be
     * added here and in insert, update and each find method, or it will not be created, written or
     * read.
     */
    public static String getCreateTableString() {
        HashMap<String, String> tableContents = new HashMap<String, String>();
        tableContents.put(COLUMN_ID, COLUMN_ID_DATA_TYPE);
        tableContents.put(COLUMN_DEVICEID, COLUMN_DEVICEID_DATA_TYPE);
        tableContents.put(COLUMN_ACTIVE_USER, COLUMN_ACTIVE_USER_DATA_TYPE);
        tableContents.put(COLUMN_TIME, COLUMN_TIME_DATA_TYPE);
        tableContents.put(COLUMN_TOTAL, COLUMN_TOTAL_DATA_TYPE);
        tableContents.put(COLUMN_PROGRESS, COLUMN_PROGRESS_DATA_TYPE);
        tableContents.put(COLUMN_STATE, COLUMN_STATE_DATA_TYPE);
        tableContents.put(COLUMN_URL, COLUMN_URL_DATA_TYPE);
        tableContents.put(COLUMN_FILE_SIZE_ITEM, COLUMN_FILE_SIZE_ITEM_DATA_TYPE);
        tableContents.put(COLUMN_FILENAME, COLUMN_FILENAME_DATA_TYPE);
        tableContents.put(COLUMN_NET_SPEED, COLUMN_NET_SPEED_DATA_TYPE);

        return SqlHelper.formCreateTableSqlString(TABLE_NAME, tableContents);
    }

    /**
     * Rewrites every column except id on all rows whose activeUser and url equal the item's, so
     * that pair acts as the record key; if no row matches nothing is written, and a constraint
     * failure is printed and swallowed, so the caller gets no signal.
     */
    public void update(PlaybackDownload item) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_DEVICEID, item.getDeviceId());
        values.put(COLUMN_ACTIVE_USER, item.getActiveUser());
        values.put(COLUMN_TIME, item.getDownloadTime());
        values.put(COLUMN_TOTAL, item.getTotal());
        values.put(COLUMN_PROGRESS, item.getProgress());
        values.put(COLUMN_STATE, item.getState());
        values.put(COLUMN_URL, item.getUrl());
        values.put(COLUMN_FILE_SIZE_ITEM, item.getItemFileSize());
        values.put(COLUMN_FILENAME, item.getFileName());
        values.put(COLUMN_NET_SPEED, item.getNetSpeed());
        try {
            // The item's own activeUser and url are bound as the match arguments, so changing
            // either on the object before calling update makes it target a different row, or none.
            myDatabase.update(TABLE_NAME, values,
                    COLUMN_ACTIVE_USER + "=? AND " + COLUMN_URL + "=?",
                    new String[]{item.getActiveUser(), item.getUrl()});
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        }

    }

    /**
     * Inserts a new row without an id so SQLite assigns one, and returns that row id; returns -1
     * when item is null or the insert hits a constraint violation. Nothing here checks for an
     * existing row with the same user and url.
     */
    public long insert(PlaybackDownload item) {
        long id = -1;
        if (item != null) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_DEVICEID, item.getDeviceId());
            values.put(COLUMN_ACTIVE_USER, item.getActiveUser());
            values.put(COLUMN_TIME, item.getDownloadTime());
            values.put(COLUMN_TOTAL, item.getTotal());
            values.put(COLUMN_PROGRESS, item.getProgress());
            values.put(COLUMN_STATE, item.getState());
            values.put(COLUMN_URL, item.getUrl());
            values.put(COLUMN_FILE_SIZE_ITEM, item.getItemFileSize());
            values.put(COLUMN_FILENAME, item.getFileName());
            values.put(COLUMN_NET_SPEED, item.getNetSpeed());
            try {
                // insertOrThrow reports failure by throwing; only constraint violations are caught
                // and printed here, so other SQL errors reach the caller.
                id = myDatabase.insertOrThrow(TABLE_NAME, "", values);
            } catch (SQLiteConstraintException e) {
                e.printStackTrace();
            }
        }
        return id;
    }

    /**
     * Returns all rows for one active user in whatever order SQLite yields them, since there is no
     * ORDER BY; an unknown user gives an empty list, never null.
     */
    public List<PlaybackDownload> findByActiveUserId(String activeUserId) {
        List<PlaybackDownload> list = new ArrayList<PlaybackDownload>();
        Cursor c = myDatabase.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE "
                + COLUMN_ACTIVE_USER + "=?", new String[]{activeUserId});

        // The cursor is closed once every row has been copied, so the returned list holds
        // standalone objects.
        if (c != null) {
            while (c.moveToNext()) {
                // Column indexes are looked up by name on each row, so the column order of SELECT
                // * does not matter.
                int id = c.getInt(c.getColumnIndex(COLUMN_ID));
                String deviceId = c.getString(c.getColumnIndex(COLUMN_DEVICEID));
                String activeUser = c.getString(c
                        .getColumnIndex(COLUMN_ACTIVE_USER));
                String downloadTime = c.getString(c.getColumnIndex(COLUMN_TIME));
                String url = c.getString(c.getColumnIndex(COLUMN_URL));
                String fileName = c.getString(c.getColumnIndex(COLUMN_FILENAME));
                String netSpeed = c.getString(c.getColumnIndex(COLUMN_NET_SPEED));
                // total, progress and state are read as int and the file size as long, matching
                // the field types of PlaybackDownload.
                int total = c.getInt(c.getColumnIndex(COLUMN_TOTAL));
                int progress = c.getInt(c.getColumnIndex(COLUMN_PROGRESS));
                int state = c.getInt(c.getColumnIndex(COLUMN_STATE));
                long fileSize = c.getLong(c.getColumnIndex(COLUMN_FILE_SIZE_ITEM));

                PlaybackDownload item = new PlaybackDownload();
                item.setId(id);
                item.setDeviceId(deviceId);
                item.setActiveUser(activeUser);
                item.setDownloadTime(downloadTime);
                item.setTotal(total);
                item.setProgress(progress);
                item.setState(state);
                item.setUrl(url);
                item.setFileName(fileName);
                item.setItemFileSize(fileSize);
                item.setNetSpeed(netSpeed);
                list.add(item);
            }
            c.close();
        }
        return list;
    }

    /**
     * Same mapping as findByActiveUserId but limited to one state code, e.g. passing 1 returns
     * only that user's downloaded rows; the int is bound as text and the integer column affinity
     * makes '1' compare equal to 1.
     */
    public List<PlaybackDownload> findByActiveUserIdAndState(String activeUserId, int state) {
        List<PlaybackDownload> list = new ArrayList<PlaybackDownload>();
        Cursor c = myDatabase.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE "
                + COLUMN_ACTIVE_USER + "=? AND "+COLUMN_STATE+"=?", new String[]{activeUserId, String.valueOf(state)});

        if (c != null) {
            while (c.moveToNext()) {
                int id = c.getInt(c.getColumnIndex(COLUMN_ID));
                String deviceId = c.getString(c.getColumnIndex(COLUMN_DEVICEID));
                String activeUser = c.getString(c
                        .getColumnIndex(COLUMN_ACTIVE_USER));
                String downloadTime = c.getString(c.getColumnIndex(COLUMN_TIME));
                String url = c.getString(c.getColumnIndex(COLUMN_URL));
                String fileName = c.getString(c.getColumnIndex(COLUMN_FILENAME));
                String netSpeed = c.getString(c.getColumnIndex(COLUMN_NET_SPEED));
                int total = c.getInt(c.getColumnIndex(COLUMN_TOTAL));
                int progress = c.getInt(c.getColumnIndex(COLUMN_PROGRESS));
                int st = c.getInt(c.getColumnIndex(COLUMN_STATE));
                long fileSize = c.getLong(c.getColumnIndex(COLUMN_FILE_SIZE_ITEM));

                PlaybackDownload item = new PlaybackDownload();
                item.setId(id);
                item.setDeviceId(deviceId);
                item.setActiveUser(activeUser);
                item.setDownloadTime(downloadTime);
                item.setTotal(total);
                item.setProgress(progress);
                item.setItemFileSize(fileSize);
                item.setState(st);
                item.setUrl(url);
                item.setNetSpeed(netSpeed);
                item.setFileName(fileName);
                list.add(item);
            }
            c.close();
        }
        return list;
    }

    /**
     * Inverse filter returning the user's rows whose state differs from the given code, e.g.
     * passing STATE_DOWNLOADED yields every row in any other state.
     */
    public List<PlaybackDownload> findByActiveUserIdAndStateNot(String activeUserId, int state) {
        List<PlaybackDownload> list = new ArrayList<PlaybackDownload>();
        Cursor c = myDatabase.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE "
                + COLUMN_ACTIVE_USER + "=? AND "+COLUMN_STATE+"!=?", new String[]{activeUserId, String.valueOf(state)});

        if (c != null) {
            while (c.moveToNext()) {
                int id = c.getInt(c.getColumnIndex(COLUMN_ID));
                String deviceId = c.getString(c.getColumnIndex(COLUMN_DEVICEID));
                String activeUser = c.getString(c
                        .getColumnIndex(COLUMN_ACTIVE_USER));
                String downloadTime = c.getString(c.getColumnIndex(COLUMN_TIME));
                String url = c.getString(c.getColumnIndex(COLUMN_URL));
                String fileName = c.getString(c.getColumnIndex(COLUMN_FILENAME));
                String netSpeed = c.getString(c.getColumnIndex(COLUMN_NET_SPEED));
                int total = c.getInt(c.getColumnIndex(COLUMN_TOTAL));
                int progress = c.getInt(c.getColumnIndex(COLUMN_PROGRESS));
                int st = c.getInt(c.getColumnIndex(COLUMN_STATE));
                long fileSize = c.getLong(c.getColumnIndex(COLUMN_FILE_SIZE_ITEM));

                PlaybackDownload item = new PlaybackDownload();
                item.setId(id);
                item.setDeviceId(deviceId);
                item.setActiveUser(activeUser);
                item.setDownloadTime(downloadTime);
                item.setTotal(total);
                item.setProgress(progress);
                item.setItemFileSize(fileSize);
                item.setState(st);
                item.setUrl(url);
                item.setNetSpeed(netSpeed);
                item.setFileName(fileName);
                list.add(item);
            }
            c.close();
        }
        return list;
    }

    /**
     * Overload matching either of two states, sorted by state code then id ascending; with
     * STATE_DOWNLOADING (0) and STATE_DOWNLOAD_LINE_UP (4), downloading rows come first, then
     * line-up rows lowest id first. Passing the same code twice acts like the single-state query
     * but ordered by id.
     */
    public List<PlaybackDownload> findByActiveUserIdAndState(String activeUserId, int state1, int state2) {
        List<PlaybackDownload> list = new ArrayList<PlaybackDownload>();
        Cursor c = myDatabase.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE "
                + COLUMN_ACTIVE_USER + "=? AND ("+COLUMN_STATE+"=? OR "
                +COLUMN_STATE+"=?) order by "+COLUMN_STATE+","+COLUMN_ID, new String[]{activeUserId,
                String.valueOf(state1), String.valueOf(state2)});

        if (c != null) {
            while (c.moveToNext()) {
                int id = c.getInt(c.getColumnIndex(COLUMN_ID));
                String deviceId = c.getString(c.getColumnIndex(COLUMN_DEVICEID));
                String activeUser = c.getString(c
                        .getColumnIndex(COLUMN_ACTIVE_USER));
                String downloadTime = c.getString(c.getColumnIndex(COLUMN_TIME));
                String url = c.getString(c.getColumnIndex(COLUMN_URL));
                String fileName = c.getString(c.getColumnIndex(COLUMN_FILENAME));
                String netSpeed = c.getString(c.getColumnIndex(COLUMN_NET_SPEED));
                int total = c.getInt(c.getColumnIndex(COLUMN_TOTAL));
                int progress = c.getInt(c.getColumnIndex(COLUMN_PROGRESS));
                int st = c.getInt(c.getColumnIndex(COLUMN_STATE));
                long fileSize = c.getLong(c.getColumnIndex(COLUMN_FILE_SIZE_ITEM));

                PlaybackDownload item = new PlaybackDownload();
                item.setId(id);
                item.setDeviceId(deviceId);
                item.setActiveUser(activeUser);
                item.setDownloadTime(downloadTime);
                item.setTotal(total);
                item.setProgress(progress);
                item.setItemFileSize(fileSize);
                item.setState(st);
                item.setUrl(url);
                item.setNetSpeed(netSpeed);
                item.setFileName(fileName);
                list.add(item);
            }
            c.close();
        }
        return list;
    }

    /**
     * Deletes by the same user and url pair that update matches on and returns the number of rows
     * removed, 0 when none matched; the id column plays no part.
     */
    public int deleteByActiveUserAndUrl(String activeUserId, String url) {
        return myDatabase.delete(TABLE_NAME, COLUMN_ACTIVE_USER + "=? AND "
                + COLUMN_URL + "=?", new String[]{activeUserId, url});
    }

}
