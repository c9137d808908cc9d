/*
 * Shows a loading dialog that can close itself after a delay. setTimeOut starts a java.util.Timer
 * whose background thread posts a message to a Handler, and the Handler dismisses the dialog on
 * the thread that created it. dismiss and cancel stop the timer, so no late message arrives after
 * the dialog has been closed by other means.
 */
package com.landalia.wheel.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;

import com.landalia.widget.DeviceSoundFrameAnim;
import com.liveeye.R;

import java.util.Timer;
import java.util.TimerTask;

public class PlayBackDialog extends Dialog{

	AnimationDrawable anim = null;
	private Timer timeOutTimer;

	public PlayBackDialog(Context context) {
		super(context,R.style.add_dialog);
		init();
	}

	public PlayBackDialog(Context context, int theme) {
		super(context, theme);
	}

	private void init(){
		setContentView(R.layout.dialog_load_record);
		DeviceSoundFrameAnim iv = (DeviceSoundFrameAnim) findViewById(R.id.load_record_img);
	}

	/**
	 * Each call replaces any pending timer, so only the latest timeout counts; the timeout is in
	 * milliseconds.
	 */
	public void setTimeOut(long timeout){
		if(timeOutTimer != null){
			timeOutTimer.cancel();
			timeOutTimer = null;
		}
		timeOutTimer = new Timer();
		timeOutTimer.schedule(new TimerTask(){
			@Override
			public void run() {
				if (PlayBackDialog.this.mHandler != null) {
					PlayBackDialog.this.mHandler.sendEmptyMessage(0);
				}
			}	
		},timeout);
	}
	
	@Override
	public void dismiss() {		
		if(timeOutTimer !=null){
			timeOutTimer.cancel();
		}
		super.dismiss();
	}

	
	@Override
	public void cancel() {		
		if(timeOutTimer !=null){
			timeOutTimer.cancel();
		}
		super.cancel();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 超时后关闭对话框
			if (PlayBackDialog.this.isShowing()) {
				PlayBackDialog.this.dismiss();
			}
		}
	};
	
	
}
