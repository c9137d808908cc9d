/*
 * Callbacks run just before and just after a wheel turns.
 */
package com.landalia.wheel.widget;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
