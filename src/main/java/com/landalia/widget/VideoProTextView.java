/*
 * Sets the text and selected state of a plain text view and toggles an arrow icon below it.
 */
package com.landalia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The time over the cloud playback ruler: the time played, or the span chosen; with or without
 * the arrow that points at the ruler.
 */
public class VideoProTextView extends TextView {

    public VideoProTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowArrow(boolean showArrow) {
        // The arrow sits below the text; resource 0 removes it.
        setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, showArrow ? android.R.drawable.arrow_down_float : 0);
    }

    /**
     * The text, highlighted while a span is being chosen.
     */
    public void setCurText(boolean isSelected, String text) {
        setText(text);
        // The selected state feeds the view's state lists, which is where any highlight comes
        // from.
        setSelected(isSelected);
    }
}
