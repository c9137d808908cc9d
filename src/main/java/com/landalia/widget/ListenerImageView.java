/*
 * Image view that catches and logs any exception thrown by the normal image drawing, so a frame
 * whose drawing fails is skipped instead of the exception propagating.
 */
package com.landalia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class ListenerImageView extends ImageView{
	
	private Context context;

	public ListenerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public ListenerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ListenerImageView(Context context) {
		super(context);
		this.context = context;
	}
	
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
		} catch (Exception e) {
			// Only the message is logged; the exception itself is dropped.
			Log.e("zxy", "ListenerImageView  -> onDraw() Error");
		}
	}

}
