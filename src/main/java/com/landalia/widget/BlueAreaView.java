/*
 * Linear layout that fills itself from linearlayout_blue_area when inflated from XML; the
 * context-only constructor adds no children.
 */
package com.landalia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.liveeye.R;

public class BlueAreaView extends LinearLayout {

	public BlueAreaView(Context context) {
		super(context);
	}
	
	public BlueAreaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.linearlayout_blue_area, this);
	}

}
