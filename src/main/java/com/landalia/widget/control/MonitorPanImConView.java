package com.landalia.widget.control;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landalia.data.Contact;
import com.liveeye.R;

/**
 * Chooses how a panoramic picture is shown: the modes of a 180 degree camera (0 to 2) or of a
 * 360 degree one (3 to 6), behind a control that folds them away.
 */
public class MonitorPanImConView extends LinearLayout {
    private final LinearLayout modes;
    private final TextView control;
    private MonitorPanView.onMonitorPanClickListner listener;

    public MonitorPanImConView(Context context, Contact contact) {
        this(context, contact, 0);
    }

    /**
     * mode 1 is the chooser of a local recording.
     */
    public MonitorPanImConView(Context context, Contact contact, int mode) {
        super(context);
        setOrientation(VERTICAL);
        // At the picture's right, clear of the time and the title band at its top left.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        setLayoutParams(params);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        control = new TextView(context);
        control.setText(R.string.pano_display_mode);
        control.setTextColor(Color.WHITE);
        control.setPadding(pad, pad, pad, 0);
        control.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onControlClick(MonitorPanImConView.this, v);
                }
            }
        });
        addView(control);
        modes = new LinearLayout(context);
        int first = contact.is180Panorama() ? 0 : 3;
        int last = contact.is180Panorama() ? 2 : 6;
        for (int i = first; i <= last; i++) {
            final int type = i;
            TextView item = new TextView(context);
            item.setText(String.valueOf(i - first + 1));
            item.setTextColor(Color.WHITE);
            item.setGravity(Gravity.CENTER);
            item.setPadding(pad, pad, pad, pad);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, type, v.getId());
                    }
                }
            });
            modes.addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(modes);
    }

    public void setOnMonitorPanClickListner(MonitorPanView.onMonitorPanClickListner listener) {
        this.listener = listener;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void dissMiss() {
        setVisibility(GONE);
    }

    public void hindControl() {
        modes.setVisibility(GONE);
    }

    public void changeControl() {
        modes.setVisibility(modes.getVisibility() == VISIBLE ? GONE : VISIBLE);
    }
}
