/*
 * Draws a circular progress ring: a light blue circle, the percentage text in its middle, and a
 * darker arc sweeping clockwise from three o'clock through 360 × angle degrees. angle, a fraction
 * from 0 to 1, is set either directly by setPercent or, frame by frame, by LoadingAnimal.
 * LoadingAnimal is a 110-second linear animation started with startLoadingAnimal, and it tells the
 * PercentListener when angle reaches 1. The ring's bounds mRectF are inset by half the stroke
 * width, so the stroke stays inside the view.
 */
package com.landalia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.landalia.utils.Utils;
import com.liveeye.R;

public class LoadingView extends View {

    /**
     * View size from the last onMeasure, used to size mRectF.
     */
    private int with, hight;

    private static final float PAINT_STOKEN_CIRCLE = 2.5f;

    private Context mContext;
    private Paint mPaint = new Paint();

    private float angle; // 当前进度(0~1)

    private int number = 0;

    private static final int TEXTSIZE = 25;
    private RectF mRectF = new RectF();
    private Paint TextPaint = new Paint();

    PercentListener mPercentListener;

    public interface PercentListener {
        public void onFullPercent();
    }

    public LoadingView(Context context) {
        super(context);
        mContext = context;
        angle = 0;
        init();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        angle = 0;
        init();
    }

    public void init() {
        mPaint.setColor(getResources().getColor(R.color.circle_light_blue));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(Utils.dip2px(mContext, PAINT_STOKEN_CIRCLE));
        mPaint.setAntiAlias(true);

        TextPaint.setColor(getResources().getColor(R.color.radar_blue));
        TextPaint.setFlags(TextPaint.ANTI_ALIAS_FLAG);
        TextPaint.setTextSize(Utils.sp2px(mContext, TEXTSIZE));

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The inset is half the stroke; if dip2px returns 5 px the inset is 2, since integer
        // division drops the half.
        int padding = Utils.dip2px(mContext, PAINT_STOKEN_CIRCLE) / 2;
        // Uses the sizes stored by onMeasure, not w and h.
        mRectF.set(padding, padding, with - padding, hight - padding);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        with = MeasureSpec.getSize(widthMeasureSpec);
        hight = MeasureSpec.getSize(heightMeasureSpec);

        int padding = Utils.dip2px(mContext, PAINT_STOKEN_CIRCLE) / 2;
        mRectF.set(padding, padding, with - padding, hight - padding);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The color is reset each frame because the arc step below leaves mPaint dark blue.
        mPaint.setColor(getResources().getColor(R.color.circle_light_blue));
        canvas.drawOval(mRectF, mPaint);
        DrawText(canvas, getPrecent());

        mPaint.setColor(getResources().getColor(R.color.circle_blue));
        canvas.drawArc(mRectF, 0, 360 * angle, false, mPaint);

    }

    public int getProgress() {
        // Rounds to the nearest whole percent; for example, angle 0.456 gives 46.
        return Math.round(angle * 100);
    }

    private String getPrecent() {
        return getProgress() + "%";
    }

    private void DrawText(Canvas canvas, String text) {
        Paint.FontMetricsInt fontMetrics = TextPaint.getFontMetricsInt();
        // Baseline from the rect's vertical middle and the font metrics; with top 2, bottom 198,
        // ascent -24, descent 6 and metric bottom 7 it is (200 + 24 + 6) / 2 - 7 = 108.
        int baseline = (int) ((mRectF.bottom + mRectF.top - fontMetrics.ascent + fontMetrics.descent) / 2 - fontMetrics.bottom);
        TextPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, mRectF.centerX(), baseline, TextPaint);
    }

    public void setPercent(int number) {
        // While LoadingAnimal runs, its next frame overwrites this value; only 100, which gives
        // exactly 1.0, stops the animation so that value stays.
        angle = number / 100f;
        if (angle == 1.0f) {
            clearAnimation();
        }
        this.invalidate();
    }

    public void startLoadingAnimal() {
        LoadingAnimal mLoadingAnimal = new LoadingAnimal();
        mLoadingAnimal.setInterpolator(new LinearInterpolator());
        // 110000 ms with a linear interpolator, so angle grows by about 0.9% per second.
        mLoadingAnimal.setDuration(110000);
        startAnimation(mLoadingAnimal);
    }

    private class LoadingAnimal extends Animation {
        @Override
        protected void applyTransformation(float interpolatedTime,
                                           Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            angle = interpolatedTime;
            postInvalidate();
            // Fires on the frame whose interpolated time is exactly 1.0, which ends the animation.
            if (angle == 1.0f && mPercentListener != null) {
                mPercentListener.onFullPercent();
            }
        }
    }

    public void setPercentListener(PercentListener mPercentListener) {
        this.mPercentListener = mPercentListener;
    }

}
