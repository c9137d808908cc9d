/*
 * Shows one of three switch images for the stored state and lets the caller read the state back.
 */
package com.landalia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.liveeye.R;

/**
 * A switch of a camera setting with three states: 0 waiting for the camera's answer, 1 on, 2 off.
 */
public class SwitchView extends ImageView {
    private int modeStatde;

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts with the off image and state.
        setModeStatde(2);
    }

    public void setModeStatde(int state) {
        modeStatde = state;
        // Values other than 0 and 1 show the off image but are stored unchanged.
        setImageResource(state == 0 ? R.drawable.switch_loading : state == 1 ? R.drawable.switch_on : R.drawable.switch_off);
    }

    public int getModeStatde() {
        return modeStatde;
    }
}
