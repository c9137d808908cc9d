package com.landalia.widget.control;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.liveeye.R;

/**
 * The function bar of a panoramic camera's live view: record (0), sound (1), screenshot (2),
 * push-to-talk (3) and gyroscope / auto cruise (4, auto cruise on 180 degree cameras).
 */
public class MonitorPanView extends LinearLayout {
    private static final int[][] ICONS = {
            {R.drawable.playback_recod, R.drawable.playback_recod_p},
            {R.drawable.monitor_voice, R.drawable.monitor_voice_p},
            {R.drawable.monitor_screenshot, R.drawable.monitor_screenshot_p},
            {R.drawable.monitor_speak, R.drawable.monitor_speak_p},
            {R.drawable.monitor_gyro, R.drawable.monitor_gyro_p}};
    private final ImageView[] items = new ImageView[ICONS.length];
    private onMonitorPanClickListner listener;
    private final int subType;

    public interface onMonitorPanClickListner {
        void onItemClick(View view, int index, int extra);

        void onItemPress(View view, int index, boolean down);

        void onControlClick(ViewGroup group, View control);
    }

    public MonitorPanView(Context context, int subType) {
        super(context);
        this.subType = subType;
        setOrientation(HORIZONTAL);
        for (int i = 0; i < items.length; i++) {
            final int index = i;
            items[i] = new ImageView(context);
            items[i].setImageDrawable(states(ICONS[i]));
            addView(items[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            if (i == 3) {
                items[i].setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (listener != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                            listener.onItemPress(v, index, true);
                        } else if (listener != null && (event.getActionMasked() == MotionEvent.ACTION_UP
                                || event.getActionMasked() == MotionEvent.ACTION_CANCEL)) {
                            listener.onItemPress(v, index, false);
                        }
                        return true;
                    }
                });
            } else {
                items[i].setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(v, index, index == 4 && is180() ? 1 : 0);
                        }
                    }
                });
            }
        }
    }

    private boolean is180() {
        return subType == 34 || subType == 36;
    }

    StateListDrawable states(int[] drawables) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(drawables[1]));
        drawable.addState(new int[]{}, getResources().getDrawable(drawables[0]));
        return drawable;
    }

    public void setItemImage(int index, int[] drawables) {
        items[index].setImageDrawable(states(drawables));
    }

    public void setOnMonitorPanClickListner(onMonitorPanClickListner listener) {
        this.listener = listener;
    }
}
