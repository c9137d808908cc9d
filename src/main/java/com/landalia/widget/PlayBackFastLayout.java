/*
 * A compound layout that inflates a single time label into itself and shows a number of seconds as
 * text in the HH:mm:ss pattern.
 */
package com.landalia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landalia.utils.Utils;
import com.liveeye.R;

public class PlayBackFastLayout extends LinearLayout {
	private TextView fastTime;

	public PlayBackFastLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PlayBackFastLayout(Context context) {
		super(context);
		init(context);
	}
	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Because this view is passed as the root, the inflated views are attached to this
		// LinearLayout, and v is this view.
		View v = inflater.inflate(R.layout.fast_linearlayout,
				this);
		fastTime = (TextView) v.findViewById(R.id.fast_time);
	}
	public void setFastTime(int mSecond){
		// The conversion is given milliseconds, so 90 seconds is passed as 90000.
		fastTime.setText(Utils.ConvertTimeByString(mSecond*1000,"HH:mm:ss"));
	}
}
