/*
 * Shows an animated voice indicator inflated from speak_voice_state and keeps it at the
 * bottom-left of a RelativeLayout parent, with margins that depend on screen orientation. The
 * orientation constructor inflates the layout, starts the animation and applies the first margins;
 * onConfigurationChanged reapplies them after each rotation.
 */
package com.landalia.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.landalia.utils.Utils;
import com.liveeye.R;

public class SpeakVoiceState extends LinearLayout {
	private Context context;
	ImageView voice_state;
	
	/**
	 * The XML constructors never call init, so only the orientation
	 * constructor produces a working view.
	 */
	public SpeakVoiceState(Context context,AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public SpeakVoiceState(Context context,AttributeSet attrs,int defStyle)  {
		super(context, attrs,defStyle);
		this.context = context;
	}
	
	public SpeakVoiceState(Context context,int orientation) {
		super(context);
		this.context = context;
		init(orientation);
	}
	private void init(int orientation) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.speak_voice_state, this);
		voice_state=(ImageView)findViewById(R.id.voice_state);
		// The cast requires the layout's ImageView drawable to be an AnimationDrawable; the
		// animation starts at construction, before the view is attached.
		AnimationDrawable voiceState = (AnimationDrawable) voice_state.getDrawable();
		voiceState.start();
		changeUIByOrientation(orientation);
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		changeUIByOrientation(newConfig.orientation);
	}

	private void changeUIByOrientation(int orientation) {
		// RelativeLayout params are built, so the alignment rules and margins only take effect
		// when the parent is a RelativeLayout.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// Portrait: 46dp above the bottom and flush left; landscape: 55dp above the bottom and
		// 20dp from the left, each passed through Utils.dip2px.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			params.bottomMargin = Utils.dip2px(context, 46);
			params.leftMargin = 0;
		} else {
			params.bottomMargin = Utils.dip2px(context, 55);
			params.leftMargin = Utils.dip2px(context, 20.0F);
		}
		setLayoutParams(params);
	}
	

}
