/*
 * Gives the rest of the app static entry points for reading and writing stored records. Each call
 * fetches the shared writable database from DataBaseHelper, wraps it in a new table object for
 * that one call and delegates to it, so nothing is kept between calls. Only findPrepointByDevice
 * works outside the database, listing picture files on disk. Only insertContact combines two table
 * calls.
 */
package com.landalia.data;

import android.content.Context;

import com.landalia.global.AppConfig;
import com.message.ShareMessage;
import com.message.SystemMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's access to its database, one table class per kind of record.
 */
public class DataManager {

	// ---- ap_device ----

	/**
	 * Whether any local user has stored a hotspot device of this name.
	 */
	public static boolean findApDeviceByApName(Context context, String apName) {
		// Looks across all users, not just the active one, and is true when at least one row has
		// this name.
		return !new ApDeviceDB(DataBaseHelper.getDatabase(context)).findApDeviceByApName(apName).isEmpty();
	}

	public static ApDevice findApDeviceByActiveUserAndName(Context context, String activeUser, String apName) {
		return new ApDeviceDB(DataBaseHelper.getDatabase(context)).findApDeviceByActiveUserAndApName(activeUser, apName);
	}

	public static void insertApDevice(Context context, ApDevice apDevice) {
		new ApDeviceDB(DataBaseHelper.getDatabase(context)).insert(apDevice);
	}

	public static void updateApDevice(Context context, ApDevice apDevice) {
		new ApDeviceDB(DataBaseHelper.getDatabase(context)).update(apDevice);
	}

	// ---- contact ----

	public static int updateOrInsertWechatLoginRec(Context context, WeChatLoginRec rec) {
		return new WeChatLoginRecDB(DataBaseHelper.getDatabase(context)).updateOrInsertWechatLoginRecByUnionId(rec);
	}

	public static void insertPlaybackDownload(Context context, PlaybackDownload download) {
		new PlaybackDownloadDB(DataBaseHelper.getDatabase(context)).insert(download);
	}

	public static void updatePlaybackDownload(Context context, PlaybackDownload download) {
		new PlaybackDownloadDB(DataBaseHelper.getDatabase(context)).update(download);
	}

	public static List<PlaybackDownload> findPlaybackDownloadListByState(Context context, String activeUser, int state) {
		return new PlaybackDownloadDB(DataBaseHelper.getDatabase(context)).findByActiveUserIdAndState(activeUser, state);
	}

	public static List<PlaybackDownload> findPlaybackDownloadListByState(Context context, String activeUser, int state1, int state2) {
		return new PlaybackDownloadDB(DataBaseHelper.getDatabase(context)).findByActiveUserIdAndState(activeUser, state1, state2);
	}

	public static List<PlaybackDownload> findPlaybackDownloadListByStateNot(Context context, String activeUser, int state) {
		return new PlaybackDownloadDB(DataBaseHelper.getDatabase(context)).findByActiveUserIdAndStateNot(activeUser, state);
	}

	public static void deletePlayback(Context context, String activeUser, String url) {
		new PlaybackDownloadDB(DataBaseHelper.getDatabase(context)).deleteByActiveUserAndUrl(activeUser, url);
	}

	public static List<Contact> findContactByActiveUser(Context context, String activeUser) {
		// Passes all false, so only cameras with drop flag 1 are returned.
		return new ContactDB(DataBaseHelper.getDatabase(context)).findByActiveUser(activeUser, false);
	}

	public static List<Contact> findContactByActiveUserAll(Context context, String activeUser) {
		// Passes all true, so dropped cameras are included as well.
		return new ContactDB(DataBaseHelper.getDatabase(context)).findByActiveUser(activeUser, true);
	}

	public static Contact findContactByActiveUserAndContactId(Context context, String activeUser, String contactId) {
		return new ContactDB(DataBaseHelper.getDatabase(context)).findByActiveUserAndContactId(activeUser, contactId);
	}

