/*
 * A text view that shows one item of an adapter and steps through the items. A touch, scroll and
 * setViewAdapter all end in setCurrentItem. It clamps or wraps the index, sets the text and calls
 * the change listeners only when the index really moved. scroll brackets that change with the
 * scroll listeners' start and finish calls.
 */
package com.landalia.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of items, one shown: a drag up or down turns it an item per step of the text's height.
 */
public class WheelView extends TextView {
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private WheelViewAdapter adapter;
    /**
     * Index of the shown item. With no adapter, or an empty one, it keeps whatever value was set,
     * unchecked.
     */
    private int currentItem;
    private boolean cyclic;
    /**
     * A free int for callers, stored and returned as is.
     */
    private int mark;
    private float downY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        this.adapter = adapter;
        // Keeps the current index while it is in range and otherwise moves to the last item: with
        // 5 items, a current index of 7 becomes 4.
        setCurrentItem(Math.min(currentItem, adapter.getItemsCount() - 1));
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            currentItem = index;
            return;
        }
        // Cyclic wraps both ways: with 5 items, -1 gives (-1 % 5 + 5) % 5 = 4 and 7 gives 2.
        // Otherwise the index is clamped to 0..4.
        int item = cyclic ? (index % count + count) % count : Math.max(0, Math.min(count - 1, index));
        int old = currentItem;
        currentItem = item;
        setText(adapter.getItemText(item));
        // The listeners fire after currentItem and the text are updated, so getCurrentItem inside
        // onChanged already returns the new item.
        if (old != item) {
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, item);
            }
        }
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /**
     * Turns the wheel by that many items.
     */
    public void scroll(int itemsToScroll, int time) {
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingStarted(this);
        }
        setCurrentItem(currentItem + itemsToScroll);
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingFinished(this);
        }
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public int getMark() {
        return mark;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && getLineHeight() > 0) {
            // Dragging up gives a positive count: down at y=100 and up at y=40, with a line height
            // of 20, gives (100-40)/20 = 3 items forward. The cast drops the remainder, so a drag
            // shorter than one line scrolls 0 items but still calls the scroll listeners.
            scroll((int) ((downY - event.getY()) / getLineHeight()), 0);
        }
        // Every event is consumed, so the ACTION_UP of the same gesture reaches this view.
        return true;
    }
}
