/*
 * A modal loading dialog that shows a frame animation beside one to three dots that cycle every
 * 500 ms, and that closes itself after 10 seconds. showDialg starts the animation, the dot loop
 * and the timeout. The overridden dismiss cancels all three, so every close path, including the
 * timeout, stops the self-reposting dot callback.
 */
package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.liveeye.R;

/**
 * 过渡动画框
 *
 */

public class P2PUnlickLoaddialog extends Dialog {
	private Context context;
	ImageView iv_load;
	TextView tx_point;
	AnimationDrawable animationDrawable;
	Handler timeoutHandler = new Handler();
	Handler mHandler = new Handler();
	/**
	 * This is the timeout task. The isShowing check skips dismissing a dialog that has already
	 * been closed.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			if (P2PUnlickLoaddialog.this.isShowing()) {
				P2PUnlickLoaddialog.this.dismiss();
			}
		}
	};
	int count = 0;
	Runnable mrunnable = new Runnable() {

		@Override
		public void run() {
			String s = "";
			count++;
			// The counter wraps so it cycles 1, 2, 3, 1. After 3 it becomes 4 and is reset to 1,
			// so the default branch is never taken.
			if (count > 3) {
				count = 1;
			}
			switch (count) {
			case 1:
				s = ".";
				break;
			case 2:
				s = "..";
				break;
			case 3:
				s = "...";
				break;
			default:
				break;
			}

			tx_point.setText(s);
			// The task reposts itself, so the loop keeps running until dismiss removes it from
			// mHandler.
			mHandler.postDelayed(mrunnable, 500);
		}
	};

	public P2PUnlickLoaddialog(Context context) {
		super(context, R.style.dialog_p2punlick);
		this.context = context;
		init();
	}

	/**
	 * The cancelable constructor below skips init(), so tx_point and animationDrawable stay null;
	 * showDialg() would then throw once the dot runnable runs.
	 */
	public P2PUnlickLoaddialog(Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
		init();
	}

	protected P2PUnlickLoaddialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	private void init() {
		setContentView(R.layout.dialog_p2p_unlick_load);
		iv_load = (ImageView) findViewById(R.id.iv_load);
		tx_point = (TextView) findViewById(R.id.tx_point);
		animationDrawable = (AnimationDrawable) context.getResources()
				.getDrawable(R.anim.p2pinit_loading);
		iv_load.setBackgroundDrawable(animationDrawable);
		// Back presses and outside taps cannot cancel the dialog, so only dismiss or the timeout
		// closes it.
		setCancelable(false);
	}

	public void showDialg(int activity) {
		this.show();
		// The isRunning check avoids restarting an animation that is already playing.
		if (animationDrawable != null && !animationDrawable.isRunning()) {
			animationDrawable.start();

		}
		mHandler.postDelayed(mrunnable, 500);
		timeoutHandler.postDelayed(runnable, 10 * 1000);
	}

	@Override
	public void dismiss() {
		if (timeoutHandler != null) {
			timeoutHandler.removeCallbacks(runnable);
		}
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
		mHandler.removeCallbacks(mrunnable);
		super.dismiss();
	}
}
