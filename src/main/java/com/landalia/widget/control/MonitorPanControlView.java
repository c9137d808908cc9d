package com.landalia.widget.control;

import android.content.Context;

import com.landalia.widget.MonitorControlItem;

/**
 * A control of the live view's pan bar: its icon, and the pressed one.
 */
public class MonitorPanControlView extends MonitorControlItem {

    public MonitorPanControlView(Context context, int[] drawables) {
        super(context);
        setDrawables(drawables);
    }

    /**
     * pos is the control's place in the bar, which the layout decides here.
     */
    public MonitorPanControlView(Context context, int[] drawables, int pos) {
        this(context, drawables);
    }
}
