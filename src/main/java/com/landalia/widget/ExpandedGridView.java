/*
 * Measures the grid with an AT_MOST height of Integer.MAX_VALUE >> 2, the largest size a
 * MeasureSpec can hold beside its two mode bits. GridView then sizes itself to all its rows and
 * not to the height a scrolling parent offers.
 */
package com.landalia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * A grid inside a scrolling list: as tall as all its rows, so that the list scrolls it whole.
 */
public class ExpandedGridView extends GridView {

    public ExpandedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }
}
