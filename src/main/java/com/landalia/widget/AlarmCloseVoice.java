/*
 * A bar pinned to the right edge of a RelativeLayout parent and centred vertically, holding a
 * spinner and a text. A tap hands the contact id and the current state to the registered listener,
 * which decides what to do. The bar itself changes only through setState, startLoading and
 * setMargin: setState picks the text and hides the spinner for any state but 1, while startLoading
 * shows the spinner.
 */
package com.landalia.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landalia.utils.Utils;
import com.liveeye.R;

/**
 * The banner on the live view that mutes a camera's alarm: state 0 offers muting, 1 is muting,
 * 2 is the alarm of a doorbell-like camera.
 */
public class AlarmCloseVoice extends LinearLayout {
    private final String contactId;
    private final TextView tx_close;
    private final ProgressBar progress;
    /**
     * The last value given to setState, read on each tap.
     */
    private int state;
    private closeClickListener listener;

    public interface closeClickListener {
        void onclose(String contactId, int state);
    }

    public AlarmCloseVoice(Context context, String contactId) {
        super(context);
        this.contactId = contactId;
        setGravity(Gravity.CENTER_VERTICAL);
        // Black at alpha 0x99, about 60% opaque, so the video shows through.
        setBackgroundColor(0x99000000);
        progress = new ProgressBar(context);
        progress.setVisibility(GONE);
        addView(progress, new LayoutParams(Utils.dip2px(context, 24), Utils.dip2px(context, 24)));
        tx_close = new TextView(context);
        tx_close.setTextColor(Color.WHITE);
        tx_close.setPadding(Utils.dip2px(context, 8), 0, Utils.dip2px(context, 8), 0);
        addView(tx_close);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onclose(AlarmCloseVoice.this.contactId, state);
                }
            }
        });
        // These are RelativeLayout params, so the bar must be added to a RelativeLayout; setMargin
        // casts them back and relies on that.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, Utils.dip2px(context, 36));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        setLayoutParams(params);
        // Starting in state 0 sets the text before the bar is first shown.
        setState(0);
    }

    public void setState(int state) {
        this.state = state;
        tx_close.setText(state == 1 ? R.string.alarm_closing : R.string.close_alarm_voice);
        // Only state 1 leaves the spinner as it is; startLoading must still be called to show it.
        if (state != 1) {
            progress.setVisibility(GONE);
        }
    }

    public void startLoading() {
        progress.setVisibility(VISIBLE);
    }

    /**
     * Keeps clear of the side menu on the right.
     */
    public void setMargin() {
        ((RelativeLayout.LayoutParams) getLayoutParams()).rightMargin = Utils.dip2px(getContext(), 60);
        // The margin is written into the existing params, so a layout pass is requested for it to
        // take effect.
        requestLayout();
    }

    public void setcloseClickListener(closeClickListener listener) {
        this.listener = listener;
    }
}
