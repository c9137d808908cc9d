/*
 * Tells a wheel how many items it has and gives the text for each index from 0 to count minus one.
 */
package com.landalia.wheel.widget;

/**
 * The items a WheelView turns through.
 */
public interface WheelViewAdapter {
    int getItemsCount();

    CharSequence getItemText(int index);
}
