package com.landalia.widget.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The play position of a recording as a bar with one thumb, from min to max (whole numbers).
 */
public class MonitorRangeSeekBar<T extends Number> extends ImageView {
    private final Paint paint = new Paint();
    private T absoluteMinValue;
    private T absoluteMaxValue;
    private T selectedMaxValue;
    private OnMonitorRangeSeekBarChangeListener<T> listener;

    public interface OnMonitorRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(MonitorRangeSeekBar<?> bar, T minValue, T maxValue);

        void onRangeSeekBarValuesSelected(MonitorRangeSeekBar<?> bar, T minValue, T maxValue, int thumb);
    }

    public MonitorRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRangeValues(T min, T max) {
        absoluteMinValue = min;
        absoluteMaxValue = max;
        selectedMaxValue = max;
        invalidate();
    }

    public void setSelectedMaxValue(T value) {
        selectedMaxValue = value;
        invalidate();
    }

    public T getSelectedMaxValue() {
        return selectedMaxValue;
    }

    public T getAbsoluteMaxValue() {
        return absoluteMaxValue;
    }

    public void setOnRangeSeekBarChangeListener(OnMonitorRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    private double fraction() {
        double range = absoluteMaxValue.doubleValue() - absoluteMinValue.doubleValue();
        return range <= 0 ? 0 : (selectedMaxValue.doubleValue() - absoluteMinValue.doubleValue()) / range;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (absoluteMaxValue == null) {
            return;
        }
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(0, getHeight() / 2f - 2, getWidth(), getHeight() / 2f + 2, paint);
        paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        float x = (float) (fraction() * getWidth());
        canvas.drawRect(0, getHeight() / 2f - 2, x, getHeight() / 2f + 2, paint);
        canvas.drawCircle(x, getHeight() / 2f, getHeight() / 3f, paint);
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean onTouchEvent(MotionEvent event) {
        if (absoluteMaxValue == null || getWidth() == 0) {
            return false;
        }
        double at = Math.max(0, Math.min(1, event.getX() / getWidth()));
        selectedMaxValue = (T) Integer.valueOf((int) Math.round(absoluteMinValue.doubleValue()
                + at * (absoluteMaxValue.doubleValue() - absoluteMinValue.doubleValue())));
        invalidate();
        if (listener != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                listener.onRangeSeekBarValuesSelected(this, absoluteMinValue, selectedMaxValue, 1);
            } else {
                listener.onRangeSeekBarValuesChanged(this, absoluteMinValue, selectedMaxValue);
            }
        }
        return true;
    }
}
