/*
 * Turns a standard horizontal SeekBar into a vertical one by swapping width and height when sizing
 * and measuring, rotating the canvas before drawing, and mapping touch height to progress. The top
 * edge gives the maximum and the bottom edge gives 0.
 */
package com.landalia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class MLVerticalSeekBar extends SeekBar {

    public MLVerticalSeekBar(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
    }

    public MLVerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MLVerticalSeekBar(Context context) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The superclass is given the swapped size, so it lays out its track along the view's
        // height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onDraw(Canvas c) {
        // Rotating by -90 degrees and shifting by the height draws the horizontal track upward
        // inside the view's bounds.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec,
                                          int heightMeasureSpec) {
        // 交换参数
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // 交换完成以后，按照新的方式设置控件大小
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth()+100);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int progress = 0;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Example: with max 100 and height 400, a touch at y = 100 gives 100 - 25 = 75.
                progress = this.getMax()
                        - (int) (this.getMax() * event.getY() / this.getHeight());
                this.setProgress(progress);
                // event.getY() / this.getHeight() 获得的是该控件滑动过的百分比
                // 乘最大值时做响应的数据转换.
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        onSizeChanged(getWidth(), getHeight(), 0, 0); //每次都调用 onSizeChanged 刷新显示
    }
}
