/*
 * Item index i shows minValue + i, with both ends included.
 */
package com.landalia.adapter;

import android.content.Context;

import com.landalia.wheel.widget.WheelViewAdapter;

import java.util.Locale;

/**
 * The numbers from min to max for a date or time wheel, two digits at least.
 */
public class DateNumericAdapter implements WheelViewAdapter {
    private final int minValue;
    private final int maxValue;

    public DateNumericAdapter(Context context, int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        // Both ends count: min 0 and max 59 give 60 items.
        return maxValue - minValue + 1;
    }

    @Override
    public CharSequence getItemText(int index) {
        // Pads to two digits using US digits whatever the device locale: index 5 with min 0 gives
        // "05", while 100 stays "100".
        return String.format(Locale.US, "%02d", minValue + index);
    }
}
