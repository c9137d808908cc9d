/*
 * A plain RelativeLayout with no behaviour of its own, plus a generic callback for overlays of
 * type T: shown, dismissed, and laid out for a given orientation.
 */
package com.landalia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The root of the guide overlays shown over the live view.
 */
public class GuideRelayout extends RelativeLayout {

    public interface GuideListner<T> {
        void onGuideShow(T view);

        void onGuideDismiss(T view);

        void onLayoutState(T view, int orientation);
    }

    public GuideRelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
