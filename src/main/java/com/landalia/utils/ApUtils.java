/*
 * Recognizes device access-point Wi-Fi names by their "GW_IPC_" and "GW_AP_" prefixes and extracts
 * the contact ID from such a name. Only "GW_AP_" counts for isAPStartWifi and when filtering local
 * devices of type AP_868.
 */
package com.landalia.utils;

import android.text.TextUtils;

import com.landalia.entity.LocalDevice;

import java.util.ArrayList;
import java.util.List;

public class ApUtils {
	public static final int AP_868 = 1;

	/**
	 * Keeps the text after the last underscore, so "GW_AP_12345" gives "12345". Null, empty or
	 * underscore-free names come back unchanged.
	 */
	public static String wifiNameSubToContactID(String wifiName){
		if (!TextUtils.isEmpty(wifiName)){
			int index = wifiName.lastIndexOf("_");
			if (index != -1){
				wifiName = wifiName.substring(index+1);
			}
		}
		return wifiName;
	}
	public static boolean isApWifi(String wifiName){
		boolean result = false;
		if (TextUtils.isEmpty(wifiName)){
			return result;
		}
		if (wifiName.startsWith("GW_IPC_") || wifiName.startsWith("GW_AP_")){
			result = true;
		}
		return result;
	}

	/**
	 * 获取ap设备对象
	 */
	public static List<LocalDevice> getApDeviceListByType(List<LocalDevice> localDevices,int type){
		List<LocalDevice> apDeviceList = new ArrayList<>();
		// Any other type returns an empty list. With AP_868, the input list and every device name
		// must be non-null.
		if (type  == AP_868){
			for (LocalDevice localDevice : localDevices){
				if (localDevice.name.startsWith("GW_AP_")){
					apDeviceList.add(localDevice);
				}
			}
		}
		return apDeviceList;
	}

	public static boolean isAPStartWifi(String wifiName){
		boolean result = false;
		if (TextUtils.isEmpty(wifiName)){
			return result;
		}
		if (wifiName.startsWith("GW_AP_")){
			result = true;
		}
		return result;
	}
	/**
	 * Applies the same prefix test as isApWifi to the name WifiUtils reports for the current
	 * connection.
	 */
	public static boolean currentNetIsApWifi(){
		String currentWifiName = WifiUtils.getInstance().getConnectWifiName();
		if (TextUtils.isEmpty(currentWifiName)){
			return false;
		}
		if (currentWifiName.startsWith("GW_IPC_") || currentWifiName.startsWith("GW_AP_")){
			return true;
		}
		return false;
	}

}
