/*
 * Shows either the given value text or the loading string, depending on whether the mode passed in
 * equals the stored progress position.
 */
package com.landalia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.liveeye.R;

/**
 * A setting's value, or the loading text while it is in the state given as the progress
 * position (the camera has not answered yet).
 */
public class ProgressTextView extends TextView {
    private int progressPosition = -1;
    private int modeStatde;

    public ProgressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressPosition(int position) {
        // The mode is set to the position as well, so the text always becomes the loading string
        // here.
        progressPosition = position;
        setModeStatde(position, getText().toString());
    }

    public void setModeStatde(int mode, String text) {
        modeStatde = mode;
        setText(mode == progressPosition ? getContext().getString(R.string.loading) : text);
    }

    public int getModeStatde() {
        return modeStatde;
    }
}
