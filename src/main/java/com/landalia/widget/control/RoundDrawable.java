package com.landalia.widget.control;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.landalia.global.MyApp;

/**
 * A round or rounded background with an icon in its middle.
 */
public class RoundDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int bgColor;
    private final Bitmap bitmap;
    private final int radius;

    public RoundDrawable(int bgColor, Bitmap bitmap) {
        this(bgColor, bitmap, 0, -1);
    }

    /**
     * radius -1 draws a circle.
     */
    public RoundDrawable(int bgColor, Bitmap bitmap, int unused, int radius) {
        this.bgColor = bgColor;
        this.bitmap = bitmap;
        this.radius = radius;
    }

    /**
     * A plain background of the colour resource bgColorRes, with no icon.
     */
    public RoundDrawable(int bgColorRes, int borderColorRes, int unused, int radius) {
        this(MyApp.app.getResources().getColor(bgColorRes), null, unused, radius);
    }

    @Override
    public void draw(Canvas canvas) {
        RectF box = new RectF(getBounds());
        paint.setColor(bgColor);
        if (radius < 0) {
            canvas.drawCircle(box.centerX(), box.centerY(), Math.min(box.width(), box.height()) / 2, paint);
        } else {
            canvas.drawRoundRect(box, radius, radius, paint);
        }
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, box.centerX() - bitmap.getWidth() / 2f, box.centerY() - bitmap.getHeight() / 2f, null);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap == null ? -1 : bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap == null ? -1 : bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
