/*
 * Creates a red label pinned to the top right of a relative layout, with its text chosen by state
 * and an optional endless blink.
 */
package com.landalia.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.liveeye.R;

/**
 * The blinking notice on the video: 2 recording, 1 the SD card was formatted.
 */
public class VideoStatusView extends TextView {

    public VideoStatusView(Context context, int orientation, int state) {
        super(context);
        setTextColor(Color.RED);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // These rules apply only when the parent is a RelativeLayout.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.topMargin = 16;
        params.rightMargin = 16;
        setLayoutParams(params);
        setState(state);
    }

    public void setState(int state) {
        // Any state other than 2 shows the formatted text.
        setText(state == 2 ? R.string.recording : R.string.sd_format_success);
    }

    public void startLoading() {
        // Fades to 20% over 600 ms and back, forever, until cleared. A new call replaces the
        // running animation.
        Animation blink = new AlphaAnimation(1f, 0.2f);
        blink.setDuration(600);
        blink.setRepeatMode(Animation.REVERSE);
        blink.setRepeatCount(Animation.INFINITE);
        startAnimation(blink);
    }
}
