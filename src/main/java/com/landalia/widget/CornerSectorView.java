/*
 * Paints a filled quarter circle in the top-left corner of a layout, behind its children, in a
 * colour read from XML attributes. onDraw layers three wedges so that the quarter disc ends up
 * with a rounded inner corner.
 */
package com.landalia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.res.AppAttrs;
import com.landalia.global.MyApp;
import com.landalia.utils.Utils;
import com.liveeye.R;

public class CornerSectorView extends RelativeLayout {
    private Paint paint = new Paint();
    int smail_radius = Utils.dip2px(MyApp.app, 10);
    int big_radius = Utils.dip2px(MyApp.app, 63);
    int bg_color;


    public CornerSectorView(Context context) {
        super(context);

    }

    public CornerSectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default, and without this call the sector would never be
        // painted.
        setWillNotDraw(false);

        // AttributeSet获取xml中定义的属性，
        TypedArray mTypedArrays = context.obtainStyledAttributes(attrs,
                AppAttrs.Styleable.CornerSectorView);

        // Index 0 of the styleable holds the sector colour, and orange3 is used when the XML sets
        // none.
        bg_color = mTypedArrays.getColor(0, getResources().getColor(R.color.orange3));


        // 回收TypedArray
        mTypedArrays.recycle();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Both ovals are centred on the view origin. A sweep from 0 to 90 degrees runs clockwise
        // from the x axis, so it covers only the visible bottom-right quadrant, which is the
        // view's top-left corner.
        RectF oval = new RectF(-big_radius, -big_radius, big_radius, big_radius);
        RectF oval2 = new RectF(-smail_radius, -smail_radius, smail_radius, smail_radius);
        paint.setColor(bg_color);
        paint.setAntiAlias(true);
        canvas.drawArc(oval, 0, 90f, true, paint);
        paint.setColor(getResources().getColor(R.color.fragment_bacground));
        // This covers the sharp corner in the page background colour. oval3, centred at
        // (10dp,10dp), then refills its 180–270 degree wedge, which leaves a rounded corner of
        // 10dp.
        canvas.drawArc(oval2, 0, 90f, true, paint);
        RectF oval3 = new RectF(0, 0, smail_radius * 2, smail_radius * 2);
        paint.setColor(bg_color);
        canvas.drawArc(oval3, 180f, 90f, true, paint);
        super.onDraw(canvas);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}
