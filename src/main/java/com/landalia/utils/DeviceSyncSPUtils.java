/*
 * Keeps an integer upgrade flag and a sync time string in the "deviceinfo" shared preferences
 * file. The single instance comes from build(), and with(context) must be called before any read
 * or write, because every method uses the stored context. Saves go through apply(), which writes
 * to disk asynchronously.
 */
package com.landalia.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class DeviceSyncSPUtils {
	private static DeviceSyncSPUtils mDeviceSyncSPUtils;
	private Context context;
	private static final String SP_FLAG_FILENAME = "deviceinfo";
	private static final String SP_FLAG_NAME = "myLastUpgradeFlag";
	private static final String SP_SYNC_TIME = "synctime";

	private DeviceSyncSPUtils() {}

	public static DeviceSyncSPUtils build() {
		if (mDeviceSyncSPUtils == null) {
			mDeviceSyncSPUtils = new DeviceSyncSPUtils();
		}
		return mDeviceSyncSPUtils;
	}

	/**
	 * Replaces the context held by the shared instance and returns the instance for chaining, as
	 * in build().with(ctx).getSyncTime().
	 */
	public DeviceSyncSPUtils with(Context context) {
		this.context = context;
		return this;
	}

	/**
	 * 保存上次的升级标志位,不是数字时保存0
	 *
	 * @param upgradeFlag
	 */
	public DeviceSyncSPUtils saveLastUpgradeFlag(String upgradeFlag) {
		SharedPreferences preferences = this.context.getSharedPreferences(SP_FLAG_FILENAME, 0);
		SharedPreferences.Editor editor = preferences.edit();
		try {
			// Integer.valueOf also throws NumberFormatException for null, so a null flag is saved
			// as 0.
			editor.putInt(SP_FLAG_NAME, Integer.valueOf(upgradeFlag));
		} catch (NumberFormatException e) {
			editor.putInt(SP_FLAG_NAME, 0);
		}
		editor.apply();
		return this;
	}
	/**
	 * 保存上次的升级标志位
	 *
	 * @param upgradeFlag
	 */
	public DeviceSyncSPUtils saveLastUpgradeFlag(int upgradeFlag) {
		SharedPreferences preferences = this.context.getSharedPreferences(SP_FLAG_FILENAME, 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(SP_FLAG_NAME, upgradeFlag);
		editor.apply();
		return this;
	}

	/**
	 * 获取上次的升级标志位,默认为1
	 */
	public int getLastUpgradeFlag() {
		SharedPreferences preferences = this.context.getSharedPreferences(SP_FLAG_FILENAME, 0);
		// Returns 0x01 until a flag has been saved.
		return preferences.getInt(SP_FLAG_NAME, 0x01);
	}

	public void saveSyncTime(String time){
		SharedPreferences preferences = this.context.getSharedPreferences(SP_FLAG_FILENAME, 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(SP_SYNC_TIME,time);
		editor.apply();
	}

	public long getSyncTime(){
		SharedPreferences preferences = this.context.getSharedPreferences(SP_FLAG_FILENAME, 0);
		// The time is stored as a string and parsed on each read. It reads 0 before any save, and
		// a non-numeric stored string throws NumberFormatException here.
		return Long.valueOf(preferences.getString(SP_SYNC_TIME,"0"));
	}
}
