/*
 * Stand-in for the in-house "libconfigprogress" module: the ring form of ConfigProgress, drawn as
 * a plain arc with the percentage in it.
 */
package com.example.libconfigprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class ConfigProgressRing extends ConfigProgress {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int textType;

    public ConfigProgressRing(Context context) {
        super(context);
    }

    public ConfigProgressRing(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 1 shows the percentage in the ring, 0 nothing.
     */
    public void setTextType(int textType) {
        this.textType = textType;
    }

    public void setProgrssType(int type) {
        this.textType = type;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = getWidth() / 12f;
        RectF box = new RectF(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(box, 0, 360, false, paint);
        paint.setColor(Color.rgb(0x1e, 0x88, 0xe5));
        canvas.drawArc(box, -90, 360f * progress / 100, false, paint);
        if (textType == 1) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(getHeight() / 5f);
            canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f + paint.getTextSize() / 3, paint);
        }
    }
}
