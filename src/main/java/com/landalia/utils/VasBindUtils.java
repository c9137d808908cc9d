/*
 * Provides a lazily created single shared instance and defines string codes for debug versus
 * release and for binding versus unbinding a device.
 */
package com.landalia.utils;

public class VasBindUtils {

	private static VasBindUtils mVasBindUtils;

	private static final String KEY_DEBUG = "1";
	private static final String KEY_RELEASE = "0";
	private static final String KEY_BIND_DEVICE = "1";
	private static final String KEY_UNBIND_DEVICE = "2";

	private VasBindUtils() {
	}
	
	public static VasBindUtils getInstance() {
		synchronized (VasBindUtils.class) {
			if (mVasBindUtils == null) {
				mVasBindUtils = new VasBindUtils();
			}
		}
		return mVasBindUtils;
	}

	
}