	/**
	 * Stores the contact; a camera the user had before (a dropped row) gets its row back.
	 */
	public static void insertContact(Context context, Contact contact) {
		ContactDB db = new ContactDB(DataBaseHelper.getDatabase(context));
		// The lookup ignores the drop flag. That is what lets a dropped row be found and
		// overwritten with this contact's values, including its dropFlag.
		if (db.findByActiveUserAndContactId(contact.activeUser, contact.contactId) != null) {
			db.update(contact);
		} else {
			db.insert(contact);
		}
	}

	public static void updateContact(Context context, Contact contact) {
		// Matches on activeUser and contactId. If no such row exists nothing is written, unlike
		// insertContact, which would insert one.
		new ContactDB(DataBaseHelper.getDatabase(context)).update(contact);
	}

	public static void deleteContact(Context context, String activeUser, String contactId) {
		// Removes the row outright. A change of dropFlag through updateContact instead leaves the
		// row in place for findContactByActiveUserAll.
		new ContactDB(DataBaseHelper.getDatabase(context)).deleteByActiveUserAndContactId(activeUser, contactId);
	}

	// ---- new_message ----

	public static List<SystemMessage> findSysMessageByActiveUser(Context context, String activeUser) {
		return new SystemMesgCenterDB(DataBaseHelper.getDatabase(context)).findByActiveUserId(activeUser);
	}

	public static void insertSysMessage(Context context, SystemMessage message) {
		new SystemMesgCenterDB(DataBaseHelper.getDatabase(context)).insert(message);
	}

	public static void deleteSysMessage(Context context, String mesgId) {
		new SystemMesgCenterDB(DataBaseHelper.getDatabase(context)).delete(mesgId);
	}

	public static void updateSysMessageReadState(Context context, SystemMessage message) {
		new SystemMesgCenterDB(DataBaseHelper.getDatabase(context)).update(message);
	}

	// ---- share_message ----

	public static List<ShareMessage> findShareMessageByActiveUser(Context context, String activeUser) {
		return new ShareMesgDB(DataBaseHelper.getDatabase(context)).findByActiveUserId(activeUser);
	}

	public static void insertShareMessage(Context context, ShareMessage message) {
		new ShareMesgDB(DataBaseHelper.getDatabase(context)).insert(message);
	}

	public static void deleteShareMessage(Context context, String mesgId) {
		new ShareMesgDB(DataBaseHelper.getDatabase(context)).delete(mesgId);
	}

	public static void updateShareMessageReadState(Context context, ShareMessage message) {
		new ShareMesgDB(DataBaseHelper.getDatabase(context)).update(message);
	}

	// ---- message, alarm_record ----

	public static void insertMessage(Context context, Message message) {
		new MessageDB(DataBaseHelper.getDatabase(context)).insert(message);
	}

	public static void insertAlarmRecord(Context context, AlarmRecord record) {
		new AlarmRecordDB(DataBaseHelper.getDatabase(context)).insert(record);
	}

	public static List<AlarmRecord> findAlarmRecordByActiveUser(Context context, String activeUser) {
		// Newest inserted first, in the order AlarmRecordDB gives.
		return new AlarmRecordDB(DataBaseHelper.getDatabase(context)).findByActiveUser(activeUser);
	}

	public static void clearAlarmRecord(Context context, String activeUser) {
		// Removes every alarm record of the user at once; this class offers no way to remove a
		// single record.
		new AlarmRecordDB(DataBaseHelper.getDatabase(context)).deleteByActiveUser(activeUser);
	}

	// ---- presets ----

	/**
	 * The saved preset pictures of the camera.
	 */
	public static List<String> findPrepointByDevice(Context context, String deviceId) {
		List<String> paths = new ArrayList<String>();
		// Each camera's pictures sit in a folder named after its id under PREPOINTPATH, so
		// deviceId abc is looked up in PREPOINTPATH/abc. listFiles returns null when that folder
		// is missing or cannot be read, and the check below turns that into an empty list.
		File[] files = new File(AppConfig.Relese.PREPOINTPATH, deviceId).listFiles();
		if (files != null) {
			for (File file : files) {
				// Files come in whatever order listFiles gives, which is not sorted.
				paths.add(file.getPath());
			}
		}
		return paths;
	}
}
