/*
 * Inflates dialog_inquire_isbind_timeout and forwards taps on its two texts to one onItemClick
 * listener. Neither tap closes the dialog, so the listener has to.
 */
package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.liveeye.R;

/**
 * The question whether the camera is bound got no answer in time: set it up by hand, or ask again.
 */
public class InquireIsBindTimeOutDialog extends Dialog {
    /**
     * Must be set before either text is tapped, since both handlers call it directly.
     */
    private onItemClick onItemClick;

    public interface onItemClick {
        void manualConnectClick();

        void retryClick();
    }

    public InquireIsBindTimeOutDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_inquire_isbind_timeout);
        findViewById(R.id.tx_manual_connect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick.manualConnectClick();
            }
        });
        findViewById(R.id.tx_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick.retryClick();
            }
        });
    }

    public void setOnItemClick(onItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }
}
