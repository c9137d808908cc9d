/*
 * A ScrollView that stops intercepting touches once a gesture has travelled farther horizontally
 * than vertically, so sideways drags reach its children while vertical drags still scroll it. The
 * travel totals are kept in fields and restart at each down event.
 */
package com.landalia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyscrollView extends ScrollView {

	public MyscrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public MyscrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyscrollView(Context context) {
		super(context);
	}

	private float xDistance, yDistance, xLast, yLast;

	// xLast yLast是记录上一个移动点的坐标
	// xDistance yDistance是X和Y方法移动的距离

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xDistance = yDistance = 0f;
			xLast = ev.getX();
			yLast = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float curX = ev.getX();
			final float curY = ev.getY();

			// Absolute steps are summed, so a zigzag counts in full: x moves of +5 then -5 give
			// xDistance 10 although the net x change is 0.
			xDistance += Math.abs(curX - xLast);
			yDistance += Math.abs(curY - yLast);
			xLast = curX;
			yLast = curY;
			// 距离判断
			if (xDistance > yDistance) {
				return false;
			}
		}

		return super.onInterceptTouchEvent(ev);
	}

}
