/*
 * Requests the current location and uploads each local device's ID with the new latitude and
 * longitude when the local device list differs from the last uploaded list, or when DistanceUtils
 * reports that the phone is no longer within 2000 of the last saved location. The singleton holds
 * no state of its own. The last uploaded location and ID list are kept in shared preferences and
 * are overwritten only when the server answers error code "0". Code "10902012" instead sends a
 * session-ID-error broadcast.
 */
package com.landalia.utils;

import android.content.Intent;

import com.baidu.mapapi.model.LatLng;
import com.landalia.data.DeviceLocation;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.LocalDevice;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.lele.location.DistanceUtils;
import com.lele.location.LocationHelper;
import com.cydara.entity.HttpResult;
import com.cydara.subscribers.SubscriberListener;
import com.p2p.core.api.HttpApi;

import java.util.ArrayList;
import java.util.List;

public class DeviceLocationUtil {
	private static DeviceLocationUtil	deviceLocationUtil;
	
	/**
	 * Creates the shared instance on the first call and returns the same one afterwards.
	 */
	public static DeviceLocationUtil getInstance() {
		if(deviceLocationUtil==null) {
			deviceLocationUtil = new DeviceLocationUtil();
		}
		return deviceLocationUtil;
	}
	
	/**
	 * 请求定位,在回调中将本地设备列表与上次上传的列表对比,
	 * 列表有变化或位置超出两公里时上传设备位置
	 */
	synchronized public void upLoadDeviceLocation(){
		LocationHelper.getInstance().requestLocation(MyApp.app, new LocationHelper.LocationListener() {
			@Override
			public void location(final double lat, final double lon) {
				List<LocalDevice> contactLists = FList.getInstance().getAllLocalDevice();
				if(contactLists.size()>0){
					// This is false when no location has been saved yet, so the first run uploads
					// every device.
					boolean isInDistance = getIsInDistance(lat,lon);
					final List<String> deviceList = new ArrayList<>();
					final List<String> deviceIds = new ArrayList<>();
					for (int i = 0; i < contactLists.size(); i++) {
						LocalDevice contact = contactLists.get(i);
						deviceIds.add(contact.getContactId());
						deviceList.add(contact.getContactId());
					}
					List<String> deviceListSP = SharedPreferencesManager.getInstance().getDeviceList(MyApp.app);
					// An upload happens when the ID list changed, or the phone left the 2000
					// radius, or nothing was saved yet.
					if(!Utils.isEqualStringArray(deviceListSP, deviceIds)||!isInDistance){ 
						// When still in range and only the list changed, just the newly added IDs
						// are sent. For example, saved [A,B] and current [A,B,C] uploads only C.
						// deviceIds keeps the full list so it can be saved on success.
						if(deviceListSP!=null&&isInDistance) {
							deviceList.removeAll(deviceListSP);
						}
						List<DeviceLocation> params = new ArrayList<>();
						for (int i = 0; i < deviceList.size(); i++) {
							DeviceLocation deviceLocation = new DeviceLocation(lat, lon, deviceList.get(i));
							params.add(deviceLocation);
						}
						HttpApi.getInstance().uploadLocation2(
								listConvertToPositionInfoStr(params),
								new SubscriberListener<HttpResult>() {
									@Override
									public void onStart() {}
									@Override
									public void onNext(HttpResult o) {
										String error_code = o.getError_code();
										switch (error_code) {
											// On success the new location and the full ID list are
											// saved, so the next call compares against them.
											case "0":
												SharedPreferencesManager
														.getInstance().putLocation(
														MyApp.app,
														new DeviceLocation(lat, lon));
												SharedPreferencesManager
														.getInstance()
														.putDeviceList(
																MyApp.app,
																deviceIds);
												break;
											case "10902012":
												Intent intent = new Intent();
												intent.setAction("com.liveeye.SESSION_ID_ERROR");
												MyApp.app.sendBroadcast(intent);
												break;
										}
									}
									@Override
									public void onError(String throwable, Throwable e) {}
								});
					}
				}
			}
		});
	}
	
	/**
	 * Joins entries as id|lat|lon, separated by commas with no trailing comma. Two devices give
	 * "A|1.0|2.0,B|3.0|4.0". An empty list gives "".
	 */
	private String listConvertToPositionInfoStr(List<DeviceLocation> list) {
		String string = "";
		for (int i = 0; i < list.size(); i++) {
			DeviceLocation deviceLocation = list.get(i);
			if(i == list.size() -1 ) {
				string += deviceLocation.getDeviceId() + "|" + deviceLocation.getLatitude() + "|" + deviceLocation.getLongitude();
				
			}else {
				string += deviceLocation.getDeviceId() + "|" + deviceLocation.getLatitude() + "|" + deviceLocation.getLongitude() + ",";
				
			}
		}
		return string;
	}
	
	private static final double DEFAULT_DISTANCE = 2000;
	/**
	 * Returns true only when a saved location exists and DistanceUtils.isWithinDistance accepts
	 * the new point against it with 2000. With no saved location it returns false.
	 */
	private boolean getIsInDistance(double lat,double lon) {
		DeviceLocation local = SharedPreferencesManager.getInstance().getLocation(MyApp.app);
		
		if (local != null) {
			LatLng latLng = new LatLng(local.getLatitude(), local.getLongitude());
			double distance = DEFAULT_DISTANCE;
			return DistanceUtils.isWithinDistance(latLng, new LatLng(lat, lon), distance);
		}
		return false;
	}
}
