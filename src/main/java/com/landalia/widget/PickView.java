/*
 * Draws up to three rows of the list, each a third of the view's height, centred on the selected
 * index. Touch moves turn vertical distance into whole rows and step the selection, clamped to the
 * list. Lifting the finger reports the current text, and setData keeps the old index, clamped to
 * the new list.
 */
package com.landalia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker of one text from a list: the chosen one in the middle with its neighbours above and
 * below; dragging up or down moves the choice by one for each row's height, and letting go tells
 * the listener.
 */
public class PickView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> data = new ArrayList<String>();
    private int selected;
    private float lastY;
    private onSelectListener listener;

    public interface onSelectListener {
        void onSelect(String text);
    }

    public PickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> data) {
        this.data = data;
        setSelected(selected);
    }

    /**
     * The index of the chosen text; kept as it is until there is data to choose from.
     */
    public void setSelected(int index) {
        // Example with five items: 9 becomes 4 and -2 becomes 0.
        selected = data.isEmpty() ? index : Math.max(0, Math.min(index, data.size() - 1));
        invalidate();
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.listener = listener;
    }

    private float rowHeight() {
        // At least 1, so a view not yet laid out (height 0) does not divide by zero in touch
        // handling.
        return Math.max(1, getHeight() / 3f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int offset = -1; offset <= 1; offset++) {
            int index = selected + offset;
            if (index >= 0 && index < data.size()) {
                paint.setColor(offset == 0 ? Color.rgb(0x21, 0x21, 0x21) : Color.rgb(0x9E, 0x9E, 0x9E));
                paint.setTextSize(rowHeight() * (offset == 0 ? 0.6f : 0.4f));
                // Row centres sit at 0.5, 1.5 and 2.5 row heights, and a third of the text size
                // lowers the baseline near each centre. A height of 300 gives the middle baseline
                // at 150 + 60/3 = 170.
                canvas.drawText(data.get(index), getWidth() / 2f, rowHeight() * (offset + 1.5f) + paint.getTextSize() / 3, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging up makes this positive and picks later items. Truncation drops part
                // rows: with rows of 100, moving 250 px steps by 2, and because lastY is reset the
                // leftover 50 px is lost.
                int rows = (int) ((lastY - event.getY()) / rowHeight());
                if (rows != 0) {
                    setSelected(selected + rows);
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null && !data.isEmpty()) {
                    listener.onSelect(data.get(selected));
                }
                break;
            default:
                break;
        }
        // Returns true for every action, so the view keeps getting the moves and the release of a
        // gesture.
        return true;
    }
}
