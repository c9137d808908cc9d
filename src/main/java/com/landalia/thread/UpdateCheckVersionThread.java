/*
 * Checks once, on its own thread, whether an update is available and reports the result to the
 * given handler. If one is needed it sends what 18 with the update text in Chinese or English;
 * otherwise it sends what 17. If an exception is thrown, it is printed and no message is sent.
 */
package com.landalia.thread;

import android.os.Handler;
import android.os.Message;

import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.utils.Utils;
import com.p2p.core.update.UpdateHelper;

public class UpdateCheckVersionThread extends Thread {
	Handler handler;
	boolean isNeedUpdate = false;

	public UpdateCheckVersionThread(Handler handler) {
		this.handler = handler;
	}

	public void run() {
		try {
			// 检测是否需要更新
			isNeedUpdate = UpdateHelper.getInstance().isNeedUpdate(
					MyApp.app,
					NpcCommon.mThreeNum) ;
			
			if (isNeedUpdate) {
				Message msg = new Message();
				msg.what = 18;
				// Utils.isZh chooses which language's update message goes into msg.obj.
				msg.obj = Utils.isZh(MyApp.app) ? UpdateHelper.getInstance()
						.getUpdateMessage(MyApp.app, NpcCommon.mThreeNum)
						: UpdateHelper.getInstance().getUpdateMessageEn(MyApp.app,
								NpcCommon.mThreeNum);
				handler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = 17;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
