/*
 * Polls one device's status through P2PCore every ten seconds on a background thread. The
 * singleton holds the device ID and the current worker, and start() creates a worker only when
 * none is alive. stop() clears the flag and the worker reference, so the loop ends after its
 * current sleep.
 */
package com.landalia.thread;

import android.content.Context;

import com.p2p.core.P2PCore;

public class GetDeviceStatusThread {
	Context context;
	static GetDeviceStatusThread manager;
	boolean isRun = false;
	private String deviceID;
	private volatile getOnlineStatusThread mThead;

	public GetDeviceStatusThread(Context context) {
		this.context = context;
	}

	public static GetDeviceStatusThread getInstance(Context context) {
		if (manager == null)
			manager = new GetDeviceStatusThread(context);
		return manager;
	}

	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public void start() {
		if (mThead == null || !mThead.isAlive()) {
			mThead = new getOnlineStatusThread();
			mThead.start();
		}
	}

	public void stop() {
		isRun = false;
		mThead = null;
	}

	class getOnlineStatusThread extends Thread {
		public void run() {
			isRun = true;
			// Checking mThead == this also ends a worker that has been replaced or cleared, even
			// if a newer worker has set isRun back to true.
			while (isRun && mThead == this) {
				P2PCore.getInstance().requestDeviceStatus(
						new String[] { deviceID }, 1);
				try {
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
