/*
 * Stand-in for the HDL time ruler (not served by any registry): a day of 24 hours along the
 * view, the video time slots as bars, the current time as a line that moves each second while
 * playing and that a drag moves. In selection mode a range is chosen from the current time: a
 * minute at first, then to where the finger is, ten minutes at most.
 */
package com.hdl.ruler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.hdl.ruler.base.OnBarMoveListener;
import com.hdl.ruler.base.OnSelectedTimeListener;
import com.hdl.ruler.base.TimeSlot;
import com.hdl.ruler.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class RulerView extends View {
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private static final long FIRST_SELECTED = 60 * 1000L;
    private static final long MAX_SELECTED = 10 * 60 * 1000L;
    private long selectedStart;
    private final Paint paint = new Paint();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<TimeSlot> slots = new ArrayList<>();
    private long currentTimeMillis = System.currentTimeMillis();
    private OnBarMoveListener barMoveListener;
    private OnSelectedTimeListener selectedTimeListener;
    private boolean selectTimeArea;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            setCurrentTimeMillis(currentTimeMillis + 1000);
            if (barMoveListener != null) {
                barMoveListener.onBarMoving(currentTimeMillis);
            }
            handler.postDelayed(this, 1000);
        }
    };

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public long getCurrentTimeMillis() {
        return currentTimeMillis;
    }

    public void setCurrentTimeMillis(long currentTimeMillis) {
        this.currentTimeMillis = currentTimeMillis;
        invalidate();
    }

    public void startMove() {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    public void stopMove() {
        handler.removeCallbacks(tick);
    }

    public void setSelectTimeArea(boolean selectTimeArea) {
        this.selectTimeArea = selectTimeArea;
        if (selectTimeArea && selectedTimeListener != null) {
            selectedStart = currentTimeMillis;
            selectedTimeListener.onDragging(selectedStart, selectedStart + FIRST_SELECTED);
        }
    }

    public void setOnBarMoveListener(OnBarMoveListener listener) {
        barMoveListener = listener;
    }

    public void setOnSelectedTimeListener(OnSelectedTimeListener listener) {
        selectedTimeListener = listener;
    }

    public void setVedioTimeSlot(List<TimeSlot> slots) {
        this.slots = slots;
        invalidate();
    }

    public List<TimeSlot> getVedioTimeSlot() {
        return slots;
    }

    private float x(long time) {
        return (time - TimeUtils.getStartOfDay(currentTimeMillis)) * getWidth() / (float) DAY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.rgb(0x90, 0xCA, 0xF9));
        for (TimeSlot slot : slots) {
            canvas.drawRect(x(slot.getStartTime()), 0, x(slot.getEndTime()), getHeight(), paint);
        }
        paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        canvas.drawRect(x(currentTimeMillis) - 1, 0, x(currentTimeMillis) + 1, getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() == 0) {
            return false;
        }
        long time = TimeUtils.getStartOfDay(currentTimeMillis) + (long) (event.getX() * DAY / getWidth());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopMove();
                if (barMoveListener != null) {
                    barMoveListener.onDragBar(selectTimeArea, time);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (selectTimeArea && selectedTimeListener != null) {
                    long end = Math.max(time, selectedStart);
                    if (end - selectedStart > MAX_SELECTED) {
                        end = selectedStart + MAX_SELECTED;
                        selectedTimeListener.onMaxTime();
                    }
                    selectedTimeListener.onDragging(selectedStart, end);
                } else {
                    setCurrentTimeMillis(time);
                    if (barMoveListener != null) {
                        barMoveListener.onBarMoving(time);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (selectTimeArea) {
                    break;
                }
                setCurrentTimeMillis(time);
                if (barMoveListener != null) {
                    barMoveListener.onBarMoveFinish(time);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
