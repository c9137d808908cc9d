/*
 * Builds a popup of the caller's height holding a spinner above one text row for each sensor, made
 * once from the list given to the constructor. Each row shows a numbered name and the sensor's
 * lamp state. Tapping a row reports its position and sensor, and the caller refreshes a row with
 * updataswitch after its state changes.
 */
package com.landalia.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.landalia.entity.Sensor;
import com.liveeye.R;

import java.util.List;

/**
 * The camera's switchable sensors (lamps, sockets), one row each with its state.
 */
public class SwitchPopwindow extends android.widget.PopupWindow {
    private final List<Sensor> sensors;
    private final LinearLayout rows;
    private final ProgressBar loading;
    private OnSwitchListner listener;

    public interface OnSwitchListner {
        void onSwitchClick(int position, Sensor sensor);
    }

    public SwitchPopwindow(Context context, int height, List<Sensor> sensors) {
        super(context);
        this.sensors = sensors;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        loading = new ProgressBar(context);
        root.addView(loading);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        root.addView(rows);
        // Rows are made only here, so sensors added to the list later get no row.
        for (int i = 0; i < sensors.size(); i++) {
            final int position = i;
            TextView row = new TextView(context);
            row.setPadding(24, 16, 24, 16);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The sensor is read from the list at tap time, not when the row was
                        // built.
                        listener.onSwitchClick(position, SwitchPopwindow.this.sensors.get(position));
                    }
                }
            });
            rows.addView(row);
            updataswitch(i);
        }
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(height);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    public void setOnSwitchListner(OnSwitchListner listener) {
        this.listener = listener;
    }

    /**
     * 1 once the camera gave its sensors; till then a spinner shows.
     */
    public void getSensored(int state) {
        // Any other value, not only 0, shows the spinner again.
        loading.setVisibility(state == 1 ? View.GONE : View.VISIBLE);
    }

    public void updataswitch(int position) {
        // Positions without a row are ignored, including those of sensors added after
        // construction.
        if (position < 0 || position >= rows.getChildCount()) {
            return;
        }
        // State 0 reads as loading, 1 and 3 as on, and anything else as off. Names count from 1,
        // so position 0 is shown as sensor 1.
        int state = sensors.get(position).getLampState();
        ((TextView) rows.getChildAt(position)).setText(rows.getContext().getString(R.string.sensor_name, position + 1)
                + "  " + rows.getContext().getString(state == 0 ? R.string.loading
                : state == 1 || state == 3 ? R.string.open : R.string.close));
    }
}
